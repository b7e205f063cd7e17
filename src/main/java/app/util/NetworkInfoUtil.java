package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.network.NetworkUtil;
import app.prefs2.SdkEnvironment;

/**
 * Network facts the account requests send: whether a network is up, and the wifi's name and
 * access point. Empty where the system gives none.
 */
public final class NetworkInfoUtil {

    private NetworkInfoUtil() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        return NetworkUtil.isNetworkAvailable() && NetworkUtil.isWifi();
    }

    /** On a network that is not wifi: mobile data. */
    public static boolean isMobileConnected() {
        return NetworkUtil.isNetworkAvailable() && !NetworkUtil.isWifi();
    }

    private static WifiInfo wifiInfo() {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** The wifi's name without the quotes the system puts around it. */
    public static String getSsid() {
        WifiInfo info = wifiInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBssid() {
        WifiInfo info = wifiInfo();
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }
}
