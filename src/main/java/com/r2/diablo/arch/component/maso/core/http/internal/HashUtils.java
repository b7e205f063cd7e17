package com.r2.diablo.arch.component.maso.core.http.internal;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for cache keys: the lowercase hex MD5 of the UTF-8 bytes of a text.
 */
public final class HashUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HashUtils() {
    }

    /** Returns the 32-character hex MD5 of the text; null is hashed as "". */
    public static String hash(String text) {
        byte[] input = (text == null ? "" : text).getBytes(UTF_8);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is always present on Android; fall back to the String hash just in case.
            return Integer.toHexString(text == null ? 0 : text.hashCode());
        }
    }
}
