/*
 * Generates random identifiers: decimal digit strings, UUIDs without dashes, and 32-character
 * lowercase hex MD5 digests of random UUIDs, optionally cut to a substring.
 */
package com.calvitia.sdk.utils;

import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

public class RandomUtils {
    private static String md5Hex(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 255 maps the signed byte to 0..255, and a single digit gets a
                // leading zero, so each byte gives two characters: 10 becomes "0a" and -1 becomes
                // "ff".
                String part = Integer.toHexString(b & 255);
                if (part.length() == 1) {
                    part = "0" + part;
                }
                hex.append(part);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the unhashed input comes back, a dashed UUID rather than hex.
            return s;
        }
    }

    public static String randomBase10(int count) {
        Random random = new Random();
        StringBuilder str = new StringBuilder();

        // Leading zeros are kept, so the result has exactly count digits; zero or a negative count
        // gives "".
        for (int i = 0; i < count; i++) {
            str.append(random.nextInt(10));
        }
        return str.toString();
    }

    public static String randomMD5UUID() {
        return md5Hex(UUID.randomUUID().toString());
    }

    public static String randomMD5UUID16Digit() {
        String s = randomMD5UUID();
        try {
            s = s.substring(8, 24);
        } catch (Exception ignored) {
        }
        return s;
    }

    public static String randomMD5UUID8Digit() {
        String s = randomMD5UUID();
        try {
            s = s.substring(12, 20);
        } catch (Exception ignored) {
        }
        return s;
    }

    public static String randomMD5UUIDOfRange(int start, int end) {
        String s = randomMD5UUID();
        try {
            // Out-of-range or reversed bounds throw inside substring, and the full digest is
            // returned instead.
            s = s.substring(start, end);
        } catch (Exception ignored) {
        }
        return s;
    }

    public static String randomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
