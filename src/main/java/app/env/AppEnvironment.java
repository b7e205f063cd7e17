package app.env;

import app.sdk.SdkConfig;

/**
 * Which environment the app talks to: debug builds use the test servers.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    public static boolean isDebug() {
        return SdkConfig.isDebugMode();
    }
}
