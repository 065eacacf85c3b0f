package com.selvirel.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Media store helpers.
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Asks the media scanner to index a saved file so it shows in the gallery.
     */
    public static void scanFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        ContextUtil.getContext().sendBroadcast(intent);
    }
}
