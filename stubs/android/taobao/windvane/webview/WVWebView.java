// Stand-in for the WindVane hybrid-container SDK: the system-typed web view that hosts page plugins (see WVJsBridge).
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class WVWebView extends android.webkit.WebView implements IWVWebView {
    private final WVJsBridge bridge;
    private boolean globalUrlConfig = true;
    private boolean urlConfig = true;
    private boolean allowAllOpen;
    private int pageLoadedCount;
    private String dataOnActive;

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bridge = new WVJsBridge(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, WVJsBridge.INTERFACE_NAME);
        setWebViewClient(new WVWebViewClient(context));
        WVStandardEventCenter.register(this);
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void setWebChromeClient(android.webkit.WebChromeClient client) {
        if (client instanceof WVWebChromeClient) {
            ((WVWebChromeClient) client).mWebView = this;
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client != null && client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                bridge.injectShim();
                if (client != null) client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                pageLoadedCount++;
                bridge.injectShim();
                if (client != null) client.onPageFinished(view, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                             android.webkit.WebResourceRequest request) {
                return client == null ? null : client.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                if (client != null) client.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                if (client != null) client.onReceivedSslError(view, handler, error);
                else handler.cancel();
            }
        });
    }

    @Override
    public void fireEvent(String eventName, String data) {
        String detail = data == null || data.isEmpty() ? "{}" : data;
        evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(eventName)
                + ",{detail:" + detail + "}));", null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Object getJsObject(String name) {
        return bridge.getPlugin(name);
    }

    @Override
    public void destroy() {
        bridge.onDestroy();
        super.destroy();
    }
    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public boolean back() {
        if (!canGoBack()) return false;
        goBack();
        return true;
    }

    @Override
    public void addJsObject(String name, Object object) {
        bridge.addPlugin(name, object);
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return globalUrlConfig;
    }

    @Override
    public boolean canUseUrlConfig() {
        return urlConfig;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean enabled) {
        globalUrlConfig = enabled;
    }

    @Override
    public void setUrlConfigSwitch(boolean enabled) {
        urlConfig = enabled;
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void setAllowAllOpen(boolean allow) {
        allowAllOpen = allow;
    }

    @Override
    public boolean allowAllOpen() {
        return allowAllOpen;
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public boolean _post(Runnable run) {
        return post(run);
    }

    @Override
    public int getPageLoadedCount() {
        return pageLoadedCount;
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }
}
