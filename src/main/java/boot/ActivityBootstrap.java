package boot;

import app.prefs2.SdkEnvironment;
import launcher.ComponentRegistryStarter;

/**
 * Called as an activity is created: an activity can come up before the start-up tasks have run
 * (a process restored by the system), so the page framework is started here too when it is not
 * yet.
 */
public class ActivityBootstrap {

    public static void init() {
        ComponentRegistryStarter.start(SdkEnvironment.getInstance().getApplication());
    }
}
