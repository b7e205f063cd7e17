package cn.brivovia.library.util.roms;

import android.os.Build;
import android.text.TextUtils;

import cn.brivovia.library.util.DensityUtil;

/**
 * Which vendor system (ROM) the device runs, from its system properties.
 */
public class RomUtil {

    private static boolean hasProperty(String key) {
        return !TextUtils.isEmpty(DensityUtil.getSystemProperty(key));
    }

    public static boolean isMiui() {
        return hasProperty("ro.miui.ui.version.name");
    }

    public static boolean isEmui() {
        return hasProperty("ro.build.version.emui");
    }

    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return hasProperty("ro.build.version.opporom");
    }

    public static boolean isVivo() {
        return hasProperty("ro.vivo.os.version");
    }
}
