/*
 * Stand-in for the private "InnoSecure" native security library (not served by any registry). It applies no
 * cipher: secureSo gives the text's UTF-8 bytes, which HttpManager Base64-encodes, so the API server replacement
 * reads the parameters back with a plain Base64 decode. getSign computes nothing the app reads.
 */
package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.Charset;

public final class InnoSecureUtils {
    private InnoSecureUtils() {
    }

    public static byte[] secureSo(Context context, String text, String appKey) {
        return text == null ? null : text.getBytes(Charset.forName("UTF-8"));
    }

    public static void getSign(Context context) {
    }
}
