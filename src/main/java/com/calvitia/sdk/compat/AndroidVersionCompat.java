/*
 * Answers questions about the running Android release and the vendor ROM. Release checks compare
 * Build.VERSION.SDK_INT against a level and count a preview build one level below as already past
 * it. ROM checks read build fields and system properties. getROMType runs them in a fixed order
 * and caches the first match.
 */
package com.calvitia.sdk.compat;

import android.os.Build;
import android.text.TextUtils;

import com.calvitia.sdk.utils.SystemPropertyUtils;

public class AndroidVersionCompat {

    public enum RomType {
        EMUI, MIUI, FLYME, COLOR_OS, LETV, VIVO, _360, SAMSUNG, OTHER
    }

    /**
     * Stays null until the first getROMType call, then holds that result for the rest of the
     * process.
     */
    private static RomType romType;

    /**
     * Returns 0 below SDK 23, and also when reading the preview field throws, so callers only see
     * a positive value on a preview build.
     */
    public static int getPreviewSDKInt() {
        int previewSdkInt = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                previewSdkInt = Build.VERSION.PREVIEW_SDK_INT;
            } catch (Throwable e) {
                // field may be missing on some ROMs; treat as no preview
            }
        }
        return previewSdkInt;
    }

    /**
     * True only on SDK 29 whose release string is "R" or "11" and whose preview level is positive.
     */
    public static boolean isPreviewR() {
        return Build.VERSION.SDK_INT == 29 && (TextUtils.equals(Build.VERSION.RELEASE, "R") || TextUtils.equals(Build.VERSION.RELEASE, "11")) && getPreviewSDKInt() > 0;
    }

    public static boolean isQ() {
        // The same pattern is used for isPie, isOreo, isT, isU, isS and isR. For example, SDK 28
        // with preview level 1 counts as Q, and plain SDK 28 does not.
        if (Build.VERSION.SDK_INT > 28 || (Build.VERSION.SDK_INT == 28 && getPreviewSDKInt() > 0)) {
            return true;
        }
        return false;
    }

    public static boolean isPie() {
        if (Build.VERSION.SDK_INT > 27 || (Build.VERSION.SDK_INT == 27 && getPreviewSDKInt() > 0)) {
            return true;
        }
        return false;
    }

    public static boolean isOreo() {
        if (Build.VERSION.SDK_INT > 26 || (Build.VERSION.SDK_INT == 26 && getPreviewSDKInt() > 0)) {
            return true;
        }
        return false;
    }

    public static boolean isOreo26() {
        // Unlike isOreo, this also accepts SDK 25 whose release string is exactly "O", with no
        // preview check.
        if ((Build.VERSION.SDK_INT == 25 && TextUtils.equals(Build.VERSION.RELEASE, "O")) || Build.VERSION.SDK_INT >= 26) {
            return true;
        }
        return false;
    }

    public static boolean isT() {
        if ((Build.VERSION.SDK_INT > 32 || (Build.VERSION.SDK_INT == 32 && getPreviewSDKInt() > 0))) {
            return true;
        }
        return false;
    }

    public static boolean isU() {
        if ((Build.VERSION.SDK_INT > 33 || (Build.VERSION.SDK_INT == 33 && getPreviewSDKInt() > 0))) {
            return true;
        }
        return false;
    }

    public static boolean is360UI() {
        String value = SystemPropertyUtils.get("ro.build.uiversion");
        // Upper-cases the property, so "360ui" also matches. A missing property gives false.
        if (value == null || !value.toUpperCase().contains("360UI")) {
            return false;
        }
        return true;
    }

    public static boolean isEMUI() {
        // A display string starting with "EMUI" in any case is enough. Otherwise the property must
        // contain "EmotionUI" with exactly that case.
        if (Build.DISPLAY.toUpperCase().startsWith("EMUI")) {
            return true;
        }
        String value = SystemPropertyUtils.get("ro.build.version.emui");
        if (value == null || !value.contains("EmotionUI")) {
            return false;
        }
        return true;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isLetv() {
        return Build.MANUFACTURER.equalsIgnoreCase("Letv");
    }

    public static boolean isMIUI() {
        // A missing or non-positive version code, using the default 0, means not MIUI.
        return SystemPropertyUtils.getInt("ro.miui.ui.version.code", 0) > 0;
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get("ro.vivo.os.build.display.id"));
    }

    public static boolean isColorOS() {
        // Either property being non-empty is enough to count as ColorOS.
        return !TextUtils.isEmpty(SystemPropertyUtils.get("ro.build.version.opporom")) || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.rom.different.version"));
    }

    /**
     * Returns -1 both when the ROM is not EMUI and when the property is absent.
     */
    public static int getEmuiApiLevel() {
        if (isEMUI()) {
            return SystemPropertyUtils.getInt("ro.build.hw_emui_api_level", -1);
        }
        return -1;
    }

    public static boolean isS() {
        if ((Build.VERSION.SDK_INT > 30 || (Build.VERSION.SDK_INT == 30 && getPreviewSDKInt() > 0))) {
            return true;
        }
        return false;
    }

    public static boolean isR() {
        if ((Build.VERSION.SDK_INT > 29 || (Build.VERSION.SDK_INT == 29 && getPreviewSDKInt() > 0))) {
            return true;
        }
        return false;
    }

    public static boolean isHarmony() {
        try {
            // Calls the static getOsBrand by reflection. A missing class or method, or any
            // exception, gives false instead of propagating.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            if (!"harmony".equals(buildExClass.getMethod("getOsBrand").invoke(buildExClass))) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static RomType getROMType() {
        // Order decides ties: the first check that matches wins. For example, a Samsung device is
        // only reported as SAMSUNG after every earlier ROM check has returned false.
        if (romType == null) {
            if (isEMUI()) {
                romType = RomType.EMUI;
            } else if (isMIUI()) {
                romType = RomType.MIUI;
            } else if (isFlyme()) {
                romType = RomType.FLYME;
            } else if (isColorOS()) {
                romType = RomType.COLOR_OS;
            } else if (is360UI()) {
                romType = RomType._360;
            } else if (isLetv()) {
                romType = RomType.LETV;
            } else if (isVivo()) {
                romType = RomType.VIVO;
            } else if (isSamsung()) {
                romType = RomType.SAMSUNG;
            } else {
                romType = RomType.OTHER;
            }
        }
        return romType;
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getSdkIntKey() {
        // Builds "<sdk>_<preview>". For example, SDK 33 on a release build gives "33_0", and below
        // SDK 23 the preview part is always "0".
        if (Build.VERSION.SDK_INT >= 23) {
            return Build.VERSION.SDK_INT + "_" + Build.VERSION.PREVIEW_SDK_INT;
        }
        return Build.VERSION.SDK_INT + "_0";
    }
}
