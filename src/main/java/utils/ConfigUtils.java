package utils;

import app.configs.RemoteConfig;

/**
 * Switches of the schedule (preload) module, read from the remote config under the "tschedule_"
 * prefix.
 */
public final class ConfigUtils {

    private static final String PREFIX = "tschedule_";

    private ConfigUtils() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = RemoteConfig.getInstance().getValueOrDefault(PREFIX + key, defaultValue);
        return value == null ? defaultValue : value;
    }
}
