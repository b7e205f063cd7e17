/*
 * Adapts a WindVane web view to the BridgeHost interface so bridge code can reach the page. Events
 * and callbacks are forwarded to the page's JavaScript, touch-scroll locking goes to the view's
 * parent, and reload refreshes the view. Most other host operations are empty or return false or
 * null. The title passed to setTitle is only stored in a field.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.view.ViewParent;

import app.activity.FrameworkManager;
import bridge.BridgeHost;
import cn.brivovia.library.util.JsonUtil;
import log.Logger2;

/**
 * 基于IWVWebView的桥接宿主实现
 */
public class WebViewBridgeDelegate implements BridgeHost {

    /**
     * Can be null; the event, callback, scroll and reload paths check it before use.
     */
    private IWVWebView webView;
    private String logTag = "DelegateBridgeSource#";
    private String pageTitle;

    public WebViewBridgeDelegate(IWVWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean isForeground() {
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public void pullRefresh(String tabName, int subTabIndex) {

    }

    @Override
    public void switchToTab(String tabName, int subTabIndex) {

    }

    @Override
    public Context getContext() {
        // Falls back to the framework's global context when the web view reports none.
        Context context = webView.getContext();
        if (context == null) {
            return FrameworkManager.getContext();
        }
        return context;
    }

    @Override
    public View getSourceView() {
        return webView.getView();
    }

    @Override
    public Bundle getSourceBundle() {
        return null;
    }

    @Override
    public String getWebPageUrl() {
        return webView.getUrl();
    }

    @Override
    public String getSourceType() {
        return null;
    }

    @Override
    public void interceptBack(boolean onlyOnce) {

    }

    @Override
    public void onPageLoadComplete(Bundle data) {

    }

    @Override
    public void onPageLoadComplete(String js, String url) {

    }

    @Override
    public void onPageLoadComplete(String js, String url, String errorData, String requestUrl) {

    }


    @Override
    public void onBridgeEvent(String eventId, Object param, Object callback) {
        Logger2.log(logTag + "onBridgeEvent eventType:" + eventId + " data:" + param);
        if (webView != null) {
            // param is serialised to JSON. With a web view the event is posted to that page;
            // without one, the event center's overload that takes no view is used.
            WVStandardEventCenter.postNotificationToJS(webView, eventId, JsonUtil.toJsonString(param));
        } else {
            WVStandardEventCenter.postNotificationToJS(eventId, JsonUtil.toJsonString(param));
        }
    }

    @Override
    public void onBridgeCallback(String eventId, Object callback) {
        Logger2.log(logTag + "onBridgeCallback eventType:" + eventId + " data:" + callback);
        if (webView != null) {
            // Calls window.__windvane__.onSuccess only if both exist, passing the event id and the
            // callback's string form as single-quoted JS strings. For example, a callback of it's
            // is sent as 'it\'s'.
            webView.evaluateJavascript("javascript:window.__windvane__&&window.__windvane__.onSuccess&&window.__windvane__.onSuccess('"
                    + escapeJs(String.valueOf(eventId)) + "','" + escapeJs(String.valueOf(callback)) + "');");
        }

    }

    // 转义后可安全放入JS单引号字符串
    private static String escapeJs(String value) {
        // Backslashes are replaced first so that the backslashes added for quotes and line breaks
        // are not doubled again.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void setTitle(String titleStr) {
        pageTitle = titleStr;
    }


    @Override
    public void setViewPageDisableTouchScroll(boolean disable) {
        if (webView != null) {
            // Passing true asks the enclosing parent not to intercept touch events, so the parent
            // stops taking gestures away from the page; false restores interception.
            ViewParent viewParent = webView.getView().getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(disable);
            }
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.refresh();
        }
    }
}
