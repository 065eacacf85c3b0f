/*
 * Callbacks for an app update check: no update, update available with a force-update URL, error,
 * and check result.
 */
package com.selvirel.video.qkdbase.update.listener;

import com.selvirel.sdk.config.model.VersionCheckBody;

public interface IAppUpdateView {

    void onNoUpdate();

    void onUpdateAvailable(VersionCheckBody versionCheckBody, String forceUpdateUrl);

    void onUpdateError(String msg);

    void onCheckResult(boolean isManual, String errorMsg);
}
