package alnevik.afu.core.hook;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

/**
 * Foreground-service notifications go through the activity manager: their icons are mapped to the
 * installed package's ids.
 */
public class IActivityManagerInjector extends BinderProxyInjector {

    public IActivityManagerInjector(Context baseContext, Resources originResources, ApplicationInfo originInfo) {
        super(baseContext, originResources, originInfo);
    }

    @Override
    String interfaceName() {
        return "android.app.IActivityManager";
    }

    private Object singleton() throws Exception {
        return readStaticField(ActivityManager.class, "IActivityManagerSingleton");
    }

    @Override
    Object getService() throws Exception {
        Object singleton = singleton();
        // The instance is made on first use.
        singleton.getClass().getMethod("get").invoke(singleton);
        return readField(singleton, "mInstance");
    }

    @Override
    void setService(Object service) throws Exception {
        writeField(singleton(), "mInstance", service);
    }
}
