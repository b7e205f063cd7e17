package util;

import app.sdk.SdkConfig;

/**
 * Whether the app runs in debug mode.
 */
public class DebugUtil {

    public static boolean isDebugEnabled() {
        return SdkConfig.isDebugMode();
    }
}
