package alnevik.afu.core.hook;

import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Makes the LoadedApk hand out the upgrade's class loader, so components are created from it.
 */
public class LoadedApkClassLoaderInjector extends Injector {

    private final Object mLoadedApk;
    private final ClassLoader mOriginClassLoader;

    public LoadedApkClassLoaderInjector(Object loadedApk, ClassLoader originClassLoader) {
        mLoadedApk = loadedApk;
        mOriginClassLoader = originClassLoader;
    }

    @Override
    protected void onInject(AfuVersionInfo version) throws Exception {
        if (version.getClassLoader() == null) {
            throw new IllegalStateException("class loader not loaded: " + version);
        }
        writeField(mLoadedApk, "mClassLoader", version.getClassLoader());
    }

    @Override
    protected void onRevert(AfuVersionInfo version) throws Exception {
        writeField(mLoadedApk, "mClassLoader", mOriginClassLoader);
    }
}
