/*
 * Formats counts, byte sizes and strings for display.
 */
package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class FormatUtil {

    public static final DecimalFormat TWO_DECIMAL_POINT_DF = new DecimalFormat("0.00");
    private static final int GIGABYTES = 1024 * 1024 * 1024;
    private static final int MEGABYTES = 1024 * 1024;
    private static final int KILOBYTES = 1024;

    /**
     * Counts of 10000 or more are divided by 10000, given one optional decimal and the suffix "w".
     * For example, 123456 gives "12.3w", 9999 gives "9999" and -5 gives "0".
     */
    public static String formatCount(long count) {
        DecimalFormat df = new DecimalFormat("#.#");
        if (count <= 0) {
            return "0";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else {
            return (df.format(count * 1.0f / 10000)) + "w";
        }
    }

    /**
     * Null, empty or unencodable input gives "" rather than null.
     */
    public static String normalizeUtf8(String str) {
        String normalized = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                normalized = reencodeUtf8(str);
            }
        } catch (UnsupportedEncodingException e) {
        }

        return normalized;
    }

    /**
     * Uses binary thresholds with two decimals, so 1536 gives "1.50KB", 1048576 gives "1.00M" and
     * 512 gives "512B". The suffixes differ in length: "KB" but only "M" and "G".
     */
    public static String formatFileSize(long fileSize) {

        if (fileSize <= 0) {
            return "0B";
        }

        if (fileSize >= GIGABYTES) {
            return TWO_DECIMAL_POINT_DF.format(fileSize / ((double) GIGABYTES)) + "G";
        } else if (fileSize >= MEGABYTES) {
            return TWO_DECIMAL_POINT_DF.format(fileSize / ((double) MEGABYTES)) + "M";
        } else if (fileSize >= KILOBYTES) {
            return TWO_DECIMAL_POINT_DF.format(fileSize / ((double) KILOBYTES)) + "KB";
        }
        return fileSize + "B";
    }

    public static String reencodeUtf8(String str) throws UnsupportedEncodingException {
        // A round trip through UTF-8 bytes. Unpaired surrogate characters come back as '?'.
        return new String(str.getBytes("utf-8"), "utf-8");
    }
}
