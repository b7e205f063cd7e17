// Stand-in for the video SDK's file-name helper.
package com.aliyun.vod.common.utils;

public class FilenameUtils {
    /** the part after the last '/' or '\' (the whole text when there is none); null for null */
    public static String getName(String path) {
        if (path == null) return null;
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }
}
