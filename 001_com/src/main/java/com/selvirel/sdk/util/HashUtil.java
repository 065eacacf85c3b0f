/*
 * Computes MD5 digests as lower-case hex. hash digests a whole string at once, and MD5.getFileMd5
 * streams a file through the digest in blocks. Both take a fresh digest from newDigest and format
 * the 16-byte result with toHex, giving 32 characters.
 */
package com.selvirel.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing: of text (unique names for uploaded images) and of files (check of a downloaded
 * APK), as lower-case hex.
 */
public class HashUtil {

    /**
     * MD5 of the UTF-8 text, lower-case hex.
     */
    public static String hash(String text) {
        // A null text gives an empty string instead of a digest, so callers get no exception here.
        if (text == null) {
            return "";
        }
        MessageDigest digest = MD5.newDigest();
        return MD5.toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    public static class MD5 {

        /**
         * MD5 of the file's content, lower-case hex; null when it cannot be read.
         */
        public static String getFileMd5(File file) {
            if (file == null || !file.isFile()) {
                return null;
            }
            MessageDigest digest = newDigest();
            byte[] buffer = new byte[8192];
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Only the bytes just read are fed in, since the last block usually fills the
                    // buffer only partly; a 20000-byte file goes in as 8192, 8192 and 3616.
                    digest.update(buffer, 0, read);
                }
                return toHex(digest.digest());
            } catch (IOException e) {
                // A read error yields null, the same as a missing file, and the stream is still
                // closed in finally.
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        static MessageDigest newDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        static String toHex(byte[] bytes) {
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xF drops the sign extension of negative bytes: byte 0xAB (-85)
                // gives (b>>4)&0xF = 10 and b&0xF = 11, which append as "ab".
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        }
    }
}
