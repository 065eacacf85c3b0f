/*
 * Static helpers for process, package and app-state queries, and for opening outside screens: the
 * app market, other apps, URLs, and permission or notification settings. The launch helpers wrap
 * startActivity in try/catch and then show a toast, fall back to a broader settings page, or
 * return false. Foreground checks start from the top alive activity held by ActivityTaskManager.
 * The process-name helpers match Process.myPid() against ActivityManager's running-process list.
 * Logout clears a stored openid, resets the push alias and posts a LoginOrLogoutEvent for
 * listeners to react to.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NotificationUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.YYHelper;

import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.greenrobot.eventbus.EventBus;

public class OS {

    /**
     * A market: URI that openMarket sends with ACTION_VIEW, so any installed app that handles that
     * scheme can show the app's store page.
     */
    public static final String APP_MARKET_URI = "market://details?id=com.selvirel.video";

    /**
     * Returns true only when OSUtil reports a non-empty id; null and empty both give false.
     */
    public static boolean isOsIdPresent(Context context) {
        String osId = OSUtil.getOsId(context);
        return !TextUtils.isEmpty(osId);
    }

    /**
     * Member id of the logged-in user; empty when nobody is logged in, so a non-empty result
     * means logged in.
     */
    public static String getUserId(Context context) {
        AccountUtil accountUtil = AccountUtil.getInstance();
        return accountUtil.isLogin() ? accountUtil.getMemberId() : "";
    }

    /**
     * 登出
     */
    public static void logout(Context context) {
        // A null context returns before any state changes; otherwise the context is not used.
        if (context == null) {
            return;
        }
        // Overwrites the openid with an empty string rather than removing the key, before the
        // alias update and the event.
        SpUtil.putData("key_wx_openid", "");
        //更新alias
        PushHelper.getInstance().setPushAlias();
        //发出登出广播
        EventBus.getDefault().post(new LoginOrLogoutEvent(1));
    }

    public static void openMarket(Context context) {
        if (context == null) {
            return;
        }
        // When no activity handles the market URI, startActivity throws and a warning toast is
        // shown instead; the toast uses the application context.
        try {
            Uri uri = Uri.parse(APP_MARKET_URI);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            MsgUtilsWrapper.showToast(context.getApplicationContext(), "没有找到市场", MsgUtilsWrapper.Type.WARNING);
        }
    }

    /**
     * 检验应用是否在后台运行
     *
     * @param context
     */
    @Deprecated
    public static boolean isAppInBackground(final Context context) {
        // Looks only at the single most recent task: background means that task's top activity
        // belongs to another package. An empty list, a null context or any other exception gives
        // false, the same answer as foreground.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 唤端
     *
     * @param context
     * @param packageName
     */
    public static boolean launchApp(final Context context, String packageName) {
        // A null or empty package returns false without a toast.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean isInited = false;
        try {
            // Returns null for a package that is not installed or has no launcher activity, which
            // sends control to the catch block.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // throws when the package has no launch intent
            intent.getAction();
            context.startActivity(intent);
            isInited = true;
        } catch (Exception e) {
            // The toast text adds a name for two known package ids, or a generic word for any
            // other, and the result stays false.
            String tip = "手机没有安装";
            if ("com.tencent.mm".equals(packageName)) {
                tip += "微信";
            } else {
                if ("com.tencent.mobileqq".equals(packageName)) {
                    tip += "QQ";
                } else {
                    tip += "该应用";
                }
            }
            MsgUtilsWrapper.showToast(context, tip, MsgUtilsWrapper.Type.ERROR);
        }
        return isInited;
    }


    public static String formatList(Context context, List<String> idsList) {
        return "";
    }

    /**
     * 判断是否在前台
     *
     * @return true if app is foreground，否则为false
     */
    public static boolean isForeground() {
        // No alive activity means not foreground. A BaseActivity answers from its own state; any
        // other activity type defers to the app-wide AppLifeBroker.
        Activity avt = ActivityTaskManager.getTopAliveActivity();
        if (avt == null)
            return false;
        else {
            if (avt instanceof BaseActivity) {
                return ((BaseActivity) avt).isInForeground();
            } else {
                return AppLifeBroker.getInstance().isForeground();
            }
        }
    }

    /**
     * 打开权限编辑界面
     *
     * @param context
     */
    public static void openPermissionSettings(final Context context) {
        // When DeviceUtil.isMiui() is true, tries the vendor permission editor, which falls back
        // to app settings on failure; otherwise opens app settings directly.
        if (DeviceUtil.isMiui()) {
            openMiuiPermissionEditor(context);
            return;
        }
        NotificationUtil.openAppSettings(context);
    }

    /**
     * 跳转到通知设置界面
     *
     * @param context
     */
    @Deprecated
    public static void openNotificationSettingsLegacy(final Context context) {
        // Notification settings are used only when the device helper reports support, and the
        // general app settings page is opened if that launch throws.
        if (com.selvirel.util.DeviceUtil.supportsNotificationSettings()) {
            try {
                NotificationUtil.openNotificationSettings(context);
            } catch (Exception e) {
                NotificationUtil.openAppSettings(context);
            }
        } else {
            NotificationUtil.openAppSettings(context);
        }
    }

    /**
     * 打开通知设置界面
     *
     * @param context
     */
    public static void openAppNotificationSettings(Context context) {
        // Only when YYHelper is enabled is the raw APP_NOTIFICATION_SETTINGS intent tried first,
        // with package name and uid extras. Success returns at once, and failure drops through to
        // the same path as openNotificationSettingsLegacy.
        if (YYHelper.getInstance().isEnabled()) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                //fall back to the settings below
            }
        }
        if (com.selvirel.util.DeviceUtil.supportsNotificationSettings()) {
            try {
                NotificationUtil.openNotificationSettings(context);
            } catch (Exception e) {
                NotificationUtil.openAppSettings(context);
            }
        } else {
            NotificationUtil.openAppSettings(context);
        }
    }

    private static void openMiuiPermissionEditor(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
            // The toast comes after startActivity, so it appears only when the editor actually
            // opened; an exception skips it and opens app settings.
            MsgUtilsWrapper.showToast(context.getApplicationContext(), "请将打红色叉的权限打开!", MsgUtilsWrapper.Type.WARNING);
        } catch (Exception e) {
            NotificationUtil.openAppSettings(context);
        }
    }

    public static boolean openUrl(final Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // resolveActivity checks that some app can handle the URI, so an unhandled URL returns
            // false without starting anything; any exception is caught and also gives false.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCurrentProcessName() {
        int pid = Process.myPid();
        // Starts from the package name, the default main process name, so that value is returned
        // when the lookup throws or no pid matches.
        String currProcName = ContextUtil.getContext().getPackageName();
        try {
            ActivityManager ac = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo rappInfo : ac.getRunningAppProcesses()) {
                if (rappInfo.pid == pid) {
                    currProcName = rappInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return currProcName;
    }

    public static boolean isMainProcess() {
        // Because getCurrentProcessName falls back to the package name, a failed lookup reports
        // the main process.
        return ContextUtil.getContext().getPackageName().equals(getCurrentProcessName());
    }

    public static int getVersionCode() {
        return 13806;
    }

    public static void onAction(Context context, String action) {
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for the basic fields. On any failure an empty PackageInfo is
            // returned instead of null, so its fields keep Java defaults such as a null
            // versionName and versionCode 0.
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable localException) {
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    public static String getProcessName(Context context) {
        try {
            // Unlike getCurrentProcessName, returns the first match, and returns null when nothing
            // matches or the lookup throws.
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    public static String getDexSha1(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String sourceDir = info.sourceDir;
        String sha1 = null;
        try (JarFile jarFile = new JarFile(sourceDir)) {
            // Reads the SHA1-Digest recorded for classes2.dex in the APK manifest at sourceDir. It
            // gives null when the manifest or entry is missing (the NPE is caught), when the entry
            // lacks the attribute, or when the file can't be read. Try-with-resources closes the
            // jar on every path.
            Attributes dexattr = jarFile.getManifest().getEntries().get("classes2.dex");
            sha1 = dexattr.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha1;
    }
}
