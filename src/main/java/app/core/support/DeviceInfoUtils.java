/*
 * Reads device identifiers: the SIM subscriber id, fetched through a privacy delegate and memoized
 * in a static field, and the utdid from UTDevice.
 */
package app.core.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.ta.utdid2.device.UTDevice;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtils {

    /**
     * Kept once a lookup returns a non-empty value; while it is empty, every call repeats the
     * lookup.
     */
    private static String subscriberId;
    private static String deviceId = "";

    public static String getSubscriberId(Context context) {
        try {
            try {
                if (TextUtils.isEmpty(subscriberId)) {
                    // The call goes through PrivacyApiDelegate by method name; a SecurityException
                    // is logged and leaves the field unchanged.
                    subscriberId = (String) PrivacyApiDelegate.delegate(
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
                            "getSubscriberId", new Object[0]);
                }
            } catch (SecurityException e) {
                Log.w("Maso_BusinessUtil", e);
            }
            // Turns a null or failed lookup into the empty string, so callers never receive null.
            if (TextUtils.isEmpty(subscriberId)) {
                subscriberId = "";
            }
            return subscriberId;
        } catch (Throwable t) {
            // 原样抛出受检异常
            throw sneakyThrow(t);
        }
    }

    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    /**
     * Rethrows any Throwable without declaring it; the cast to T is erased at runtime, so checked
     * exceptions pass through unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
