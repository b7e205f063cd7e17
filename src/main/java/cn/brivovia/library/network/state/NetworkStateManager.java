package cn.brivovia.library.network.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import app.prefs2.SdkEnvironment;
import cn.brivovia.library.network.impl.host.NGHost;

/**
 * 网络状态管理类
 * Queries the current network on each call; the calls without a context use the application of
 * SdkEnvironment.
 */
public class NetworkStateManager {
    private static final String TAG = "NetworkStateManager";
    private static final int PING_TIMEOUT_MS = 3000;

    private NetworkStateManager() {
    }

    private static Context appContext() {
        return SdkEnvironment.getInstance().getApplication();
    }

    public static NetworkState getNetworkState() {
        return getNetworkState(appContext());
    }

    public static NetworkState getNetworkState(Context context) {
        if (context == null) {
            return NetworkState.UNAVAILABLE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !(info.isConnectedOrConnecting() || info.isRoaming())) {
                return NetworkState.UNAVAILABLE;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                // 其他非移动网络类型按wifi处理
                return NetworkState.WIFI;
            }
            int subtype = info.getSubtype();
            if (subtype <= TelephonyManager.NETWORK_TYPE_CDMA && subtype != TelephonyManager.NETWORK_TYPE_UMTS
                    || subtype == TelephonyManager.NETWORK_TYPE_1xRTT
                    || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
                String extra = info.getExtraInfo();
                return extra != null && extra.contains("wap") ? NetworkState.NET_2G_WAP : NetworkState.NET_2G;
            }
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                return NetworkState.NET_4G;
            }
            if (subtype == TelephonyManager.NETWORK_TYPE_NR) {
                return NetworkState.NET_5G;
            }
            return NetworkState.NET_3G;
        } catch (Exception e) {
            Log.w(TAG, "query network failed", e);
            return NetworkState.UNAVAILABLE;
        }
    }

    public static boolean isNetworkAvailable() {
        return getNetworkState().isAvailable();
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context).isAvailable();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkState(context).isWifi();
    }

    /** Whether mobile data is switched on in the settings. */
    public static boolean getDataEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the server answers a plain request within a few seconds (run off the main thread). */
    public static boolean pingOnline() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(NGHost.MTOP_SERVICE.getHost()).openConnection();
            conn.setConnectTimeout(PING_TIMEOUT_MS);
            conn.setReadTimeout(PING_TIMEOUT_MS);
            conn.setRequestMethod("HEAD");
            return conn.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The system may think the network is gone while it is not (or the reverse): when it says
     * unavailable, the server is asked before giving up.
     */
    public static boolean isNetworkAvailableWithMtopRecheck() {
        return isNetworkAvailable() || pingOnline();
    }
}
