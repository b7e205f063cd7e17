package com.calvitia.sdk.context.systemservice;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.logger.AppLogger;

public class ActionBar {

    public static void initAll() {
        initActivityServices();
        HostPackageManager.Activity();
        HostAccountManager.init();
        HostContentService.TaskDescription();
        HostJobScheduler.Activity();
        HostNotificationManager.StateListAnimator();
        HostShortcutManager.StateListAnimator();
        HostAppWidgetManager.Application();
        HostConnectivityManager.ActionBar();
    }

    /**
     * Sets up the activity manager and the version-specific activity controller; failures are only logged.
     */
    public static void initActivityServices() {
        try {
            HostActivityManager.Application();
            if (AndroidVersionCompat.isS()) {
                HostActivityClientController.init();
            } else if (AndroidVersionCompat.isQ()) {
                HostActivityTaskManager.Activity();
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

}
