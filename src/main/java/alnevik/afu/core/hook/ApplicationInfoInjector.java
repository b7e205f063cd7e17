package alnevik.afu.core.hook;

import android.content.pm.ApplicationInfo;

import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Points the process's ApplicationInfo at the upgrade apk (dirs, theme, icon, label, meta-data).
 */
public class ApplicationInfoInjector extends Injector {

    private final ApplicationInfo mOriginInfo;
    private final ApplicationInfo mCurrentInfo;

    public ApplicationInfoInjector(ApplicationInfo originInfo, ApplicationInfo currentInfo) {
        mOriginInfo = originInfo;
        mCurrentInfo = currentInfo;
    }

    @Override
    protected void onInject(AfuVersionInfo version) {
        version.copyUpgradeApplicationInfo(mCurrentInfo);
    }

    @Override
    protected void onRevert(AfuVersionInfo version) {
        mCurrentInfo.sourceDir = mOriginInfo.sourceDir;
        mCurrentInfo.publicSourceDir = mOriginInfo.publicSourceDir;
        mCurrentInfo.nativeLibraryDir = mOriginInfo.nativeLibraryDir;
        mCurrentInfo.theme = mOriginInfo.theme;
        mCurrentInfo.icon = mOriginInfo.icon;
        mCurrentInfo.labelRes = mOriginInfo.labelRes;
        mCurrentInfo.logo = mOriginInfo.logo;
        mCurrentInfo.metaData = mOriginInfo.metaData;
    }
}
