package cn.brivovia.library.util;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Byte counts for display in the user's locale ("1.5 MB").
 */
public class ByteSizeFormatter {

    public static String format(Context context, long bytes) {
        if (context == null) {
            return FileSizeUtil.formatSize(bytes);
        }
        return Formatter.formatFileSize(context, bytes);
    }
}
