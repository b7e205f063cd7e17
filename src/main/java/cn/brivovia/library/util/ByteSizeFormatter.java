package cn.brivovia.library.util;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/**
 * Byte counts for display in the user's locale ("1.5 MB"), whole or as number and unit apart
 * (for a big number beside a small unit: "1.5" and "MB").
 */
public class ByteSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(Context context, long bytes) {
        if (context == null) {
            return FileSizeUtil.formatSize(bytes);
        }
        return Formatter.formatFileSize(context, bytes);
    }

    public static String formatSize(Context context, long bytes) {
        return format(context, bytes);
    }

    /** The number part in 1024 steps: one decimal from KB up, e.g. 1536 gives "1.5". */
    public static String formatSizeValue(Context context, long bytes) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    /** The unit that goes with formatSizeValue, e.g. 1536 gives "KB". */
    public static String formatSizeUnit(Context context, long bytes) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return UNITS[unit];
    }

    public static String formatSizeSuffix(Context context, long bytes) {
        return formatSizeUnit(context, bytes);
    }
}
