package com.selberix.android.videorecsdk.shell;

import android.content.Context;

import java.io.File;

/**
 * Directories of the SDK under the app's files dir, made when missing.
 */
public final class DirectoryUtil {

    private DirectoryUtil() {
    }

    public static File getDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
