/*
 * Builds a report page URL on the H5 service host and opens it in the in-app browser page, passing
 * toolbar mode 2.
 */
package report;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.UrlUtils;

import java.util.Map;

import app.util.BundleBuilder2;

/**
 * 举报 页面链接
 */
public class ReportNavigator {
    /**
     * Same as openReportWithParams with no extra parameters.
     */
    public static void openReport(int sceneType, String targetUcid) {
        openReportWithParams(sceneType, targetUcid, null);
    }

    public static void openReportWithParams(int sceneType, String targetUcid, Map<String, String> params) {
        String reportUrl = NGHost.H5_SERVICE.getHost();
        //举报入口 /information/action/report?sceneType=<sceneType>&targetRelUcid=<targetRelUcid>
        String finalUrl = UrlUtils.appendParam(reportUrl + "/information/action/report", "sceneType", String.valueOf(sceneType));
        finalUrl = UrlUtils.appendParam(finalUrl, "targetRelUcid", targetUcid);
        if (params != null && !params.isEmpty()) {
            for (String s : params.keySet()) {
                finalUrl = UrlUtils.appendParam(finalUrl, s, params.get(s));
            }
        }
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.BROWSER,
                new BundleBuilder2().putString("url", finalUrl).putInt("toolbar_mode", 2).create());
    }
}
