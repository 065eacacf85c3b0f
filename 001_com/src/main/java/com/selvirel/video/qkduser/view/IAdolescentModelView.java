package com.selvirel.video.qkduser.view;

/**
 * Screen of the adolescent (teen) mode; the mode switch needs no answer from the server.
 */
public interface IAdolescentModelView {
}
