package rom;

import util.SystemProperties;

/**
 * Version of the vendor ROM (EMUI, ColorOS and the like), read from its system property.
 */
public class RomVersionUtil {

    private static final String[] VERSION_KEYS = {
            "ro.build.version.emui",
            "ro.build.version.opporom",
            "ro.miui.ui.version.name",
            "ro.vivo.os.version",
            "ro.build.display.id"
    };

    /**
     * The first vendor version property that is set, or "" on a ROM without one.
     */
    public static String getRomVersion() {
        for (String key : VERSION_KEYS) {
            String value = SystemProperties.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }
}
