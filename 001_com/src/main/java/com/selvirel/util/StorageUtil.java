package com.selvirel.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Download locations on disk.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * The app's download directory on external storage, or "download" in its internal files when
     * there is no external storage.
     */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    /**
     * The absolute form of the path, with its parent directories created.
     */
    public static String resolvePath(String path) {
        File file = new File(path).getAbsoluteFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getPath();
    }
}
