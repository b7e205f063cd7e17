/*
 * Static helpers for network and process state. updateNetType reads the active connection through
 * ConnectivityManager and stores a coarse category in the shared static netType, using mapSubtype
 * to sort cellular subtypes into 2G, 3G or 4G. appContext has to be assigned before updateNetType
 * does anything, since it returns untouched while the context is null. The other helpers cut URLs
 * at their query or fragment, split underscore-separated text and test for the main process.
 */
package app.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import util.ProcessUtils;

/**
 * 网络工具类
 *
 */
public class NetworkUtils2 {
    public static volatile Context appContext;

    public static boolean inited;

    /**
     * Holds one of the NET_TYPE_* codes. It starts at 0 (UNKNOWN) and changes only when
     * updateNetType runs.
     */
    public static int netType;

    public static final int NET_TYPE_UNKNOWN = 0;

    public static final int NET_TYPE_WIFI = 1;

    public static final int NET_TYPE_2G = 2;

    public static final int NET_TYPE_3G = 3;

    public static final int NET_TYPE_4G = 4;



    @TargetApi(3)
    public static void updateNetType() {
        if (appContext == null) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // With no active network, or one that is not connected, the type resets to UNKNOWN
            // rather than keeping the last value.
            if (networkInfo == null || !networkInfo.isConnected()) {
                netType = NET_TYPE_UNKNOWN;
                return;
            }
            // Only mobile and Wi-Fi are handled. Any other connection type, or an exception caught
            // below, leaves netType at its previous value.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = mapSubtype(networkInfo.getSubtype(), networkInfo.getSubtypeName());
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NET_TYPE_WIFI;
            }
        } catch (Exception e) {
        }
    }



    public static String stripUrlQuery(String pageUrl) {
        try {
            if (TextUtils.isEmpty(pageUrl)) {
                return "";
            }

            if (pageUrl.startsWith("//")) {
                pageUrl = "http:" + pageUrl;
            }

            int start = pageUrl.indexOf("?");
            if (start != -1) {
                pageUrl = pageUrl.substring(0, start);
            } else {
                start = pageUrl.indexOf("#");
                if (start != -1) {
                    pageUrl = pageUrl.substring(0, start);
                }
            }
        } catch (Exception e) {
            pageUrl = "";
        }

        return pageUrl;
    }

    /**
     * 是否是主进程。
     */
    public static boolean isMainProcess() {
        // Defaults to true, so an exception or an empty main or current process name both count as
        // the main process.
        boolean isMainProcess = true;
        try {
            String mainProcessName = ProcessUtils.getMainProcessName(appContext);
            String currProcessName = ProcessUtils.getProcessNameByPid(appContext, Process.myPid());
            if (!TextUtils.isEmpty(mainProcessName) && !TextUtils.isEmpty(currProcessName)) {
                isMainProcess = currProcessName.equalsIgnoreCase(mainProcessName);
            }
        } catch (Throwable ignored) {
        }
        return isMainProcess;
    }

    /**
     * Sorts a cellular subtype into a generation by its TelephonyManager code, falling back to the
     * subtype name.
     */
    private static int mapSubtype(int subtype, String subtypeName) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_TYPE_4G;
            default:
                // Reached by any code not listed above, including newer ones. These return UNKNOWN
                // unless the name matches one of these three strings, case-insensitively, in which
                // case they count as 3G.
                if ("TD-SCDMA".equalsIgnoreCase(subtypeName) || "WCDMA".equalsIgnoreCase(subtypeName)
                        || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                    return NET_TYPE_3G;
                }
                return NET_TYPE_UNKNOWN;
        }
    }



    /**
     * Returns null rather than an empty array for null or empty input. String.split keeps inner
     * empty parts but drops trailing ones, so "a__b" gives ["a", "", "b"] and "a_" gives ["a"].
     */
    public static String[] splitUnderscore(String args) {
        if (TextUtils.isEmpty(args)) {
            return null;
        }
        return args.split("_");
    }


}
