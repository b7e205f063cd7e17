package com.r2.diablo.base.webview;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.base.webview.handler.BaseBridgeHandler;
import com.r2.diablo.base.webview.handler.BridgeSetApiHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view component: makes the Diablo web views, and finds who answers a bridge method: a
 * registered handler, else the app's bridge set.
 */
public class DiablobaseWebView {

    private static final String TAG = "DiablobaseWebView";

    private WebViewSettings settings;
    private final Map<String, IWVBridgeHandler> apiHandlers = new HashMap<>();
    private BridgeSetApiHandler bridgeSetApiHandler;

    private final BizStatHandler logStatHandler = (eventType, params) -> Log.i(TAG, "stat " + eventType + " " + params);

    private final IWVBridgeHandler unsupportedHandler = new BaseBridgeHandler(new BaseBridgeHandler.Builder().setHandleName("unsupported")) {
    };

    private static final DiablobaseWebView INSTANCE = new DiablobaseWebView();

    /**
     * The app's component when a registrar gives one, else the process-wide instance.
     */
    @NonNull
    public static DiablobaseWebView getInstance() {
        DiablobaseWebView webView = DiablobaseApp.getInstance().get(DiablobaseWebView.class);
        return webView != null ? webView : INSTANCE;
    }

    public synchronized void initialize(@NonNull WebViewSettings settings) {
        this.settings = settings;
        bridgeSetApiHandler = settings.getBridgeSet() == null ? null : new BridgeSetApiHandler(settings.getBridgeSet());
    }

    /**
     * The app's part of the user agent; "" before initialize or without a callback.
     */
    public String getUserAgent() {
        WebViewSettings current = settings;
        if (current == null || current.getWebViewUserAgentCallBack() == null) {
            return "";
        }
        String userAgent = current.getWebViewUserAgentCallBack().getCustomerUserAgent();
        return userAgent == null ? "" : userAgent;
    }

    public IWVBridgeSet getBridgeSetHandler() {
        return settings == null ? null : settings.getBridgeSet();
    }

    /**
     * The settings' stat handler; before one is set, stats are only logged.
     */
    public BizStatHandler getBizStatHandler() {
        BizStatHandler handler = settings == null ? null : settings.getBizRalviTixStatHandler();
        return handler != null ? handler : logStatHandler;
    }

    /**
     * Each method of the handler is answered by it from now on.
     */
    public synchronized DiablobaseWebView registerDiabloWVApiHandler(BaseBridgeHandler handler) {
        for (String method : handler.getMethods()) {
            apiHandlers.put(method, handler);
        }
        return this;
    }

    /**
     * The registered handler of the method, else the bridge set's when it has the method, else
     * null.
     */
    public synchronized IWVBridgeHandler getDiabloWVApiHandler(String method) {
        IWVBridgeHandler handler = apiHandlers.get(method);
        if (handler == null && bridgeSetApiHandler != null && BridgeSetApiHandler.handles(method)) {
            handler = bridgeSetApiHandler;
        }
        return handler;
    }

    /**
     * Like getDiabloWVApiHandler, but never null: an unknown method gets a handler that answers
     * null and fails async calls.
     */
    public IWVBridgeHandler getDiabloExtWVApiHandler(String method) {
        IWVBridgeHandler handler = getDiabloWVApiHandler(method);
        return handler != null ? handler : unsupportedHandler;
    }

    /**
     * Whether the method answers through a callback: registered handlers and the bridge set's
     * callback methods do.
     */
    public synchronized boolean getAbilityAsyncConfig(String method) {
        return apiHandlers.containsKey(method) || BridgeSetApiHandler.ASYNC_METHODS.contains(method);
    }

    public void registerWVPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        WVPluginManager.registerPlugin(name, pluginClass);
    }

    public DiabloWVWebView getWVWebView(Activity activity, IWVBridgeSource bridgeSource) {
        DiabloWVWebView webView = new DiabloWVWebView(activity);
        webView.setWVBridgeSource(bridgeSource);
        return webView;
    }

    public DiabloUCWebView getUcWVWebView(Activity activity, IWVBridgeSource bridgeSource) {
        DiabloUCWebView webView = new DiabloUCWebView(activity);
        webView.setWVBridgeSource(bridgeSource);
        return webView;
    }
}
