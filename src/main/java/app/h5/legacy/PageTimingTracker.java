/*
 * Times the steps of a browser page's creation and stores each step's duration in stageTimings.
 * startCreateTrace must run first: it sets createTime and lastStageTime, and each mark method then
 * stores the time since the previous mark and moves lastStageTime forward, so stored values are
 * step durations that depend on call order. Report methods store a total since createTime and pass
 * the whole map to WVHAManager.uploadApmStage. Trace ids come from static counters shared by all
 * instances, one for activity pages and one for fragment pages.
 */
package app.h5.legacy;

import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.ha.WVHAManager;

import androidx.annotation.NonNull;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.b_2;
import com.taobao.pha.core.utils.d_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTimingTracker {
    private static String logTag = "c";
    public Map<String, String> extraInfo = null;
    /**
     * Keys are step names and values are Long millisecond durations; repeating a step overwrites
     * its earlier value.
     */
    public Map<String, Object> stageTimings = new HashMap<>(1);
    public long createTime = 0L;
    /**
     * Stays 0 until startCreateTrace, and a mark made before that stores the whole current epoch
     * time.
     */
    private long lastStageTime = 0L;
    private long webViewInitTime = 0L;
    private boolean isActivityPage;
    private String pageId;
    /**
     * Static, so the counts run across every tracker in the process; incrementCounter advances
     * only the one for this page's type.
     */
    private static int activityCounter = 0;
    private static int fragmentCounter = 0;

    public PageTimingTracker(@NonNull String pageId, boolean isActivityPage) {
        this.pageId = pageId;
        this.isActivityPage = isActivityPage;
    }

    /**
     * Reads the counter's current value, so a page of the same type started in between changes the
     * id this tracker returns. Example: after three activity pages have started, any activity
     * tracker returns BA_3.
     */
    private String buildTraceId() {
        return this.isActivityPage ?
                "BA_" + activityCounter :
                "BF_" + fragmentCounter;
    }

    private void incrementCounter() {
        if (isActivityPage) {
            activityCounter += 1;
        } else {
            fragmentCounter += 1;
        }
    }

    public String getPageId() {
        return pageId;
    }

    public Map<String, String> getExtras() {
        return extraInfo;
    }

    public void markBaseFilterCost() {
        // As in most mark methods, the clock is read three times, so the value passed to d_2.g,
        // the stored duration and the new lastStageTime can differ by a millisecond.
        d_2.g(logTag, "BrowserActivity.UrlpreLoadFilter.baseFilterate cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("UrlpreLoadFilter.baseFilterate cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void reportCreateEnd() {
        d_2.g(logTag, "BrowserActivity.onCreate end: " + System.currentTimeMillis() + ", cost:" + ((System.currentTimeMillis() - createTime)));
        // Stores the total since createTime rather than since the last mark, passes the full map
        // with all earlier steps, and leaves lastStageTime unchanged.
        stageTimings.put("onCreate end by prefilter.basefiltrate cost", System.currentTimeMillis() - createTime);
        WVHAManager.uploadApmStage("BrowserActivity.onCreate", stageTimings);
    }

    public void markDealConfigCost() {
        d_2.g(logTag, "BrowserActivity.dealConfifg cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("dealConfig cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void markDealBundleCost() {
        d_2.g(logTag, "BrowserActivity.dealBundle cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("dealBundle cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void markDealQueryCost() {
        d_2.g(logTag, "BrowserActivity.dealQuery cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("dealQuery cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void markDealUrlCost() {
        d_2.g(logTag, "BrowserActivity.dealURL cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("dealUrl cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void reportToExBrowser() {
        d_2.g(logTag, "BrowserActivity.onCreate end: " + System.currentTimeMillis() + ", cost:" + ((System.currentTimeMillis() - createTime)));
        stageTimings.put("to exbrowser cost", System.currentTimeMillis() - createTime);
        WVHAManager.uploadApmStage("BrowserActivity.onCreate", stageTimings);
    }

    /**
     * Uses the same key as reportPrefilterFiltrateEnd, so whichever of the two runs later replaces
     * the other's value in the map.
     */
    public void reportFiltrateEnd() {
        d_2.g(logTag, "BrowserActivity.onCreate end: " + System.currentTimeMillis() + ", cost:" + ((System.currentTimeMillis() - createTime)));
        stageTimings.put("onCreate end by prefilter.filtrate cost", System.currentTimeMillis() - createTime);
        WVHAManager.uploadApmStage("BrowserActivity.onCreate", stageTimings);
    }

    public void markWebViewInitJsApiCost() {
        d_2.g(logTag, "BrowserActivity.[webview-initjsapi] cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("webview-initjsapi cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void markInitJsApiCost() {
        d_2.g(logTag, "BrowserActivity.InitJsApi cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("InitJsApi cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void logJsBridgeInit() {
        // Hands the event name, trace id and current time to the b_2 chain at RVLLevel.Error;
        // nothing is stored in stageTimings.
        b_2.a(RVLLevel.Error, "BrowserActivity")
                .l("H5_initJsBridge", buildTraceId())
                .o(System.currentTimeMillis())
                .f();
    }

    public void markWebViewInitCost() {
        // Measures from webViewInitTime, set in markSuperOnCreateCost, instead of lastStageTime,
        // then moves lastStageTime forward; without that earlier call webViewInitTime is still 0.
        d_2.g(logTag, "init webveiw end: " + System.currentTimeMillis() + ", cost:" + ((System.currentTimeMillis() - webViewInitTime)));
        stageTimings.put("init webveiw cost", System.currentTimeMillis() - webViewInitTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void logWebViewInit() {
        // Reports webViewInitTime as the event time, so markSuperOnCreateCost must run first; it
        // also passes whether WVCore reports UC support to d_2.g.
        d_2.g(logTag, "init webveiw start: " + webViewInitTime);
        b_2.a(RVLLevel.Error, "BrowserActivity")
                .l("H5_initWebview", buildTraceId())
                .o(webViewInitTime)
                .f();
        d_2.g("WVUCWebView", "use uc core = [" + WVCore.getInstance().isUCSupport() + "]");
    }

    public void markFiltrateCost() {
        d_2.g(logTag, "BrowserActivity.UrlpreLoadFilter.filtrate cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("UrlpreLoadFilter.filtrate cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void reportPrefilterFiltrateEnd() {
        d_2.g(logTag, "BrowserActivity.onCreate end: " + System.currentTimeMillis() + ", cost:" + ((System.currentTimeMillis() - createTime)));
        stageTimings.put("onCreate end by prefilter.filtrate cost", System.currentTimeMillis() - createTime);
        WVHAManager.uploadApmStage("BrowserActivity.onCreate", stageTimings);
    }

    public void reportLoadUrlEnd() {
        // Unlike the other report methods, the stored value is the time since the last mark; the
        // total since createTime appears only in the d_2.g message.
        d_2.g(logTag, "BrowserActivity.[loadurl-end] cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("loadurl-end cost", System.currentTimeMillis() - lastStageTime);
        WVHAManager.uploadApmStage("BrowserActivity.onCreate", stageTimings);
        d_2.g(logTag, "BrowserActivity.onCreate end: " + System.currentTimeMillis() + ", cost:" + ((System.currentTimeMillis() - createTime)));
        JSONObject jsonObjectOnCreate = new JSONObject();
        try {
            // A JSONException from put is caught and its stack trace printed, so this method does
            // not throw it.
            jsonObjectOnCreate.put("stageName", "onCreage");
            jsonObjectOnCreate.put("beginTime", createTime);
            jsonObjectOnCreate.put("endTime", System.currentTimeMillis());
            jsonObjectOnCreate.put("thread", Thread.currentThread().getName());
        } catch (JSONException e) {
            // 不用理睬
            e.printStackTrace();
        }
    }

    public void startCreateTrace() {
        // createTime and lastStageTime get the same instant, and the counter is advanced before
        // the trace id is built, so the first activity page gets BA_1 rather than BA_0.
        lastStageTime = createTime = System.currentTimeMillis();
        d_2.g(logTag, "BrowserActivity.onCreate start time: " + createTime);
        incrementCounter();
        b_2.a(RVLLevel.Error, "BrowserActivity")
                .l("H5_initContainer", buildTraceId())
                .o(createTime)
                .f();
    }

    public void markPreloadUrlCost() {
        d_2.g(logTag, "BrowserActivity.[wopc-preloadurl] cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("wopc-preloadurl cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void markSuperOnCreateCost() {
        d_2.g(logTag, "BrowserActivity.superOnCreate cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("superOnCreate cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
        // Besides closing this step, sets webViewInitTime, the start point for markWebViewInitCost
        // and logWebViewInit.
        webViewInitTime = System.currentTimeMillis();
    }

    public void markLoadUrlCost() {
        // Stores the duration without passing anything to d_2.g.
        stageTimings.put("loadurl cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void markUrlFilterLoadUrlCost() {
        d_2.g(logTag, "BrowserActivity.[urlfilter-loadurl] cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("urlfilter-loadurl cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
    }

    public void markInitWopcCost() {
        d_2.g(logTag, "BrowserActivity.InitWopc cost time: " + (System.currentTimeMillis() - lastStageTime));
        stageTimings.put("InitWopc cost", System.currentTimeMillis() - lastStageTime);
        lastStageTime = System.currentTimeMillis();
        // After storing the step, also hands the H5_filtrate event with the trace id and current
        // time to the b_2 chain.
        b_2.a(RVLLevel.Error, "BrowserActivity")
                .l("H5_filtrate", buildTraceId())
                .o(System.currentTimeMillis())
                .f();
    }
}
