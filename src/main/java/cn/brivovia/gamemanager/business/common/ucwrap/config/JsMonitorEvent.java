/*
 * Exposes onEvent to page scripts through both the Android and UC WebView bridge annotations, and
 * turns each call into a business log entry named by the event, with the JSON arguments attached.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.config;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.atlog.BizLogBuilder;

import app.threads2.TaskExecutors;

public class JsMonitorEvent {
    private static final String logTag = "JsMonitorEvent";

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    @Keep
    public void onEvent(final String eventName, final String argsJson) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Parsing and logging run inside the Runnable handed to TaskExecutors rather than
                // in the bridge call itself, and argsJson must be a JSON object string.
                JSONObject args = JSON.parseObject(argsJson);
                BizLogBuilder.make(eventName)
                        .setArgs(args)
                        .commit();
            }
        });
    }
}
