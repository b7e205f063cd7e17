package alnevik.afu.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import alnevik.afu.core.log.AfuLog;

/**
 * Base of the app's Application: attachBaseContext and onCreate hand on to onAttachBaseContext and
 * onApplicationCreate, and the installed package ("origin") is kept for version checks. No AFU
 * upgrade package is loaded over it in this build, so the app always runs as installed.
 */
public abstract class AfuBaseApplication extends Application {

    private PackageInfo mOriginPackageInfo;
    private Resources mOriginResources;

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onAttachBaseContext(base);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        onApplicationCreate();
    }

    /**
     * Runs with the base context attached; subclasses call super to have the origin package read.
     */
    public void onAttachBaseContext(Context base) {
        mOriginResources = base.getResources();
        try {
            mOriginPackageInfo = base.getPackageManager().getPackageInfo(base.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AfuLog.e(e);
        }
    }

    public abstract void onApplicationCreate();

    /**
     * Null when the package could not be read.
     */
    public PackageInfo getOriginPackageInfo() {
        return mOriginPackageInfo;
    }

    public Resources getOriginResources() {
        return mOriginResources;
    }

    public String getOriginVersionName() {
        return mOriginPackageInfo == null ? null : mOriginPackageInfo.versionName;
    }

    @SuppressWarnings("deprecation")
    public int getOriginVersionCode() {
        return mOriginPackageInfo == null ? 0 : mOriginPackageInfo.versionCode;
    }

    /**
     * True when an upgrade package runs over the installed one; never in this build.
     */
    public boolean isUpgrade() {
        return false;
    }
}
