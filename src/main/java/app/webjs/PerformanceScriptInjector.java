/*
 * Supplies a page-timing script for a WebView and runs it, reporting the outcome through
 * ScriptCallback. The script text comes from remote config when set, with the built-in default as
 * fallback. Evaluation is posted to the main thread, and an empty result counts as failure.
 */
package app.webjs;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.taobao.orange.OrangeConfig;
import com.uc.webview.export.WebView;

import app.threads2.TaskExecutors;
import monitor.ScriptCallback;

public class PerformanceScriptInjector {
    private static String configKey = "performance_js";
    private static String configGroup = "webview_monitor_config";
    /**
     * Built-in script that returns paint timings, the render type and a JSON copy of
     * performance.timing, or null. A non-empty config value overwrites this field, so that value
     * stays in use for later calls even if the config becomes empty.
     */
    private static String performanceJs = "console.log('ngPerformance.js execute');function getNGPerformance(){var performance=window.performance;var renderType=window.pha?\"pha\":(window.__INITIAL_DATA__?(window.__INITIAL_DATA__.__SSR_ENABLED__?\"SSR\":\"CSR\"):\"unavailable\");if(performance&&window.performance.timing){var pnt=performance.timing;var firstPaint=window.performance.getEntriesByType('paint')[0];var firstContentPaint=window.performance.getEntriesByType('paint')[1];var statTime={'originTime':performance.timeOrigin,'FP':firstPaint?firstPaint.startTime:null,'FCP':firstContentPaint?firstContentPaint.startTime:null,'renderType':renderType,'performance':JSON.stringify(pnt)};return statTime}else{return null}}getNGPerformance();";

    public static String getPerformanceJs() {
        return loadPerformanceJs();
    }

    private static String loadPerformanceJs() {
        String config = OrangeConfig.getInstance().getConfig(configGroup, configKey, "");
        if (!TextUtils.isEmpty(config)) {
            performanceJs = config;
        }
        return performanceJs;
    }

    /**
     * onInjectStart fires on the caller's thread before the posted task runs. A null or destroyed
     * WebView, or an empty result, ends in onInjectFailed; otherwise onInjectResult receives the
     * value.
     */
    public static void injectPerformanceJs(final ScriptCallback callback, final WebView webView) {
        callback.onInjectStart();
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (webView != null && !webView.isDestroied()) {
                    webView.evaluateJavascript(getPerformanceJs(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (TextUtils.isEmpty(value)) {
                                callback.onInjectFailed();
                            } else {
                                callback.onInjectResult(value);
                            }
                        }
                    });
                } else {
                    callback.onInjectFailed();
                }
            }
        });
    }
}
