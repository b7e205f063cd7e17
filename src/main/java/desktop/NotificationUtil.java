package desktop;

import android.app.Application;

import app.prefs2.SdkEnvironment;
import cn.brivovia.library.util.SystemUtil;

/**
 * Whether the user lets this app post notifications.
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    public static boolean isEnabled() {
        Application application = SdkEnvironment.getInstance().getApplication();
        return application != null && SystemUtil.isNotificationEnabled(application);
    }
}
