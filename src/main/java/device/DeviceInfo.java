package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.UUID;

import app.prefs2.SdkEnvironment;

/**
 * The device facts the app sends with requests and puts in its web views' user agent. The phone
 * ids (IMEI, IMSI) are read only where the system still hands them out, else null; the MAC
 * address is never handed out to apps, so it is null.
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private static final String PREFS = "device_info";
    private static final String KEY_CLIENT_ID = "client_unique_id";

    private static String sClientUniqueId;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The device part of the user agent, as "android/33; Google Pixel 5; 1080x2340".
     */
    public String getUserAgentInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "android/" + Build.VERSION.SDK_INT + "; " + Build.MANUFACTURER + " " + Build.MODEL + "; "
                + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public String getDeviceInfo(Context context) {
        return getUserAgentInfo(context);
    }

    public String getDeviceDescription(Context context) {
        return getUserAgentInfo(context);
    }

    /**
     * The system web view's user agent.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent");
        }
    }

    public static String getAndroidId() {
        Context context = SdkEnvironment.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        TelephonyManager telephony = telephony();
        try {
            return telephony == null ? null : telephony.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        TelephonyManager telephony = telephony();
        try {
            return telephony == null ? null : telephony.getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getMac() {
        return null;
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getClientUniqueId() {
        if (sClientUniqueId == null) {
            Context context = SdkEnvironment.getInstance().getApplication();
            if (context == null) {
                return null;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_CLIENT_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_CLIENT_ID, id).apply();
            }
            sClientUniqueId = id;
        }
        return sClientUniqueId;
    }

    private static TelephonyManager telephony() {
        Context context = SdkEnvironment.getInstance().getApplication();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
