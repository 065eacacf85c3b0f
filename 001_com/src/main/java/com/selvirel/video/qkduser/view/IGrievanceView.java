/*
 * Callback contract a grievance presenter uses to report a submit error or success.
 */
package com.selvirel.video.qkduser.view;

public interface IGrievanceView {
    void showErrorMessage(String message);
    void onSubmitSuccess();
}
