package com.selvirel.video.qkdbase.update;

import android.app.Activity;
import android.content.Intent;

import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.video.qkdbase.service.UpdateApkService;
import com.selvirel.video.qkdbase.update.dialog.UpdateApkDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.lang.ref.WeakReference;

/**
 * Offers a new app version: shows UpdateApkDialog and, when the user agrees, starts
 * UpdateApkService to download and install the APK. A forced update keeps the dialog open with its
 * progress; closing an optional one lets the main screen go on with its launch chain.
 */
public class UpdateApkManger {

    private final WeakReference<Activity> activityRef;
    private UpdateApkDialog dialog;

    private UpdateApkManger(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void checkUpdate(final VersionCheckBody body, final MainActivity mainActivity) {
        Activity activity = activityRef.get();
        if (body == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final UpdateApkDialog updateDialog = new UpdateApkDialog(activity);
        updateDialog.bindVersion(body, 0, new UpdateApkDialog.OnVersionUpdateListener() {
            @Override
            public void onDismissed() {
                if (mainActivity != null && !body.isForce()) {
                    mainActivity.showNoUpdate();
                }
            }

            @Override
            public void onForceUpdate() {
                startDownload(body);
                updateDialog.showDownloadStatus("下载中0%");
            }

            @Override
            public void onOptionalUpdate() {
                startDownload(body);
                updateDialog.dismiss();
            }
        });
        dialog = updateDialog;
        DialogManager.showDialog(activity, updateDialog);
    }

    private void startDownload(VersionCheckBody body) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UpdateApkService.class);
        intent.putExtra(UpdateApkService.EXTRA_URL, body.getUrl());
        intent.putExtra(UpdateApkService.EXTRA_MD5, body.getMd5());
        activity.startService(intent);
    }

    /**
     * Builds the manager for the screen that shows the update dialog.
     */
    public static class Builder {

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public UpdateApkManger build() {
            return new UpdateApkManger(activity);
        }
    }
}
