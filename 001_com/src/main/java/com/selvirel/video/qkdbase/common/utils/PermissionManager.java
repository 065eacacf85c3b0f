/*
 * Requests Android runtime permissions for a single host, either an Activity or a support
 * Fragment, each held through a weak reference. The outcome goes to a listener stored under its
 * request code. requestPermissions asks only for permissions not yet granted and registers the
 * listener. The host must forward its permission result to onRequestPermissionsResult, which
 * notifies the listener and then drops it. Denied phone-state or storage permissions can instead
 * raise a non-cancelable dialog that leads to the settings page. Static helpers show fixed-message
 * tip dialogs that open the app permission page.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.setting.PermissionPageUtils;
import com.selvirel.video.qkdbase.config.OS;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    /**
     * Listeners are keyed by request code. An entry lives from requestPermissions until the
     * matching result is handled.
     */
    private SparseArray<OnPermissionListener> listeners;
    /**
     * Text spliced into the tip dialog message, taken from the last denied tip-worthy permission.
     * When it is empty, the default phone-permission message is shown.
     */
    private String permissionDescription = "";

    public PermissionManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        listeners = new SparseArray<>();
    }

    public PermissionManager(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        listeners = new SparseArray<>();
    }

    public void requestPermissions(String[] permissions, int requestCode, OnPermissionListener listener) {
        // Only permissions not yet granted are collected. If none remain, the listener gets
        // onGranted at once and nothing is registered, so no result callback is expected.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        int count = permissionList.size();
        if (count > 0) {
            // The listener is registered before the system request so the result callback can find
            // it. A later request with the same code replaces it.
            listeners.put(requestCode, listener);
            try {
                // The activity host is used when set, and each constructor sets only one of the
                // two references. Exceptions from the request are posted to CrashReport rather
                // than thrown, and the listener stays registered.
                if (activityRef != null) {
                    ActivityCompat.requestPermissions(activityRef.get(), permissionList.toArray(new String[count]), requestCode);
                } else if (fragmentRef != null) {
                    fragmentRef.get().requestPermissions(permissionList.toArray(new String[count]), requestCode);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        } else if (listener != null) {
            listener.onGranted();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean showPermissionDialog, boolean isUseTip) {
        // Results for unregistered codes and null or empty result arrays are ignored and leave the
        // listener map untouched.
        if (listeners.indexOfKey(requestCode) < 0 || grantResults == null || grantResults.length < 1) {
            return;
        }
        boolean grant = true;
        boolean showPhonePermission = false;
        String requestedPermission = "";
        // A single denial makes the whole batch count as denied. Example: results [GRANTED,
        // DENIED] for [CAMERA, READ_PHONE_STATE] with isUseTip true sets grant false and selects
        // READ_PHONE_STATE for the dialog.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                grant = false;
                if (isUseTip && (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    showPhonePermission = true;
                    // Holds the last denied permission of the batch that leads to the dialog.
                    requestedPermission = permissions[i];
                }
                if (fragmentRef != null) {
                    fragmentRef.get().shouldShowRequestPermissionRationale(permissions[i]);
                } else if (activityRef != null) {
                    ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), permissions[i]);
                }
            }
        }
        OnPermissionListener listener = listeners.get(requestCode);
        if (grant && listener != null) {
            listener.onGranted();
        } else if (!grant) {
            // The tip dialog replaces the direct onDenied call. The listener then receives
            // onDenied from whichever dialog button is pressed.
            if (showPhonePermission) {
                permissionDescription = getPermissionDescription(requestedPermission);
                showPhonePermissionDialog(showPermissionDialog, listener);
            } else if (listener != null) {
                listener.onDenied();
            }
        }
        // The entry is removed in every handled case, so a repeated callback for the same code is
        // ignored.
        listeners.remove(requestCode);
    }

    /**
     * finishActivity comes from the result handler's showPermissionDialog argument and only
     * matters for the positive button.
     */
    private void showPhonePermissionDialog(boolean finishActivity, OnPermissionListener listener) {
        Context context = getContext();
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            String message = "为了正常识别手机设备和运营商网络，保证非WiFi情况下视频播放流量使用提醒，请您允许球球视频使用电话权限。";
            if (!permissionDescription.isEmpty()) {
                message = "为保障功能的正常使用，请您允许球球视频使用" + permissionDescription + "权限。";
            }
            builder.setMessage(message);
            // Both buttons report onDenied, because the permission is still not granted when the
            // dialog closes.
            builder.setNegativeButton("忽略", (dialog, which) -> {
                if (listener != null) {
                    listener.onDenied();
                }
                dialog.dismiss();
            });
            builder.setPositiveButton("去允许", (dialog, which) -> {
                if (listener != null) {
                    listener.onDenied();
                }
                // Settings are opened, the dialog closes and, if requested, every tracked activity
                // finishes, but only while the host activity is alive. Otherwise the
                // non-cancelable dialog stays up.
                if (ActivityUtil.isActivityAlive((Activity) getContext())) {
                    OS.openPermissionSettings(getContext());
                    dialog.dismiss();
                    if (finishActivity) {
                        ActivityTaskManager.finishAll();
                    }
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Maps a permission to the text for the dialog. Read and write storage share one text, as do
     * fine and coarse location, through empty fall-through cases. Any other permission,
     * READ_PHONE_STATE included, gives an empty string, which selects the default message.
     */
    private String getPermissionDescription(String requestedPermission) {
        String description = "";
        switch (requestedPermission) {
            case Manifest.permission.CAMERA: {
                description = "拍照";
                break;
            }
            case Manifest.permission.RECORD_AUDIO: {
                description = "录音";
                break;
            }
            case Manifest.permission.READ_EXTERNAL_STORAGE: {
            }
            case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                description = "文件读写";
                break;
            }
            case Manifest.permission.ACCESS_FINE_LOCATION: {
            }
            case Manifest.permission.ACCESS_COARSE_LOCATION: {
                description = "定位";
                break;
            }
            default: {
            }
        }
        return description;
    }

    private Context getContext() {
        // A Fragment host resolves to the activity it is attached to.
        return activityRef == null ? fragmentRef.get().getActivity() : activityRef.get();
    }

    public interface OnPermissionListener {
        void onGranted();

        void onDenied();
    }

    public static void showStorageTip(Context context) {
        showPermissionDialog(context, "为保障分享功能的正常使用，请打开球球视频的'读写手机存储'权限");
    }

    public static void showRecordAudioTip(Context context) {
        showPermissionDialog(context, "为保障语音输入功能的正常使用，请打开球球视频的'读写录音'权限");
    }

    public static void showPaymentTip(Context context) {
        showPermissionDialog(context, "为保障支付功能的正常使用，请打开球球视频的'读写手机存储、获取手机信息'权限");
    }

    public static void showFloatWindowTip(Context context) {
        showPermissionDialog(context, "为保障手机加速功能的正常使用，请打开球球视频的'悬浮窗'权限");
    }

    public static void showBoostTip(Context context) {
        showPermissionDialog(context, "为保障手机加速功能的正常使用，请打开球球视频的权限");
    }


    /**
     * Shows a non-cancelable two-button dialog. It does nothing for a null context or a finishing
     * activity.
     */
    public static void showPermissionDialog(Context context, String message) {
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setNegativeButton("忽略", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("去设置", (dialog, which) -> {
                openAppSettings();
                dialog.dismiss();
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // AlertDialog creates its buttons during show(), so they can only be recolored
            // afterwards, and each is checked for null first.
            if (null != dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            }
            if (null != dialog.getButton(DialogInterface.BUTTON_NEGATIVE)) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
            }
        }
    }

    /**
     * Uses the application context from ContextUtil, so the caller does not need to pass a
     * context.
     */
    public static void openAppSettings() {
        new PermissionPageUtils(ContextUtil.getContext()).openPermissionPage();
    }

}
