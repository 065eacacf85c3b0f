/*
 * openPermissionPage turns the lower-cased manufacturer name into one intent aimed at a vendor
 * permission screen, and start() launches an intent only after the package manager resolves it.
 * When no vendor matches, or its page cannot be resolved or started, the app details settings page
 * for this package is opened instead. The context and package name are fixed when the object is
 * built.
 */
package com.selvirel.util.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the page where the user grants this app's permissions: the vendor's own permission
 * manager on Huawei, Xiaomi, Meizu, OPPO and vivo, the system app details page elsewhere or when
 * the vendor page is missing.
 */
public class PermissionPageUtils {
    private final Context context;
    private final String packageName;

    public PermissionPageUtils(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    public void openPermissionPage() {
        // A null MANUFACTURER becomes "", which matches no branch and goes straight to the details
        // page; contains() also matches longer names that include the vendor word.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        Intent intent = null;
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            intent = componentIntent("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");
        } else if (manufacturer.contains("xiaomi")) {
            // Action-based intents depend on the system resolving the action; the package extra's
            // key is spelled differently per branch ("extra_pkgname", "packageName",
            // "packagename") and is passed as written.
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", packageName);
        } else if (manufacturer.contains("meizu")) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
        } else if (manufacturer.contains("oppo")) {
            intent = componentIntent("com.coloros.securitypermission",
                    "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity");
            intent.putExtra("packageName", packageName);
        } else if (manufacturer.contains("vivo")) {
            intent = componentIntent("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.putExtra("packagename", packageName);
        }
        // Covers both an unlisted manufacturer (intent is null) and a vendor page that is missing
        // or fails; the fallback's own result is ignored, so if it also fails nothing is shown.
        if (intent == null || !start(intent)) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null));
            start(details);
        }
    }

    /**
     * Explicit component with no action, so it resolves only if that exact activity is installed.
     */
    private static Intent componentIntent(String pkg, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        return intent;
    }

    /**
     * Starts the page if some activity answers it; false otherwise.
     */
    private boolean start(Intent intent) {
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return false;
        }
        // Resolving is not enough on its own: startActivity can still throw, for example a
        // SecurityException for an activity that is not exported.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
