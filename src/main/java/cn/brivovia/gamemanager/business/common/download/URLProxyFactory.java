/*
 * Rewrites download URLs for the downloader: createUrlProxy returns a URLProxy whose getURL logs
 * each URL and passes it through replaceHostIfNeeded. When the device is off WiFi and DayukaConfig
 * is enabled, a host found in the configured list is swapped for the configured proxy host,
 * keeping the scheme, user info, port, path and query. When rewriting is attempted but cannot go
 * ahead, the original URL is returned and a tech event is logged with a reason code and the
 * original host.
 */
package cn.brivovia.gamemanager.business.common.download;

import android.text.TextUtils;

import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.base.downloader.core.URLProxy;


import java.net.URL;
import java.util.List;

import log.Logger2;

public class URLProxyFactory {

    private static final String replaceErrorEvent = "dayuka_replace_error";

    /**
     * 判定是否需要替换大鱼卡。
     * 条件是：
     * 1、非WiFi环境
     * 2、域名在 可替换 的列表里
     * 3、switch 打开
     */
    public static URL replaceUrl(URL url) {
        return replaceHostIfNeeded(url);
    }

    /**
     * Receives a host despite the parameter name. A match needs exact string equality with a list
     * entry, and a null or empty list matches nothing.
     */
    private static boolean isInReplaceList(String url) {
        List<String> hostList = getReplaceList();
        if (hostList == null || hostList.size() == 0 || TextUtils.isEmpty(url)) {
            return false;
        }
        for (String host : hostList) {
            if (url.equals(host)) {
                return true;
            }
        }
        return false;
    }

    public static URLProxy createUrlProxy() {
        return new URLProxy() {
            @Override
            public URL getURL(URL orgUrl) {
                Logger2.debug("Dayuka# orgUrl:" + orgUrl);
                URL replaceUrl = replaceUrl(orgUrl);
                Logger2.debug("Dayuka# replaceUrl:" + replaceUrl);
                return replaceUrl;
            }
        };
    }

    private static List<String> getReplaceList() {
        return DayukaConfig.dayukaReplaceList();
    }

    private static URL replaceHostIfNeeded(URL originUrl) {
        if (originUrl == null) {
            return null;
        }
        String host = originUrl.getHost();
        // Rewriting is considered only when the device is not on WiFi and DayukaConfig is
        // enabled.
        boolean needReplace = (NetworkStateManager.getNetworkState() != NetworkState.WIFI) &&
                DayukaConfig.isDayukaEnable();
        // Reason codes in k1 are 1 for a host not in the list, 2 for an empty proxy host, and 3
        // for a rebuilt URL that is rejected. Code 1 is logged for each off-WiFi URL with an
        // unlisted host.
        if (needReplace) {
            if (!isInReplaceList(host)) {
                BizLogBuilder2.makeTech(replaceErrorEvent).setArgs("k1", 1).setArgs("k2", originUrl.getHost()).commit();
                return originUrl;
            }
            String dayukaHost = DayukaConfig.dayukaHost();
            if (TextUtils.isEmpty(dayukaHost)) {
                BizLogBuilder2.makeTech(replaceErrorEvent).setArgs("k1", 2).setArgs("k2", originUrl.getHost()).commit();
                return originUrl;
            }
            String externalForm = originUrl.toExternalForm();
            int hostStart = externalForm.indexOf("//") + 2 + originUrl.getAuthority().lastIndexOf('@') + 1;
            String newUrl = externalForm.substring(0, hostStart) + dayukaHost
                    + externalForm.substring(hostStart + host.length());
            try {
                return new URL(newUrl);
            } catch (Exception e) {
                BizLogBuilder2.makeTech(replaceErrorEvent).setArgs("k1", 3).setArgs("k2", originUrl.getHost()).commit();
                return originUrl;
            }
        } else {
            return originUrl;
        }
    }
}
