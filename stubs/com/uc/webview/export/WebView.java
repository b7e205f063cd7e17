// Stand-in for the UC WebView SDK's WebView. The UC core is not here: the page is rendered by a
// system android.webkit.WebView inside this view, and the UC-typed clients are called from the
// system callbacks.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.RenderProcessGoneDetail;

import java.util.Map;

public class WebView extends FrameLayout {
    /** core types; pages here always render in the system core */
    public static final int CORE_TYPE_SYSTEM = 2;

    private final android.webkit.WebView core;
    private volatile boolean destroyed;
    private WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        core = new android.webkit.WebView(context);
        addView(core, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWebViewClient(new WebViewClient());
        core.setOnScrollChangeListener((v, l, t, oldl, oldt) -> {
            OnScrollChanged(l, t, oldl, oldt);
            coreOnScrollChanged(l, t, oldl, oldt);
        });
    }

    /** called when the page scrolls, before coreOnScrollChanged */
    public void OnScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /** called when the page scrolls in the core; subclasses override it to follow the scroll */
    public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Scrolls the page by the deltas, as View.overScrollBy does, within the ranges given and the
     * page's own end (no overscroll is shown). True when a limit stopped the scroll.
     */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int maxY = Math.max(0, Math.min(scrollRangeY, pageHeight() - core.getHeight()));
        int x = Math.max(0, Math.min(scrollRangeX, scrollX + deltaX));
        int y = Math.max(0, Math.min(maxY, scrollY + deltaY));
        core.scrollTo(x, y);
        return x != scrollX + deltaX || y != scrollY + deltaY;
    }

    /** height of the whole page in pixels */
    private int pageHeight() {
        return (int) (core.getContentHeight() * getResources().getDisplayMetrics().density);
    }

    /** the system WebView that renders the page */
    public android.webkit.WebView getCoreView() {
        return core;
    }

    public WebSettings getSettings() {
        if (settings == null) settings = new WebSettings(core.getSettings());
        return settings;
    }

    public void loadUrl(String url) { core.loadUrl(url); }
    public void loadUrl(String url, Map<String, String> headers) { core.loadUrl(url, headers); }
    public void loadData(String data, String mimeType, String encoding) { core.loadData(data, mimeType, encoding); }
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        core.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    public void postUrl(String url, byte[] postData) { core.postUrl(url, postData); }
    public void evaluateJavascript(String script, ValueCallback<String> callback) { core.evaluateJavascript(script, callback); }
    public void addJavascriptInterface(Object object, String name) { core.addJavascriptInterface(object, name); }
    public void removeJavascriptInterface(String name) { core.removeJavascriptInterface(name); }
    public void reload() { core.reload(); }
    public void stopLoading() { core.stopLoading(); }
    public boolean canGoBack() { return core.canGoBack(); }
    public void goBack() { core.goBack(); }
    public boolean canGoForward() { return core.canGoForward(); }
    public void goForward() { core.goForward(); }
    public String getUrl() { return core.getUrl(); }
    public String getOriginalUrl() { return core.getOriginalUrl(); }
    public String getTitle() { return core.getTitle(); }
    public int getProgress() { return core.getProgress(); }
    public int getContentHeight() { return core.getContentHeight(); }
    public void clearHistory() { core.clearHistory(); }
    public void clearCache(boolean includeDiskFiles) { core.clearCache(includeDiskFiles); }
    public void setDownloadListener(DownloadListener listener) { core.setDownloadListener(listener); }
    public void onPause() { core.onPause(); }
    public void onResume() { core.onResume(); }

    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    public boolean isDestroied() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        removeView(core);
        core.destroy();
    }

    /** told when a page starts (started) or finishes loading, before the client */
    protected void onCorePageEvent(String url, boolean started) {
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client == null ? new WebViewClient() : client;
        core.setWebViewClient(new ClientAdapter(webViewClient));
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        core.setWebChromeClient(client == null ? null : new ChromeAdapter(client));
    }

    private static final class Request implements WebResourceRequest {
        private final android.webkit.WebResourceRequest r;

        Request(android.webkit.WebResourceRequest r) {
            this.r = r;
        }

        @Override public Uri getUrl() { return r.getUrl(); }
        @Override public boolean isForMainFrame() { return r.isForMainFrame(); }
        @Override public boolean hasGesture() { return r.hasGesture(); }
        @Override public String getMethod() { return r.getMethod(); }
        @Override public Map<String, String> getRequestHeaders() { return r.getRequestHeaders(); }
    }

    private final class ClientAdapter extends android.webkit.WebViewClient {
        private final WebViewClient c;

        ClientAdapter(WebViewClient c) {
            this.c = c;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return c.shouldOverrideUrlLoading(WebView.this, new Request(request));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            onCorePageEvent(url, true);
            c.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            onCorePageEvent(url, false);
            c.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            c.onLoadResource(WebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                         android.webkit.WebResourceRequest request) {
            WebResourceResponse r = c.shouldInterceptRequest(WebView.this, new Request(request));
            return r == null ? null : r.toSystem();
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    android.webkit.WebResourceError error) {
            c.onReceivedError(WebView.this, new Request(request), new WebResourceError(error.getErrorCode(), error.getDescription()));
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse errorResponse) {
            c.onReceivedHttpError(WebView.this, new Request(request), WebResourceResponse.fromSystem(errorResponse));
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            c.onFormResubmission(WebView.this, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            c.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            c.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler,
                                              String host, String realm) {
            c.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler(handler), host, realm);
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            return c.shouldOverrideKeyEvent(WebView.this, event);
        }

        @Override
        public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
            c.onUnhandledKeyEvent(WebView.this, event);
        }

        @Override
        public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
            c.onScaleChanged(WebView.this, oldScale, newScale);
        }

        @Override
        public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
            c.onReceivedLoginRequest(WebView.this, realm, account, args);
        }

        @Override
        public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
            return c.onRenderProcessGone(WebView.this, new RenderProcessGoneDetail(detail.didCrash()));
        }
    }

    private final class ChromeAdapter extends android.webkit.WebChromeClient {
        private final WebChromeClient c;

        ChromeAdapter(WebChromeClient c) {
            this.c = c;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            c.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            c.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            c.onReceivedIcon(WebView.this, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
            c.onReceivedTouchIconUrl(WebView.this, url, precomposed);
        }

        @Override
        public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
            c.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            c.onHideCustomView();
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return c.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(android.webkit.WebView view) {
            c.onRequestFocus(WebView.this);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            c.onCloseWindow(WebView.this);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return c.onJsAlert(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return c.onJsConfirm(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  android.webkit.JsPromptResult result) {
            return c.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return c.onJsBeforeUnload(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final android.webkit.GeolocationPermissions.Callback callback) {
            c.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissions.Callback() {
                @Override
                public void invoke(String o, boolean allow, boolean retain) {
                    callback.invoke(o, allow, retain);
                }
            });
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            c.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            c.onPermissionRequest(new PermissionRequest(request));
        }

        @Override
        public void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
            c.onPermissionRequestCanceled(new PermissionRequest(request));
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return c.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return c.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return c.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            c.getVisitedHistory(callback);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return c.onShowFileChooser(WebView.this, filePathCallback, new WebChromeClient.FileChooserParams(fileChooserParams));
        }
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        core.setVerticalScrollbarOverlay(overlay);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
