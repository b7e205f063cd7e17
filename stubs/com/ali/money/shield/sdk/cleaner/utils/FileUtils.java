// Stand-in for the money-shield cleaner SDK: file helpers.
package com.ali.money.shield.sdk.cleaner.utils;

import java.io.File;

public class FileUtils {
    /** the part of the url's path after the last '/', without query */
    public static String getFileNameFromUrl(String url) {
        if (url == null) return null;
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
