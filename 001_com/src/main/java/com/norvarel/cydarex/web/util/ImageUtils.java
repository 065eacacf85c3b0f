package com.norvarel.cydarex.web.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers for H5 pages: encodeImage turns a local photo into base64 the page can show.
 */
public final class ImageUtils {

    /** Longest side a photo is scaled down to before it is sent to the page. */
    private static final int MAX_SIDE = 1280;

    private ImageUtils() {
    }

    /**
     * The photo at path, scaled down by powers of two until its longest side is at most 1280 px,
     * as base64 (no line breaks) of a JPEG; null when the file cannot be decoded.
     */
    public static String encodeImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
