package alnevik.afu.core.hook;

import android.content.pm.ApplicationInfo;

import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Points the LoadedApk's apk, resource and native library dirs at the upgrade's files.
 */
public class LoadedApkDirsInjector extends Injector {

    private final Object mLoadedApk;
    private final ApplicationInfo mOriginInfo;

    public LoadedApkDirsInjector(Object loadedApk, ApplicationInfo originInfo) {
        mLoadedApk = loadedApk;
        mOriginInfo = originInfo;
    }

    private void setDirs(String sourceDir, String libDir) throws Exception {
        writeField(mLoadedApk, "mAppDir", sourceDir);
        writeField(mLoadedApk, "mResDir", sourceDir);
        writeField(mLoadedApk, "mLibDir", libDir);
    }

    @Override
    protected void onInject(AfuVersionInfo version) throws Exception {
        setDirs(version.apkFile.getAbsolutePath(), version.soDir.getAbsolutePath());
    }

    @Override
    protected void onRevert(AfuVersionInfo version) throws Exception {
        setDirs(mOriginInfo.sourceDir, mOriginInfo.nativeLibraryDir);
    }
}
