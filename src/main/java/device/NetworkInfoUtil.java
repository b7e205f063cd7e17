package device;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.prefs2.SdkEnvironment;

/**
 * Network facts of the SIM for the account requests' device params.
 */
public final class NetworkInfoUtil {

    private NetworkInfoUtil() {
    }

    /** The SIM's operator code (MCC and MNC), "" without a SIM. */
    public static String getSi() {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephony == null ? null : telephony.getSimOperator();
            return operator == null ? "" : operator;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
