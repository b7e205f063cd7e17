/*
 * Identifies the device vendor from Build.MANUFACTURER. It reads the MIUI version properties once
 * and caches whether dark status bar icons are supported and whether the version name is V9.
 * supportsDarkIcon and isMiuiV9Style load that cache on first use.
 */
package statusbar;

import android.os.Build;
import android.text.TextUtils;

import util.SystemProperties;

public class RomUtils {
    private static final String TAG = "SystemTools";
    /**
     * Null until the MIUI properties are read. TRUE means a MIUI version name was found; FALSE
     * means it was empty.
     */
    private static Boolean miuiInfoCached;

    private static boolean miuiDarkIconSupported = false;
    private static boolean isMiuiV9 = false;

    public static boolean isDoov() {
        // The manufacturer checks here are exact and case-sensitive, except isOppo.
        return "DOOV".equals(Build.MANUFACTURER);
    }

    /**
     * Whether the device manufacturer is LeMobile
     */
    public static boolean isLeMobile() {
        return "LeMobile".equals(Build.MANUFACTURER);
    }

    /**
     * Whether the device manufacturer is Letv
     */
    public static boolean isLetv() {
        return "Letv".equals(Build.MANUFACTURER);
    }

    /**
     * Whether the device manufacturer is Meizu
     */
    public static boolean isMeizu() {
        return "Meizu".equals(Build.MANUFACTURER);
    }

    /**
     * 判断miui版本信息
     */
    public static boolean initMiuiInfo() {
        if (miuiInfoCached == null) {
            String miuiInfo = SystemProperties.get("ro.miui.ui.version.name");
            if (TextUtils.isEmpty(miuiInfo)) {
                miuiInfoCached = Boolean.FALSE;
            } else {
                // E.g. code "6" enables dark icons while "3" does not. A non-numeric code makes
                // parseInt throw before the cache is set, so the next call reads the properties
                // again.
                String code = SystemProperties.get("ro.miui.ui.version.code");
                if (!TextUtils.isEmpty(code)) {
                    int ver = Integer.parseInt(code);
                    if (ver >= 4) {
                        miuiDarkIconSupported = true;
                    }
                }
                // Exact match only: a name such as V10 leaves isMiuiV9 false.
                if ("V9".equals(miuiInfo)) {
                    isMiuiV9 = true;
                }
                miuiInfoCached = Boolean.TRUE;
            }
        }

        return miuiInfoCached;
    }

    public static boolean supportsDarkIcon() {
        if (miuiInfoCached == null) {
            initMiuiInfo();
        }

        return miuiDarkIconSupported;
    }

    public static boolean isMiuiV9Style() {
        if (miuiInfoCached == null) {
            initMiuiInfo();
        }
        return isMiuiV9;
    }

    /**
     * Whether the device manufacturer is Oppo
     */
    public static boolean isOppo() {
        // Case-insensitive, so OPPO and oppo also match.
        return "Oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSmartisan() {
        return "smartisan".equals(Build.MANUFACTURER);
    }
}
