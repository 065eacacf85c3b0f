package com.selvirel.share.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the share sheet: asks for the permissions not yet granted and reports
 * the outcome to one listener. The activity is held weakly.
 */
public class SharePermissionManager {

    private final WeakReference<Activity> activityRef;
    private int requestCode;
    private OnPermissionListener listener;

    public SharePermissionManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * When every permission is already granted the listener is called at once; otherwise the
     * system dialog is shown and the host activity must pass its result to
     * onRequestPermissionsResult.
     */
    public void requestPermissions(String[] permissions, int requestCode, OnPermissionListener listener) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        this.requestCode = requestCode;
        this.listener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    /**
     * Granted only when every requested permission was granted. Other request codes and empty
     * results (a cancelled dialog) are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || listener == null || grantResults == null || grantResults.length == 0) {
            return;
        }
        OnPermissionListener current = listener;
        listener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                current.onDenied();
                return;
            }
        }
        current.onGranted();
    }

    /**
     * Explains a denied permission; "去设置" opens this app's system settings page.
     */
    public static void showPermissionDeniedTip(final Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("忽略", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public interface OnPermissionListener {
        void onGranted();

        void onDenied();
    }
}
