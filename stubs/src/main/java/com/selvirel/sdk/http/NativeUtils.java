/*
 * Stand-in for the app's native request-signing library (a .so that no registry serves). It signs the sorted
 * "k=v&k=v" text that HttpManager builds with a plain MD5 hex digest, which the API server replacement can
 * compute the same way.
 */
package com.selvirel.sdk.http;

import java.security.MessageDigest;

public final class NativeUtils {
    private NativeUtils() {
    }

    public static String a(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
