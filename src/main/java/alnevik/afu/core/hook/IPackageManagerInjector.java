package alnevik.afu.core.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Wraps the process's package manager binder so that what it answers about this package (package,
 * application and component infos) is the upgrade's.
 */
public class IPackageManagerInjector extends Injector {

    private final Context mBaseContext;
    private final Object mMainThread;
    private Object mOriginPackageManager;

    public IPackageManagerInjector(Context baseContext, Object mainThread) {
        mBaseContext = baseContext;
        mMainThread = mainThread;
    }

    private void setPackageManager(Object pm) throws Exception {
        writeStaticField(mMainThread.getClass(), "sPackageManager", pm);
        PackageManager appPm = mBaseContext.getPackageManager();
        writeField(appPm, "mPM", pm);
    }

    @Override
    protected void onInject(final AfuVersionInfo version) throws Exception {
        mOriginPackageManager = readStaticField(mMainThread.getClass(), "sPackageManager");
        if (mOriginPackageManager == null) {
            throw new IllegalStateException("no package manager");
        }
        final Object origin = mOriginPackageManager;
        final String packageName = mBaseContext.getPackageName();
        Class<?> pmInterface = Class.forName("android.content.pm.IPackageManager");
        Object proxy = Proxy.newProxyInstance(pmInterface.getClassLoader(), new Class[]{pmInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                        Object result;
                        try {
                            result = method.invoke(origin, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (result instanceof PackageInfo) {
                            PackageInfo info = (PackageInfo) result;
                            if (packageName.equals(info.packageName)) {
                                PackageInfo upgrade = version.getPackageInfo();
                                info.versionName = upgrade.versionName;
                                version.copyUpgradeApplicationInfo(info.applicationInfo);
                            }
                        } else if (result instanceof ApplicationInfo) {
                            if (packageName.equals(((ApplicationInfo) result).packageName)) {
                                version.copyUpgradeApplicationInfo((ApplicationInfo) result);
                            }
                        } else if (result instanceof ComponentInfo) {
                            if (packageName.equals(((ComponentInfo) result).packageName)) {
                                version.copyUpgradeComponentInfo((ComponentInfo) result);
                            }
                        }
                        return result;
                    }
                });
        setPackageManager(proxy);
    }

    @Override
    protected void onRevert(AfuVersionInfo version) throws Exception {
        if (mOriginPackageManager != null) {
            setPackageManager(mOriginPackageManager);
        }
    }
}
