// Stand-in for the Aegis security SDK's device-fingerprint collector (outside SDK, not served):
// it collects nothing and answers empty values.
package deviceinfo;

import android.content.Context;

public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static String getImei(Context context) { return ""; }

    public static String getMacAddress(Context context) { return ""; }

    public static String getImsi(Context context) { return ""; }

    public static String getCpuInfo(Context context) { return ""; }

    public static String getCreateTime(Context context) { return ""; }

    public static String getBootInfo(Context context) { return ""; }

    public static String getSysIns(Context context) { return ""; }

    public static String getAppIns(Context context) { return ""; }

    public static String getXposedInfo() { return ""; }

    public static String getModuleInfo() { return ""; }

    public static String getAdbStatus(Context context) { return ""; }

    public static String getAccessibilityInfo(Context context) { return ""; }

    public static String getBatteryInfo(Context context) { return ""; }

    public static String getQeInfo() { return ""; }

    public static String getScreenshotInfo(Context context) { return ""; }

    public static String getBssInfo(Context context) { return ""; }

    public static String getSpeedInfo(Context context) { return ""; }

    public static String getCid() { return ""; }

    public static String getNetInfo(Context context) { return ""; }

    public static String getCoreCount() { return ""; }
}
