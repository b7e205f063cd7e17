/*
 * Hook run before navigation that starts a TSchedule preload for the target url. Both entry points
 * require a url and the remote flag nav_enable, and they skip navigations from a browser or whose
 * normalized url equals the normalized referrer. Otherwise they open a trace section, preload
 * under the navBefore key and, when UrlFilter allows, add a pageRender step. The quiet variant
 * takes the same steps without the a_2.f calls, and every path returns true.
 */
package tschedule.build;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.tschedule.TSchedule;

import filter.UrlFilter;

import utils.ConfigUtils;
import utils.TraceLog;
import utils.UrlUtils;

public class NavBeforeHook {
    private static final String TAG = "TS.navHook";

    /**
     * The result is true on every path, so callers get no veto; the only effect is the preload.
     */
    public boolean onNavBefore(Bundle bundle) {
        if (bundle == null) {
            return true;
        }
        String url = bundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        // Defaults to false, so nothing is preloaded unless the flag is set in config.
        if (!ConfigUtils.getBoolean("nav_enable", false)) {
            return true;
        }
        String referrerUrl = bundle.getString("referrer");
        boolean fromBrowser = bundle.getBoolean("from_browser", false);
        Log.d(TAG, "navBefore.url = " + url + "; referrerUrl = " + referrerUrl + "; fromBrowser = " + fromBrowser);
        // A url equal to its referrer after normalization, such as a reload of the same page, is
        // not preloaded.
        if (fromBrowser || TextUtils.equals(UrlUtils.normalizeUrl(url), UrlUtils.normalizeUrl(referrerUrl))) {
            // 来自浏览器，或 url 与 referrer 一致，则终止
            Log.d(TAG, "navBefore。browser url, discard");
            com.taobao.android.tschedule.debug.a_2.f("导航头部拦截", null, "导航拦截阶段", "导航头部拦截", "0", "【navBefore触发】该url来自浏览器，终止",
                    UrlUtils.buildParams("url", url, "referrerUrl", referrerUrl, "fromBrowser", "" + fromBrowser));
            return true;
        }

        Log.d(TAG, "start nav before trigger, url=" + url);
        // Must be paired with the endSection below; no step in between returns early.
        TraceLog.beginSection("TScheduleNavHookerTrigger.hook");

        com.taobao.android.tschedule.debug.a_2.f("导航头部拦截", null, "导航拦截阶段", "导航头部拦截", "1", "【navBefore触发】"
                , UrlUtils.buildParams("url", url, "referrerUrl", referrerUrl, "fromBrowser", "" + fromBrowser));

        TSchedule.preload("navBefore", url, bundle);

        // 追加 pageRender 的预加载
        if(UrlFilter.shouldPreloadPageRender(url)) {
            com.taobao.android.tschedule.utils.a_2.b("pageRender", UrlUtils.normalizeUrl(url), "", "TSchedule", "NavBefore", null);
        }

        TraceLog.endSection("TScheduleNavHookerTrigger.hook");

        return true;
    }

    /**
     * bundle must not be null here, because url is read without the null check that onNavBefore
     * makes.
     */
    public boolean onNavBeforeQuiet(Bundle bundle) {
        String url = bundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        if (!ConfigUtils.getBoolean("nav_enable", false)) {
            return true;
        }

        String referrerUrl = bundle.getString("referrer");
        boolean fromBrowser = bundle.getBoolean("from_browser", false);
        Log.d(TAG, "navBefore.url = " + url + "; referrerUrl = " + referrerUrl + "; fromBrowser = " + fromBrowser);
        if (fromBrowser || TextUtils.equals(UrlUtils.normalizeUrl(url), UrlUtils.normalizeUrl(referrerUrl))) {
            // 来自浏览器，或 url 与 referrer 一致，则终止
            Log.d(TAG, "navBefore。browser url, discard");
            return true;
        }

        Log.d(TAG, "start nav before trigger, url=" + url);
        TraceLog.beginSection("TScheduleNavHookerTrigger.hook");

        TSchedule.preload("navBefore", url, bundle);

        // 追加 pageRender 的预加载
        if(UrlFilter.shouldPreloadPageRender(url)) {
            com.taobao.android.tschedule.utils.a_2.b("pageRender", UrlUtils.normalizeUrl(url), "", "TSchedule", "NavBefore", null);
        }

        TraceLog.endSection("TScheduleNavHookerTrigger.hook");

        return true;
    }
}
