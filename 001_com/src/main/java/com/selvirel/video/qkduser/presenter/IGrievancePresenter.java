package com.selvirel.video.qkduser.presenter;

/**
 * Appeal against a punishment: sends the appeal text with the punishment it is about.
 */
public interface IGrievancePresenter {

    void submitGrievance(String content, String punishmentType, String influenceTime);
}
