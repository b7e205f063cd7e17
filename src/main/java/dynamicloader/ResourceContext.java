package dynamicloader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The app context as a loaded version sees it: that version's class loader and the resources of
 * its apk. When the apk's resources can't be read, the app's own are used.
 */
public class ResourceContext extends ContextWrapper {

    private final ClassLoader classLoader;
    private final Resources resources;

    public ResourceContext(Context base, ClassLoader classLoader, String apkPath) {
        super(base);
        this.classLoader = classLoader;
        this.resources = loadResources(base, apkPath);
    }

    private static Resources loadResources(Context base, String apkPath) {
        try {
            PackageManager pm = base.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
                return pm.getResourcesForApplication(info.applicationInfo);
            }
        } catch (Throwable t) {
            DynamicLog.logWarn(t);
        }
        return base.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }
}
