package alnevik.afu.core.hook;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Makes the upgrade's Application class from its class loader, attaches it to the base context and
 * puts it in the LoadedApk in place of the installed one.
 */
public class ApplicationInjector extends Injector {

    private final Object mLoadedApk;
    private final Application mOriginApplication;

    public ApplicationInjector(Object loadedApk, Application originApplication) {
        mLoadedApk = loadedApk;
        mOriginApplication = originApplication;
    }

    @Override
    protected void onInject(AfuVersionInfo version) throws Exception {
        String className = version.getPackageInfo().applicationInfo.className;
        if (TextUtils.isEmpty(className)) {
            className = Application.class.getName();
        }
        Application application = (Application) version.getClassLoader().loadClass(className).newInstance();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, mOriginApplication.getBaseContext());
        writeField(mLoadedApk, "mApplication", application);
        version.setApplication(application);
    }

    @Override
    protected void onRevert(AfuVersionInfo version) throws Exception {
        writeField(mLoadedApk, "mApplication", mOriginApplication);
        version.setApplication(null);
    }
}
