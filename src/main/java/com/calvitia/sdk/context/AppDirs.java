/*
 * Resolves and caches per-package EnvironmentImpl roots in two keyed maps, one for internal data
 * directories and one for external storage directories. An empty or null package name stands for
 * the host's own package. The maps are plain HashMaps with no locking.
 */
package com.calvitia.sdk.context;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calvitia.sdk.context.systemservice.HostPackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * app domain internal path
 */
public class AppDirs {
    private static final Map<String, EnvironmentImpl> DATA_DIRS = new HashMap<>();
    private static final Map<String, EnvironmentImpl> EXTERNAL_DIRS = new HashMap<>();

    public static EnvironmentImpl getExternalAppDir(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            packageName = HostContext.getPackageName();
        }
        EnvironmentImpl app = EXTERNAL_DIRS.get(packageName);
        if(app == null) {
            // The external cache dir is <ext>/<hostpkg>/cache, so its parent is the host's
            // external app dir and the target package dir is built as its sibling; a null cache
            // dir throws here, outside the try.
            File externalAppDir = HostContext.getContext().getExternalCacheDir().getParentFile();
            try {
                final File file = new File(externalAppDir.getParent(), packageName);
                app = new EnvironmentImpl(file.getAbsolutePath());
            } catch (Exception e) {
                // On any failure the host's own external dir is cached under the requested package
                // name.
                app = new EnvironmentImpl(externalAppDir.getAbsolutePath());
            }
            EXTERNAL_DIRS.put(packageName, app);
        }
        return app;
    }

    public static EnvironmentImpl getDataDir(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            packageName = HostContext.getPackageName();
        }
        EnvironmentImpl dir = DATA_DIRS.get(packageName);
        if(dir == null) {
            try {
                String dataDir = HostPackageManager.get().getApplicationInfo(packageName, 0).dataDir;
                dir = new EnvironmentImpl(dataDir);
                DATA_DIRS.put(packageName, dir);
            }catch (PackageManager.NameNotFoundException e){
                // Unknown packages fall back to the shared HostEnvironment instance and are not
                // cached, so the next call asks the package manager again.
                dir = HostEnvironment.getImpl();
            }
        }
        return dir;
    }
}
