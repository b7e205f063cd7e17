/*
 * Copies the 64- and 32-bit preload libraries from the app's assets into the vmb directory and
 * marks them executable. A copy is made only when the file is missing or empty, so an existing
 * non-empty file is kept as is. Any failure is logged and skips the remaining steps.
 */
package com.calvitia.sdk.context;

import android.content.Context;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.utils.io.FileUtils;

import java.io.File;

public class NativePreloader {

    public static void preloadLibs(Context context) {
        try {
            File vmbDir = HostEnvironment.getVmbDir();

            File libPreload64 = new File(vmbDir, "libpreload64.so");
            if (!libPreload64.exists()||libPreload64.length()<=0L) {
                FileUtils.copyInputStreamToFile(context.getAssets().open(libPreload64.getName()), libPreload64);
            }
            libPreload64.setExecutable(true);
            File libPreload32 = new File(vmbDir, "libpreload32.so");
            if (!libPreload32.exists()||libPreload32.length()<=0L) {
                FileUtils.copyInputStreamToFile(context.getAssets().open(libPreload32.getName()), libPreload32);
            }
            libPreload32.setExecutable(true);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }
}
