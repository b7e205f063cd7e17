/*
 * Brings up the host-side system service wrappers in one pass: initAll runs the activity-related
 * setup first, then initializes or fetches each remaining holder in a fixed order.
 */
package com.calvitia.sdk.context.systemservice;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.logger.AppLogger;

public class ActionBar {

    public static void initAll() {
        initActivityServices();
        HostPackageManager.init();
        HostAccountManager.init();
        HostContentService.init();
        HostJobScheduler.get();
        HostNotificationManager.init();
        HostShortcutManager.initialize();
        HostAppWidgetManager.get();
        HostConnectivityManager.get();
    }

    /**
     * Sets up the activity manager and the version-specific activity controller; failures are only logged.
     */
    public static void initActivityServices() {
        try {
            HostActivityManager.init();
            // When isS holds, the task manager branch is skipped even if isQ also holds; when
            // neither holds, only the activity manager is set up.
            if (AndroidVersionCompat.isS()) {
                HostActivityClientController.init();
            } else if (AndroidVersionCompat.isQ()) {
                HostActivityTaskManager.init();
            }
        } catch (Exception e) {
            // Catching here keeps a failed activity service setup from aborting initAll, which
            // then goes on to the package manager and the other holders.
            AppLogger.w(e);
        }
    }

}
