package cn.brivovia.library.util;

import android.content.Context;
import android.os.Build;

/**
 * A one-line description of the device and app, used as the download user agent.
 */
public class DeviceInfoUtil {

    public static String getDeviceInfo(Context context) {
        return UserAgentUtil.getUserAgent(context) + " (" + Build.MANUFACTURER + "; " + Build.MODEL + "; Android "
                + Build.VERSION.RELEASE + ")";
    }
}
