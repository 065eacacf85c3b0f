package com.selvirel.video.qkduser.presenter;

/**
 * Adolescent (teen) mode: tells the server when the member turns the mode on or off.
 */
public interface IAdolescentModelPresenter {

    void updateAdolescentModel(boolean isOpen);
}
