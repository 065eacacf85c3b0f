package com.selvirel.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * External storage (SD card) state and space.
 */
public final class SDUtil {
    private static final long MB = 1024L * 1024L;

    private SDUtil() {
    }

    /**
     * True while external storage is mounted read-write.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space of external storage in MB; 0 when it is not mounted.
     */
    public static long getAvailableSize() {
        if (!isAvailable()) {
            return 0L;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / MB;
    }

    /**
     * The app's own directory on external storage (where its logs and downloads go), or the
     * internal files directory when there is no external storage.
     */
    public static String getSdPath(Context context) {
        File dir = isAvailable() ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
