package com.selvirel.util;

import android.graphics.Bitmap;

/**
 * Bitmap checks.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * True for a bitmap that can still be drawn: not null, not recycled and not empty.
     */
    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
