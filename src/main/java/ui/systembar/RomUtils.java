/*
 * Identifies the device ROM from Build.MANUFACTURER and, for MIUI, from system properties that are
 * read once and cached in static fields. checkMiui fills those fields, and isMiuiDarkModeSupported
 * and isMiuiV9 trigger it lazily, so callers need not call it first.
 */
package ui.systembar;

import android.os.Build;
import android.text.TextUtils;

import util.SystemProperties;

public class RomUtils {
    private final static String TAG = "SystemTools";

    public static boolean isMeizu() {
        // Exact, case-sensitive match, unlike isOppo.
        return "Meizu".equals(Build.MANUFACTURER);
    }

    public static boolean isLetv() {
        return "Letv".equals(Build.MANUFACTURER);
    }

    public static boolean isLeMobile() {
        return "LeMobile".equals(Build.MANUFACTURER);
    }

    public static boolean isDoov() {
        return "DOOV".equals(Build.MANUFACTURER);
    }

    private static boolean miuiVersionCodeOk = false;
    private static boolean miuiV9 = false;
    /**
     * Null means MIUI has not been checked yet; after the check it holds whether the ROM is MIUI.
     */
    private static Boolean miuiVersionChecked = null;

    public static boolean checkMiui() {
        if (miuiVersionChecked == null) {
            String versionName = SystemProperties.get("ro.miui.ui.version.name");
            if (TextUtils.isEmpty(versionName)) {
                miuiVersionChecked = false;
            } else {
                String versionCodeString = SystemProperties.get("ro.miui.ui.version.code");
                if (!TextUtils.isEmpty(versionCodeString)) {
                    // A non-numeric code throws NumberFormatException before the check is
                    // recorded, so the next call retries. Code "5" gives true; "3" gives false.
                    int versionCode = Integer.parseInt(versionCodeString);
                    miuiVersionCodeOk = versionCode >= 4;
                }
                // Only the exact name "V9" matches; "V10", for example, leaves miuiV9 false.
                if ("V9".equals(versionName)) {
                    miuiV9 = true;
                }
                miuiVersionChecked = true;
            }
        }
        return miuiVersionChecked;
    }

    public static boolean isMiuiDarkModeSupported() {
        if (miuiVersionChecked == null) {
            checkMiui();
        }
        return miuiVersionCodeOk;
    }

    public static boolean isSmartisan() {
        return "smartisan".equals(Build.MANUFACTURER);
    }

    public static boolean isMiuiV9() {
        if (miuiVersionChecked == null) {
            checkMiui();
        }
        return miuiV9;
    }

    public static boolean isOppo() {
        // Case-insensitive, so "OPPO" and "oppo" both match.
        return "Oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
