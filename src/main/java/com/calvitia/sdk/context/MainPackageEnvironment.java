/*
 * Deprecated facade like HostEnvironment, but its single EnvironmentImpl is rooted at the data
 * directory of the server package named in LiteConfig, looked up through the host package manager
 * on first use.
 */
package com.calvitia.sdk.context;

import com.calvitia.sdk.LiteConfig;
import com.calvitia.sdk.context.systemservice.HostPackageManager;

import java.io.File;

/**
 * 主程序工作目录
 */
@Deprecated
public final class MainPackageEnvironment {
    private static EnvironmentImpl instance;

    private static EnvironmentImpl getInstance() {
        if(instance == null) {
            String dataDir = null;
            try {
                // Any lookup failure is swallowed and leaves dataDir null, which is still passed
                // to EnvironmentImpl; the instance is cached either way, so a failed first lookup
                // is never retried.
                dataDir = HostPackageManager.get().getApplicationInfo(getServerHostPkgName(), 0).dataDir;
            }catch (Exception ignore){}
            instance = new EnvironmentImpl(dataDir);
        }
        return instance;
    }

    public static File getDataAppDir() {
        return getInstance().getDataAppDir();
    }

    public static File getDataUserDePackageDir(String packageName) {
        return getInstance().getDataUserDePackageDir(packageName);
    }

    public static File getDataUserPackageDir(String packageName) {
        return getInstance().getDataUserPackageDir(packageName);
    }

    public static File getPidSelfFile() {
        return getInstance().getPidSelfFile();
    }

    @Deprecated
    public static String getServerHostPkgName(){
        return LiteConfig.get().getServerPackageName();
    }
}
