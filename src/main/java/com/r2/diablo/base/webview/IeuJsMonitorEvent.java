package com.r2.diablo.base.webview;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * The "ieuMonitor" js object of the web views: pages report monitor events to it, which go to the
 * web view component's stat handler.
 */
public class IeuJsMonitorEvent {

    /**
     * @param event  the event name
     * @param params its fields as a JSON object, or null
     */
    @JavascriptInterface
    public void postMessage(String event, String params) {
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            try {
                JSONObject json = JSON.parseObject(params);
                for (String key : json.keySet()) {
                    args.put(key, json.getString(key));
                }
            } catch (Exception e) {
                args.put("params", params);
            }
        }
        DiablobaseWebView.getInstance().getBizStatHandler().stat(event, args);
    }
}
