/*
 * Sends the user to a settings page for this app, choosing the page by comparing
 * Build.MANUFACTURER case-sensitively with "vivo", "OPPO" and "Xiaomi". Vendor pages are reached
 * through explicit component names. The vivo page instead uses an intent URI parsed with
 * Intent.parseUri, and it is launched only when isIntentActivityExported accepts it; otherwise the
 * standard application details page opens. Several launchers catch a failed startActivity and only
 * print it. The MIUI permission editor and the overlay page fall back to the details page when
 * their launch throws. openAutoStartSettings and openPermissionSettings share the vivo and OPPO
 * targets and differ only for Xiaomi and for other makers.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;

import java.net.URISyntaxException;
import java.util.List;

/**
 * 跳转到 各品牌对应权限
 */
public class OpenPermissionPageUtils {

    /**
     * The match is exact: "Xiaomi" opens MIUI's autostart manager. A maker reported as "xiaomi",
     * or any maker outside the three cases, falls to default and nothing opens.
     */
    public static void openAutoStartSettings(Activity activity) {
        switch (getManufacturer()) {
            case "vivo":
                openVivoPermissionDetail(activity);
                break;
            case "OPPO":
                openOppoAppDetails(activity);
                break;
            case "Xiaomi":
                openMiuiAutoStart(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备生产商
     *
     * @return 设备生产商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Opens the iQOO secure guide by explicit component. When that activity is not on the device,
     * the launch fails, the exception is printed, and nothing opens.
     */
    private static void openIqooSecureGuide(Activity activity) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(
                    "com.iqoo.secure",
                    "com.iqoo.secure.MainGuideActivity");
            intent.setComponent(componentName);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //跳转小米自启动权限设置页面
    private static void openMiuiAutoStart(Activity activity) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
            intent.setComponent(componentName);
            // On a device without this security center activity the launch throws and is only
            // printed, so the user stays where they are.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用于跳转的页面
     */
    public static void openPermissionSettings(Activity activity) {
        // Unlike openAutoStartSettings, every maker gets a page here. Xiaomi goes to the overlay
        // permission page, and makers other than the three named ones go to the application
        // details page.
        switch (getManufacturer()) {
            case "vivo":
                openVivoPermissionDetail(activity);
                break;
            case "OPPO":
                openOppoAppDetails(activity);
                break;
            case "Xiaomi":
                openOverlaySettings(activity);
                break;
            default:
                openAppDetailsSettings(activity);
                break;
        }
    }

    /**
     * Opens the page where the user lets the app show on the lock screen: MIUI's permission
     * editor on Xiaomi (its "锁屏显示" switch), otherwise the same page as openPermissionSettings.
     */
    public static void openLockScreenPermissionPage(Activity activity) {
        if ("Xiaomi".equals(getManufacturer())) {
            openMiuiPermissionEditor(activity);
        } else {
            openPermissionSettings(activity);
        }
    }

    //跳转小米应用权限编辑页面，打不开时转到应用详情
    private static void openMiuiPermissionEditor(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        // The extra names this app's package, so the editor opens on this app's own permissions.
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a security center that lacks this activity, lands on the
            // standard application details page instead.
            openAppDetailsSettings(activity);
        }
    }

    /**
     * 调转到应用详情（默认)
     */
    private static void openAppDetailsSettings(Context activity) {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The data is a "package:" URI built from the package name, which tells the details screen
        // which app to show.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        // The method takes a Context rather than an Activity. FLAG_ACTIVITY_NEW_TASK is what lets
        // startActivity work from a non-Activity context.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setData(uri);
        try {
            activity.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转到 vivo 权限管理页面
    private static void openVivoPermissionDetail(Activity activity) {
        // The URI is in Intent.toUri form: the component, then two string extras (S.) carrying the
        // package name and the app_name string as title, closed by "end".
        String strUri = "#Intent;component=com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity;S.packagename=" + activity.getPackageName() +
                ";S.title=" + StringUtils.getString(R.string.app_name) + ";end";
        //通过Intent.parseUri获取权限详情页面的Intent
        try {
            Intent intent = Intent.parseUri(strUri, 0);
            // Only an exported activity of another app can be started from here. A missing or
            // non-exported permission manager therefore leads to the details page rather than a
            // SecurityException.
            if (isIntentActivityExported(activity, intent)) {
                activity.startActivity(intent);
            } else {
                openAppDetailsSettings(activity);
            }
        } catch (URISyntaxException e) {
            // A malformed URI is only printed, and no page opens in that case.
            e.printStackTrace();
        }
    }

    //跳转oppo 权限设置
    private static void openOppoAppDetails(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Settings.ACTION_APPLICATION_DETAILS_SETTINGS is the same action string that
        // openAppDetailsSettings spells out, so OPPO devices get the standard details page.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 悬浮窗权限管理页面
     */
    private static void openOverlaySettings(Activity activity) {
        try {
            // The "package:" URI opens the draw-over-other-apps switch for this app. When the
            // launch throws, for example because no activity handles the action,
            // openOppoAppDetails shows the standard details page instead.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
            openOppoAppDetails(activity);
        }
    }

    //跳转 设置 App info 界面
    public static void openAppSettingsPage(Activity activity) {
        // This is the same page as openAppDetailsSettings but without FLAG_ACTIVITY_NEW_TASK, so
        // it opens in the calling activity's task.
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        localIntent.setData(uri);
        try {
            activity.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该Intent在设备中对应的首个Activity是否可被外部启动
     */
    public static boolean isIntentActivityExported(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // The loop breaks to return true if the first match is exported and returns false at once
        // if it is not. So [exported, not exported] gives true and [not exported, exported] gives
        // false, and an empty result also gives false.
        if (infos.size() > 0) {
            for (ResolveInfo resolveInfo : infos) {
                if (resolveInfo.activityInfo.exported) {
                    break;
                }
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

}
