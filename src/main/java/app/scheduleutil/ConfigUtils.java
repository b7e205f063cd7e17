package app.scheduleutil;

/**
 * Switches of the prefetch schedule, read from the app's config (app.device.ConfigUtils).
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    /** "true" or "false" in any case; any other value, or none, gives d. */
    public static boolean getBoolean(String name, boolean d) {
        String value = app.device.ConfigUtils.getConfig(name);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return d;
    }

    public static boolean isEnabled(String name) {
        return getBoolean(name, false);
    }
}
