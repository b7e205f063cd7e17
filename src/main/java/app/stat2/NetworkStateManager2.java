/*
 * Classifies the current connection as unavailable, Wi-Fi, 2G, 2G WAP, 3G or 4G and attaches a
 * detail string and the carrier name to the returned state. getNetworkState and isNetworkAvailable
 * both run a fresh query through queryNetworkState on every call; only the ConnectivityManager and
 * TelephonyManager handles are cached in static fields after first use. Exceptions during
 * classification are logged and the result falls back to UNAVAILABLE.
 */
package app.stat2;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.selberix.ucc.core.export.dependencies.impl.stat.NetworkState;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import utility.Logger2;

/**
 * 网络状态管理类
 *
 */

public class NetworkStateManager2 {

    private static final String TAG = "NetworkStateManager";
    public static final String NETWORK_STATE_CHANGED = "network_state_changed";
    private static NetworkStateManager2 instance;
    /**
     * Fetched on the first query and reused by later ones, whatever Context they pass.
     */
    private static ConnectivityManager connectivityManager;
    private static TelephonyManager telephonyManager;

    private NetworkStateManager2() {
    }

    /**
     * 1.检测可用的wifi网络
     * 2.检测可用的2G,3G,wap网络
     */
    private static NetworkState queryNetworkState(Context context) {

        NetworkState state = null;
        NetworkInfo activeInfo = null;
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            activeInfo = connectivityManager.getActiveNetworkInfo();
            // When the system reports no active network, an available Wi-Fi network is preferred
            // over mobile as the fallback.
            if (activeInfo == null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isAvailable()) {
                    activeInfo = wifiInfo;
                } else if (mobileInfo != null && mobileInfo.isAvailable()) {
                    activeInfo = mobileInfo;
                }
            }
            // A network that is roaming counts even if it is not connected or connecting.
            if (activeInfo != null && (activeInfo.isConnectedOrConnecting() || activeInfo.isRoaming())) {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    state = NetworkState.WIFI;
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Subtype values up to NETWORK_TYPE_CDMA, except UMTS, count as 2G, and APN extra info
                    // containing "wap" selects the WAP variant.
                    if (activeInfo.getSubtype() <= TelephonyManager.NETWORK_TYPE_CDMA
                            && activeInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_UMTS) {
                        if (isWapProxy(activeInfo.getExtraInfo())) {
                            state = NetworkState.NET_2G_WAP;
                        } else {
                            state = NetworkState.NET_2G;
                        }
                    } else {
                        // Any other mobile subtype starts as 3G and becomes 4G only when the
                        // telephony service reports LTE; for example a UMTS subtype with an LTE
                        // network type yields NET_4G.
                        state = NetworkState.NET_3G;
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                            state = NetworkState.NET_4G;
                        }
                    }
                } else {
                    // 其他非移动网络类型按wifi处理
                    state = NetworkState.WIFI;
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.getMessage(), e);
        }
        // Reached both when nothing is connected and when classification threw, so either case
        // reports UNAVAILABLE.
        if (state == null) {
            state = NetworkState.UNAVAILABLE;
        }
        // Wi-Fi, including other non-mobile types mapped to it, gets the fixed extra "wifi"; other
        // states with a network info get its extra info or subtype name, and UNAVAILABLE with no
        // network info gets no extra.
        if (state == NetworkState.WIFI) {
            state.setExtra("wifi");
        } else if (activeInfo != null) {
            state.setExtra(getNetworkDetail(activeInfo));
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        String operator = null;
        try {
            operator = (String) PrivacyApiDelegate.delegate(telephonyManager, "getNetworkOperatorName", new Object[]{});
        } catch (Throwable e) {
            Logger2.error(TAG, e.getMessage(), e);
        }
        // A null or empty carrier name, including one left by a failed delegate call, is stored as
        // "unknown".
        if (operator == null || operator.length() == 0) {
            operator = "unknown";
        }
        state.setOperator(operator);
        return state;
    }

    /**
     * Prefers the APN extra info and uses the subtype name only when that is null.
     */
    private static String getNetworkDetail(NetworkInfo info) {
        String extra = info.getExtraInfo();
        if (extra == null) {
            extra = info.getSubtypeName();
        }
        return extra;
    }

    public static NetworkState getNetworkState(Context context) {
        return queryNetworkState(context);
    }

    public static boolean isNetworkAvailable(Application context) {
        return getNetworkState(context) != NetworkState.UNAVAILABLE;
    }

    /**
     * Case-sensitive substring test: an APN containing "wap" matches, but one containing only
     * "WAP" in upper case does not.
     */
    private static boolean isWapProxy(String apn) {
        return apn != null && apn.contains("wap");
    }

    public synchronized static void init() {
        if (instance == null) {
            instance = new NetworkStateManager2();
        }
    }
}
