package com.selvirel.video.qkdbase.update.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renlenor.slog.SLog;

import java.io.File;

/**
 * File helpers of the download code (update APK, launcher image, videos) and the update log.
 */
public class UpdateUtil {

    private static final String TAG = "UpdateUtil";

    /**
     * The app's download folder on external storage, ending with a separator.
     */
    public static String getExternalDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            return getInternalDownloadDir(context);
        }
        return ensureDir(dir);
    }

    /**
     * The app's private download folder, ending with a separator.
     */
    public static String getInternalDownloadDir(Context context) {
        return ensureDir(new File(context.getFilesDir(), "download"));
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * True when nothing can be written at the path: it is empty, or its folder can't be made.
     */
    public static boolean isPathUnavailable(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File parent = new File(path).getParentFile();
        return parent == null || (!parent.exists() && !parent.mkdirs()) || !parent.canWrite();
    }

    /**
     * Makes the folder of the path and removes an old file there.
     */
    public static void prepareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Moves the file to the new path, replacing what is there.
     */
    public static boolean renameFile(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return false;
        }
        File from = new File(fromPath);
        if (!from.exists()) {
            return false;
        }
        File to = new File(toPath);
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    public static void log(String msg) {
        SLog.d(TAG, msg);
    }
}
