/*
 * Lists the states a version-check view can show: no update, failure, update available, dialog
 * dismissal, check details and update visibility.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.VersionCheckBody;

public interface IVersionCheckView {

    void showNoUpdate();

    void showUpdateFailed();

    void showUpdateAvailable();

    void dismissUpdateDialog();

    void showVersionCheck(VersionCheckBody versionCheckModel);

    void setUpdateVisible(boolean visible);
}
