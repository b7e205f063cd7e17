package com.r2.diablo.sdk.pha.adapter.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.jsbridge.IBridgeAPIHandler;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs a PHA bridge call "Module.method" on the WindVane plugin of that name, for an app
 * (AppController) or a web view (IWVWebView); the plugin's answer goes to the callback.
 */
public class TBAPIHandler implements IBridgeAPIHandler {

    private final Map<Object, WVPluginEntryManager> mManagers = new WeakHashMap<>();

    private synchronized WVPluginEntryManager managerOf(Object context) {
        WVPluginEntryManager manager = mManagers.get(context);
        if (manager == null) {
            if (context instanceof AppController) {
                manager = new TBJSWebViewContext((AppController) context).getWVPluginEntryManager();
            } else if (context instanceof IWVWebView) {
                IWVWebView webView = (IWVWebView) context;
                manager = new WVPluginEntryManager(webView.getContext(), webView);
            } else {
                return null;
            }
            mManagers.put(context, manager);
        }
        return manager;
    }

    @Override
    public boolean executeHandler(Object context, String name, JSONObject params, final IDataCallback callback) {
        int dot = name == null ? -1 : name.indexOf('.');
        if (dot <= 0) {
            return false;
        }
        String module = name.substring(0, dot);
        // the PHA bridge plugins hand calls to this handler; they are not run through it again
        if (TextUtils.equals(module, "PHAJSBridge") || TextUtils.equals(module, "PHABridge")) {
            return false;
        }
        WVPluginEntryManager manager = managerOf(context);
        WVApiPlugin plugin = manager == null ? null : manager.getEntry(module);
        if (plugin == null) {
            return false;
        }
        IWVWebView webView = context instanceof IWVWebView ? (IWVWebView) context : null;
        WVCallBackContext wvCallback = new WVCallBackContext(webView) {
            @Override
            public void success() {
                success("{}");
            }

            @Override
            public void success(WVResult result) {
                success(result == null ? "{}" : result.toJsonString());
            }

            @Override
            public void success(String json) {
                if (callback != null) {
                    callback.onSuccess(TextUtils.isEmpty(json) ? new JSONObject() : JSON.parseObject(json));
                }
            }

            @Override
            public void error() {
                error(new WVResult(WVResult.FAIL));
            }

            @Override
            public void error(WVResult result) {
                error(result == null ? WVResult.FAIL : result.toJsonString());
            }

            @Override
            public void error(String json) {
                if (callback != null) {
                    callback.onFail(json);
                }
            }
        };
        return plugin.execute(name.substring(dot + 1), params == null ? "{}" : params.toJSONString(), wvCallback);
    }
}
