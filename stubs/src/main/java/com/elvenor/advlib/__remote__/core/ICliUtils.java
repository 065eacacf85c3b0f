/*
 * Stand-in for the in-house CPC ad library's helpers com.elvenor.advlib.__remote__.core.ICliUtils (its SDK part is
 * not in the tree): pixel sizes, download file names, the package name of a downloaded APK, the library's
 * "aiclkdp://" deeplinks, the OPPO check and the trace report of landing-page events (written to the log).
 */
package com.elvenor.advlib.__remote__.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public final class ICliUtils {

    private ICliUtils() {
    }

    public static final class PixelUtils {
        private PixelUtils() {
        }

        public static int dp2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static final class HTTPUtils {
        private HTTPUtils() {
        }

        /**
         * The file name of a download: the Content-Disposition's filename, else the URL's last path segment,
         * else the fallback; ending in "." + extension.
         */
        public static String guessFileName(String url, String contentDisposition, String mimeType, String fallback,
                                           String extension) {
            String name = null;
            if (!TextUtils.isEmpty(contentDisposition)) {
                int at = contentDisposition.indexOf("filename=");
                if (at >= 0) {
                    name = contentDisposition.substring(at + 9).replace("\"", "").trim();
                }
            }
            if (TextUtils.isEmpty(name) && url != null) {
                name = Uri.parse(url).getLastPathSegment();
            }
            if (TextUtils.isEmpty(name)) {
                name = fallback;
            }
            name = name.replaceAll("[^A-Za-z0-9._-]", "_");
            if (!TextUtils.isEmpty(extension) && !name.endsWith("." + extension)) {
                name = name + "." + extension;
            }
            return name;
        }
    }

    public static final class APKUtils {
        private APKUtils() {
        }

        /** The package name inside the APK file, or "none" when it cannot be read. */
        public static String getPackageName(Context context, String apkPath) {
            PackageInfo info = apkPath == null ? null
                    : context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info != null && info.packageName != null ? info.packageName : "none";
        }
    }

    public static final class MagicJumper {
        private MagicJumper() {
        }

        /**
         * Opens the deeplink an "aiclkdp://" address carries (the rest of the address, URL-encoded). False when
         * there is none or no app takes it, so the caller falls back.
         */
        public static boolean aiclkdpHandle(Context context, String url, Bundle data, Bundle adRequest) {
            if (url == null || !url.startsWith("aiclkdp://")) {
                return false;
            }
            String target = Uri.decode(url.substring("aiclkdp://".length()));
            Uri uri = Uri.parse(target);
            if (TextUtils.isEmpty(uri.getScheme())) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }

    public static final class IdiotBrandChecker {
        private IdiotBrandChecker() {
        }

        public static boolean isOppo() {
            return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }

    /** One landing-page trace event (the library sends it to its trace host; the stand-in logs it). */
    public static void traceSingleReport(Context context, String searchId, String type, Map<String, String> addon,
                                         String webviewAction, String url, String userAction) {
        Log.i("ICliUtils", "trace search_id=" + searchId + " type=" + type + " webview_action=" + webviewAction
                + " url=" + url + " user_action=" + userAction + " " + addon);
    }
}
