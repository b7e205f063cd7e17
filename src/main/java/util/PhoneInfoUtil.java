package util;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.prefs2.SdkEnvironment;

/**
 * Phone facts sent with login requests.
 */
public class PhoneInfoUtil {

    /**
     * The SIM operator's name, or "" when there is none.
     */
    public static String getNetProvider() {
        try {
            TelephonyManager tm = (TelephonyManager) SdkEnvironment.getInstance().getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
