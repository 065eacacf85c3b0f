package com.selvirel.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption helpers used to keep local secrets (e.g. the adolescent-mode password).
 */
public class CryptoUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static class AES {

        /**
         * AES/ECB/PKCS5 of data with a 128-bit key derived from key (first 16 bytes of its
         * SHA-256), Base64 without line breaks.
         */
        public static String encrypt(String key, String data) throws Exception {
            byte[] keyBytes = new byte[16];
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8)), 0, keyBytes, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
        }
    }
}
