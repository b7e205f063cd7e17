/*
 * Identifies the device maker from Build.MANUFACTURER, which is read once into a static field, and
 * adds an extra check for one permission. isPermissionGranted tests only READ_PHONE_STATE, by
 * asking whether a device ID can be read; every other permission passes. hasDeviceId passes any
 * failure through rethrow, so the checked exception reaches isPermissionGranted, which logs it and
 * answers false.
 */
package com.youku.runtimepermission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.File;
import java.io.IOException;

public class RomUtils {
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    public static final String MANUFACTURER_XIAOMI = "XIAOMI";
    public static final String MANUFACTURER_MEIZU = "meizu";
    public static final String MANUFACTURER_OPPO = "OPPO";
    public static final String MANUFACTURER_VIVO = "vivo";

    private static final String MANUFACTURER;
    private static final String LOG_TAG = "runtimepermission";

    static {
        MANUFACTURER = android.os.Build.MANUFACTURER;
    }

    /**
     * 获取 Rom 厂商
     */
    public static String getManufacturer() {
        return MANUFACTURER;
    }

    /**
     * Returns true for any permission other than READ_PHONE_STATE. A null permission makes the
     * string switch throw NullPointerException, which is caught and gives false. An Error from
     * hasDeviceId is not an Exception, so it propagates.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        boolean ret = true;
        try {
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    ret = hasDeviceId(context);
                    break;
            }
            Logger.d(LOG_TAG, "isGranted for Rom: " + getManufacturer() + "：context = [" + context + "], permission = [" + permission + "]: result: " + ret);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(LOG_TAG, "Exception Raised in #isPermissionGranted from Rom " + getManufacturer() + ":  ", e);
            return false;
        }
    }

    /**
     * 判断是否为华为 Rom
     */
    public static boolean isHuawei() {
        // Every maker test uses equalsIgnoreCase, so the mixed casing of the constants does not
        // matter. A null MANUFACTURER simply gives false.
        return MANUFACTURER_HUAWEI.equalsIgnoreCase(MANUFACTURER);
    }

    public static boolean isMeizu() {
        return MANUFACTURER_MEIZU.equalsIgnoreCase(MANUFACTURER);
    }

    public static boolean isOppo() {
        return MANUFACTURER_OPPO.equalsIgnoreCase(MANUFACTURER);
    }

    public static boolean isVivo() {
        return MANUFACTURER_VIVO.equalsIgnoreCase(MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return MANUFACTURER_XIAOMI.equalsIgnoreCase(MANUFACTURER);
    }

    @SuppressLint("HardwareIds")
    private static boolean hasDeviceId(Context context) throws Exception {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Hands the TelephonyManager and the method name getDeviceId to PrivacyApiDelegate. A
            // non-String result fails the cast, and that ClassCastException travels through
            // rethrow, so isPermissionGranted returns false.
            CharSequence deviceId = (String) PrivacyApiDelegate.delegate(tm, "getDeviceId", new Object[0]);
            return !TextUtils.isEmpty(deviceId);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean canListPicturesDir() throws Exception {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = new File(picturesDir.getPath()).listFiles();
        return files != null;
    }

    private static boolean canWriteExternalStorage() throws Exception {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File targetFile = new File(picturesDir.getPath(), LOG_TAG);
        if (!targetFile.exists()) {
            try {
                return targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return targetFile.delete();
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
