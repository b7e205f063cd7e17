package alnevik.afu.core.hook;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

/**
 * Notifications posted by the app: their icons are mapped to the installed package's ids.
 */
public class INotificationManagerInjector extends BinderProxyInjector {

    public INotificationManagerInjector(Context baseContext, Resources originResources, ApplicationInfo originInfo) {
        super(baseContext, originResources, originInfo);
    }

    @Override
    String interfaceName() {
        return "android.app.INotificationManager";
    }

    @Override
    Object getService() throws Exception {
        // The service is made on first use.
        NotificationManager.class.getMethod("getService").invoke(null);
        return readStaticField(NotificationManager.class, "sService");
    }

    @Override
    void setService(Object service) throws Exception {
        writeStaticField(NotificationManager.class, "sService", service);
    }
}
