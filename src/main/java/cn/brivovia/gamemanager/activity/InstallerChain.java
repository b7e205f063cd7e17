/*
 * Runs an install through a linked chain of installers: each link tries startInstall and passes
 * the same context, request and bundle to the next link only when its own attempt returns false.
 * Links are joined with setNextInstaller, which returns this so calls can be chained.
 */
package cn.brivovia.gamemanager.activity;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.install.request.InstallRequest;

public abstract class InstallerChain {


    private InstallerChain nextInstaller;


    public abstract boolean startInstall(Context context, InstallRequest installRequest, Bundle bundle) throws Exception;

    public abstract void handleInstallException(Context context, InstallRequest installRequest, Exception ex);

    public final boolean install(Context context, InstallRequest installRequest, Bundle bundle) {
        boolean installSuccess = false;
        // An exception from startInstall skips the next link and makes install return false; the
        // next link's own exceptions stay inside its own install.
        try {
            installSuccess = startInstall(context, installRequest, bundle);
            if (!installSuccess) {
                InstallerChain nextInstaller = nextInstaller();
                if (nextInstaller != null) {
                    installSuccess = nextInstaller.install(context, installRequest, bundle);
                }
            }
        } catch (Exception e) {
            handleInstallException(context, installRequest, e);
        }
        return installSuccess;
    }

    public InstallerChain nextInstaller() {
        return nextInstaller;
    }

    public InstallerChain setNextInstaller(InstallerChain nextInstaller) {
        this.nextInstaller = nextInstaller;
        return this;
    }
}
