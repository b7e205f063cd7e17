package alnevik.afu.core.hook;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Gives the process the upgrade apk's resources: a Resources on its assets replaces the one of
 * the LoadedApk and of the base context.
 */
public class ResourcesInjector extends Injector {

    private final Object mLoadedApk;
    private final Object mMainThread;
    private final Context mBaseContext;
    private final Resources mOriginResources;

    public ResourcesInjector(Object loadedApk, Object mainThread, Context baseContext, Resources originResources) {
        mLoadedApk = loadedApk;
        mMainThread = mainThread;
        mBaseContext = baseContext;
        mOriginResources = originResources;
    }

    private void setResources(Resources resources) throws Exception {
        writeField(mLoadedApk, "mResources", resources);
        writeField(mBaseContext, "mResources", resources);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onInject(AfuVersionInfo version) throws Exception {
        AssetManager assets = AssetManager.class.newInstance();
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        int cookie = (Integer) addAssetPath.invoke(assets, version.apkFile.getAbsolutePath());
        if (cookie == 0) {
            throw new IllegalStateException("cannot add assets of " + version.apkFile);
        }
        Resources resources = new Resources(assets, mOriginResources.getDisplayMetrics(),
                mOriginResources.getConfiguration());
        setResources(resources);
    }

    @Override
    protected void onRevert(AfuVersionInfo version) throws Exception {
        setResources(mOriginResources);
    }

    @Override
    public String toString() {
        return name() + "{thread=" + mMainThread + "}";
    }
}
