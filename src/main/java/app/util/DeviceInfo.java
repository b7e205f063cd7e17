package app.util;

import android.content.Context;

import app.prefs2.SdkEnvironment;

/**
 * Device and install facts for the account requests' client info; the device ids come from
 * device.DeviceInfo.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getAndroidId() {
        return device.DeviceInfo.getAndroidId();
    }

    public static String getImei() {
        return device.DeviceInfo.getImei();
    }

    public static String getImsi() {
        return device.DeviceInfo.getImsi();
    }

    public static String getMac() {
        return device.DeviceInfo.getMac();
    }

    /** When this app was first installed, in ms since the epoch; 0 where unknown. */
    public static long getFirstInstallTime() {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
