package com.selberix.android.videorecsdk.shell;

import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Whether the app runs on a 64-bit runtime, so that 64-bit native libraries are to be loaded.
 */
public final class ArtChecker {

    private ArtChecker() {
    }

    public static boolean isArt64(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        return libDir != null && libDir.contains("64");
    }
}
