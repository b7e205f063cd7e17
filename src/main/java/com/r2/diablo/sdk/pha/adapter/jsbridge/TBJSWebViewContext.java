/*
 * Lets plugins written for WindVane WebViews run inside a PHA app that has no real WebView, by
 * exposing the PHA AppController through the IWVWebView interface. The constructor wraps the
 * controller in AppWebView and builds a WVPluginEntryManager around that wrapper, and the context
 * owns both. Events that plugins fire through the wrapper are sent as JSON call messages to the
 * controller's app worker. After onDestroy both fields are null, so the getters must not be used
 * after it.
 */
package com.r2.diablo.sdk.pha.adapter.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.jsbridge.IJSWebViewContext;

/**
 * 淘系jsbridge的context定义
 */
public class TBJSWebViewContext implements IJSWebViewContext {

    /**
     * Implements IWVWebView with no view behind it. Most methods do nothing or return false, null,
     * 0 or an empty string. Only fireEvent, getContext, getUrl and the data-on-active pair are
     * backed by the controller or by state.
     */
    public static class AppWebView implements IWVWebView {

        /**
         * Holds whatever setDataOnActive last stored, and is null until it is first set.
         */
        private String dataOnActive = null;

        @NonNull
        private AppController controller;

        public AppWebView(@NonNull AppController controller) {
            this.controller = controller;
        }

        @Override
        public void setUserAgentString(String ua) {

        }

        @Override
        public String getUserAgentString() {
            return "";
        }

        @Override
        public void loadUrl(String url) {

        }

        @Override
        public void refresh() {

        }

        @Override
        public boolean back() {
            return false;
        }

        @Override
        public View getView() {
            return null;
        }

        /**
         * Wraps the event as a call message, so name "ready" with jsonData "{\"a\":1}" becomes
         * {"msgType":"call","func":"ready","param":{"a":1}}, where param is the parsed JSON and
         * not the raw string.
         */
        @Override
        public void fireEvent(String name, String jsonData) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", "call");
            jsonObject.put("func", name);
            jsonObject.put("param", JSON.parse(jsonData));
            // With no app worker the event is dropped without any error.
            if (controller.getAppWorker() != null) {
                controller.getAppWorker().callJS(jsonObject);
            }
        }

        @Override
        public Context getContext() {
            return controller.getContext();
        }

        @Override
        public void addJsObject(String s, Object obj) {

        }

        @Override
        public Object getJsObject(final String s) {
            return null;
        }

        @Override
        public void evaluateJavascript(String script) {

        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {

        }

        @Override
        public void clearCache() {

        }

        @Override
        public boolean canUseGlobalUrlConfig() {
            return false;
        }

        @Override
        public boolean canUseUrlConfig() {
            return false;
        }

        @Override
        public void setGlobalUrlConfigSwitch(boolean enabled) {

        }

        @Override
        public void setUrlConfigSwitch(boolean enabled) {

        }

        @Override
        public void showLoadingView() {

        }

        @Override
        public void hideLoadingView() {

        }

        @Override
        public void setAllowAllOpen(boolean allow) {

        }

        @Override
        public boolean allowAllOpen() {
            return false;
        }

        @Override
        public Context _getContext() {
            return null;
        }

        @Override
        public boolean _post(Runnable run) {
            return false;
        }

        @Override
        public int getPageLoadedCount() {
            return 0;
        }

        @Override
        public void setDataOnActive(String data) {
            dataOnActive = data;
        }

        @Override
        public String getDataOnActive() {
            return dataOnActive;
        }

        @Override
        public String getUrl() {
            // Plugins asking for the page URL get the manifest URI instead.
            return controller.getManifestUri().toString();
        }
    }

    private IWVWebView mWVWebView;
    private WVPluginEntryManager mEntryManager;

    /**
     * The web view wrapper is built first because the entry manager's constructor needs it.
     */
    public TBJSWebViewContext(@NonNull AppController controller) {
        // 自动从pha的AppController转为tb的IWVWebView
        mWVWebView = new AppWebView(controller);
        // 插件管理器需要context和mWVWebView
        mEntryManager = new WVPluginEntryManager(controller.getContext(), mWVWebView);
    }

    @NonNull
    public WVPluginEntryManager getWVPluginEntryManager() {
        return mEntryManager;
    }

    @NonNull
    public IWVWebView getWVWebView() {
        return mWVWebView;
    }

    @Override
    public void onDestroy() {
        // The null check makes a second onDestroy call skip the entry manager, so the manager is
        // destroyed at most once.
        if (mEntryManager != null) {
            mEntryManager.onDestroy();
            mEntryManager = null;
        }
        mWVWebView = null;
    }
}
