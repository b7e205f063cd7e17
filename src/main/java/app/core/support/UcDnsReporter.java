/*
 * Builds UCDNS analytics events and logs them through MagaManager.INSTANCE.log under the ctBase
 * category: DNS changes, requests, failures and response codes. Each report fills a HashMap keyed
 * by the constants declared here. reportCode, reportFail and reportRequest log only when
 * UcDnsHelper's isWA flag is on, while reportDymChange logs without checking the flag. reportCode
 * also truncates long text, stamps the current time and network type, and adds the local IP on
 * mobile networks through getLocalIp.
 */
package app.core.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.util.TimeUtil;
import com.r2.diablo.arch.component.networkbase.core.NetworkState;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import network.NetworkStateProvider;
import network.stats.StatisticsManager;

/**
 * UCDNS WA
 */
public class UcDnsReporter {

    /**
     * Category under which every event from this class is logged.
     */
    public static final String CATEGORY_BASE = "ctBase";
    // action
    public static final String ACTION_UCDNS_DYM = "act_ucdns_dym";
    public static final String ACTION_UCDNS_REQ = "act_ucdns_req";
    public static final String ACTION_UCDNS_FAIL = "act_ucdns_fail";
    public static final String ACTION_UCDNS_CODE = "act_ucdns_code";

    // 限制一次的发送大小
    static final int MAX_SIZE = 255;

    // DYM
    public static final String UCDNS_DYM_OLD = "ucdns_dym_old";
    public static final String UCDNS_DYM_NEW = "ucdns_dym_new";

    // DNS请求
    public static final String UCDNS_REQ_SERVER = "ucdns_req_server";
    public static final String UCDNS_REQ_DOMAIN = "ucdns_req_domain";
    public static final String UCDNS_REQ_IP = "ucdns_req_ip";

    // DNS失败
    public static final String UCDNS_FAIL_DOMAIN = "ucdns_fail_domain";
    public static final String UCDNS_FAIL_IP = "ucdns_fail_ip";

    // CODE
    public static final String UCDNS_CODE_SERVER = "ucdns_code_server";
    public static final String UCDNS_CODE_REQUEST = "ucdns_code_request";
    public static final String UCDNS_CODE_NUM = "ucdns_code_num";
    public static final String UCDNS_CODE_RESPONSE = "ucdns_code_response";
    public static final String UCDNS_CODE_CURRENT_TIME = "ucdns_code_current_time";
    public static final String UCDNS_CODE_NET_TYPE = "ucdns_code_net_type ";
    public static final String UCDNS_CODE_CURRENT_IP = "ucdns_code_current_ip";
    public static final String UCDNS_CODE = "ucdns_code";

    /**
     * Returns the device IP as text, or the empty string when none is found. With Wi-Fi enabled it
     * decodes the Wi-Fi connection's int address; otherwise it scans every network interface.
     */
    public static String getLocalIp(@NonNull Context context) {
        String ipAddress = "";
        // Any Throwable other than a SocketException from the interface scan is rethrown unchanged
        // through sneakyThrow.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = (WifiInfo) PrivacyApiDelegate.delegate(wifiManager, "getConnectionInfo", new Object[0]);
                int ip = (Integer) PrivacyApiDelegate.delegate(wifiInfo, "getIpAddress", new Object[0]);
                // The int holds the low byte as the first octet: 0x0100A8C0 gives C0, A8, 00, 01,
                // that is 192.168.0.1.
                ipAddress = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
            } else {
                try {
                    // Each non-loopback address overwrites ipAddress, so the result is the last
                    // one found in enumeration order.
                    for (Enumeration<NetworkInterface> networkInterfaceList = NetworkInterface.getNetworkInterfaces(); networkInterfaceList.hasMoreElements(); ) {
                        NetworkInterface networkInterface = networkInterfaceList.nextElement();
                        for (Enumeration<InetAddress> inetAddressList = networkInterface.getInetAddresses(); inetAddressList.hasMoreElements(); ) {
                            InetAddress inetAddress = inetAddressList.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                ipAddress = inetAddress.getHostAddress();
                                // The address is assigned before this check, so an IPv6 address
                                // without a scope suffix is kept whole. The continue only skips
                                // trimming.
                                if (!(inetAddress instanceof Inet4Address)) {
                                    // IPv6 text may end in a %scope suffix; fe80::1%wlan0 becomes
                                    // fe80::1.
                                    int scopeInfoPos = ipAddress.indexOf("%");
                                    if (scopeInfoPos < 0) {
                                        continue;
                                    } else {
                                        ipAddress = ipAddress.substring(0, scopeInfoPos);
                                    }
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    // A failed interface scan is logged, and whatever address was found before the
                    // failure is returned.
                    Log.w("UCDNS", e);
                }

            }
        } catch (Throwable t) {
            // 原样抛出受检异常
            throw sneakyThrow(t);
        }
        return ipAddress;
    }

    /**
     * Logs whenever it is called; UcDnsHelper calls it only when its flag is on. HashMap accepts
     * the null old value from a first assignment.
     */
    public static void reportDymChange(String oldDns, String newDns) {
        HashMap<String, String> params = new HashMap<>();
        params.put(UCDNS_DYM_OLD, oldDns);
        params.put(UCDNS_DYM_NEW, newDns);
        MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_DYM, params);
    }

    public static void reportCode(String server, String request, String num, String response, String code) {
        if (UcDnsHelper.getInstance().isWaEnabled()) {
            HashMap<String, String> params = new HashMap<>();
            params.put(UCDNS_CODE_SERVER, server);
            // A null request or response throws NullPointerException here. Text longer than
            // MAX_SIZE is cut, so a 300-character request keeps its first 255 characters.
            int requestLen = request.length();
            if (requestLen > MAX_SIZE) {
                request = request.substring(0, MAX_SIZE);
            }
            params.put(UCDNS_CODE_REQUEST, request);
            params.put(UCDNS_CODE_NUM, num);
            int responseLen = response.length();
            if (responseLen > MAX_SIZE) {
                response = response.substring(0, MAX_SIZE);
            }
            params.put(UCDNS_CODE_RESPONSE, response);
            // Time of the report, formatted by TimeUtil from the current epoch milliseconds.
            params.put(UCDNS_CODE_CURRENT_TIME, TimeUtil.formatTime(System.currentTimeMillis()));
            int netType = StatisticsManager.getNetworkType();
            String ip = "";
            // The IP is looked up only on a mobile network; on any other network, or with no
            // state, an empty string is sent.
            NetworkState networkState = NetworkStateProvider.getNetworkState(MagaManager.INSTANCE.mContext);
            if (networkState != null && networkState.isMobileNet()) {
                ip = getLocalIp(MagaManager.INSTANCE.mContext);
            }
            // The numeric network type is stored as its decimal string.
            params.put(UCDNS_CODE_NET_TYPE, "" + netType);
            params.put(UCDNS_CODE_CURRENT_IP, ip);
            params.put(UCDNS_CODE, code);
            MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_CODE, params);
        }
    }

    /**
     * Failure event with the domain and the host that failed, logged only when the flag is on.
     */
    public static void reportFail(String domain, String host) {
        if (UcDnsHelper.getInstance().isWaEnabled()) {
            HashMap<String, String> params = new HashMap<>();
            params.put(UCDNS_FAIL_DOMAIN, domain);
            params.put(UCDNS_FAIL_IP, host);
            MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_FAIL, params);
        }
    }

    /**
     * Request event with the UCDNS server, the domain and the host, logged only when the flag is
     * on.
     */
    public static void reportRequest(String ucdnsIp, String domain, String host) {
        if (UcDnsHelper.getInstance().isWaEnabled()) {
            HashMap<String, String> params = new HashMap<>();
            params.put(UCDNS_REQ_SERVER, ucdnsIp);
            params.put(UCDNS_REQ_DOMAIN, domain);
            params.put(UCDNS_REQ_IP, host);
            MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_REQ, params);
        }
    }

    /**
     * Rethrows checked throwables without declaring them, since the cast to T is erased at
     * runtime.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
