package com.r2.diablo.framework.windvane.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.taobao.windvane.webview.WVWebView;

import androidx.annotation.RequiresApi;

import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiabloUCWebViewClientProxy;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import log.Logger2;
import util.thread.ThreadUtils2;

public class WVDiabloUCWebViewClient extends DiabloUCWebViewClient {

    private static final String WEB_ERROR_JS = "web_error_js";
    private static final String WEB_ERROR_CONNECT_SERVER = "web_error_connect_server";
    private static final String WEB_ERROR_SERVER_ERROR = "web_error_server_error";
    private static final String WEB_ERROR_SSL = "web_error_ssl";
    /**
     * Error code passed to onWebViewClientPageFailed when timeOutRun fires, paired with the
     * connect-server description.
     */
    private static final int MSG_LOAD_TIMEOUT = 408;
    /**
     * Failing URL stored by handleError; cleared at the next page start once isReloadFlag has been
     * set.
     */
    private String mLastErrorUrl = "";

    private WVDiabloWebViewClientCallback clientCallback;
    private boolean isReloadFlag;
    /**
     * URL from the latest onPageStarted; the timeout and SSL handlers report this, since neither
     * gets a URL of its own.
     */
    public String mCurrentUrl;

    /**
     * Delay in milliseconds before timeOutRun reports a failure, unless a finish or error cancels
     * it first.
     */
    private static final long TIME_OUT = 30000L;

    /**
     * uptimeMillis at the latest page start, used only for the load-cost log in onPageFinished.
     */
    private long startTime = 0L;

    public WVDiabloUCWebViewClient(Context context) {
        super(context);
    }

    public WVDiabloUCWebViewClient(Context context, DiabloUCWebViewClientProxy callback) {
        super(context, callback);
    }

    public void setClientCallback(WVDiabloWebViewClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    /**
     * Shows the error page first, then notifies the callback, then records the URL, so the
     * callback never sees the new URL in mLastErrorUrl.
     */
    private void handleError(WebView view, String errorUrl, int errorCode, String description) {
        showErrorPage(view, errorCode, description);
        if (clientCallback != null) {
            clientCallback.onWebViewClientPageFailed(errorUrl, errorCode, description);
        }
        mLastErrorUrl = errorUrl;
    }

    /**
     * onDestroy passes null, which fails the instanceof check, so only the timer is cancelled.
     */
    private void removeTimeOutMsg(WebView view) {
        if (view instanceof IWVBridgeSource) {
            ((IWVBridgeSource) view).onPageLoadComplete(null);
        }
        ThreadUtils2.cancelOnMain(timeOutRun);
    }


    /**
     * Only notifies the callback; it neither stops the load nor shows the error page.
     */
    private Runnable timeOutRun = new Runnable() {
        @Override
        public void run() {
            if (clientCallback != null) {
                clientCallback.onWebViewClientPageFailed(mCurrentUrl, MSG_LOAD_TIMEOUT, WEB_ERROR_CONNECT_SERVER);
            }
        }
    };

    /**
     * Views that are not DiabloUCWebView get nothing. Loading the error page is deferred by 200
     * ms, so isErrorShow is checked before that load runs.
     */
    private void showErrorPage(final WebView webView, int errorCode, final String errorMessage) {
        if (!(webView instanceof DiabloUCWebView)) {
            return;
        }

        ((DiabloUCWebView) webView).getWVBridgeSource().onPageLoadComplete(errorCode + "" , errorMessage);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DiabloUCWebView) webView).getWvUIModel().loadErrorPage();
            }
        }, 200);
        if(!((DiabloUCWebView)webView).getWvUIModel().isErrorShow()){
            isReloadFlag = true;
        }
    }

    /**
     * Cancels any pending timeout so it cannot report after the client is torn down.
     */
    public void onDestroy() {
        removeTimeOutMsg(null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A load that finishes, for example at 5 s, cancels timeOutRun before its 30 s deadline.
        removeTimeOutMsg(view);
        Logger2.log("BaseWebView: onPageFinished loading cost time:" + (SystemClock.uptimeMillis() - startTime));
        if (clientCallback != null) {
            clientCallback.onWebViewClientPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startTime = SystemClock.uptimeMillis();
        mCurrentUrl = url;
        // Every page start schedules timeOutRun; a start that never finishes or errors reports
        // MSG_LOAD_TIMEOUT after TIME_OUT.
        ThreadUtils2.postDelayedToMain(TIME_OUT,timeOutRun);
        // While isReloadFlag is set, each new start forgets the previously failed URL.
        if (isReloadFlag) {
            mLastErrorUrl = "";
        }
        if (clientCallback != null) {
            clientCallback.onWebViewClientPageStart(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        removeTimeOutMsg(view);
        // From API 23 the WebResourceRequest overload reports errors, so on those versions this
        // path only cancels the timeout.
        if (Build.VERSION.SDK_INT >= 23) {
            return;//23版本以上的使用onReceivedError(view, request, error)
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger2.log("BaseWebView: onReceivedError，failingUrl：" + failingUrl + " " + description + " " + errorCode);
        handleError(view, failingUrl, errorCode, description);

    }




    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger2.log("BaseWebView: onReceivedError " + request.isForMainFrame() + " " + error.getDescription() + " " + error.getErrorCode());
        // Sub-resource failures such as images or scripts are only logged; only main-frame
        // failures reach handleError.
        if (request.isForMainFrame()) {
            Logger2.log("BaseWebView: " + request.getUrl());
            // A request with no URL passes null as the error URL.
            handleError(view, request.getUrl() != null ? request.getUrl().toString() : null, error.getErrorCode(),
                    error.getDescription().toString());
        }


    }

    @Override
    @RequiresApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * 通知主机应用程序，SSL TLS错误已从网站主机接收。
     */
    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webview, handler, error);
        // The SSL error carries no URL here, so mCurrentUrl is reported with code -1 and a fixed
        // message saying certificate verification failed.
        handleError(webview,mCurrentUrl,-1,"证书校验失败");

    }

    @Override
    public void showPageError(WVWebView view, int errorCode, String errorMessage) {
        super.showPageError(view, errorCode, errorMessage);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (url.startsWith("intent://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                if (view.getContext().getPackageManager().
                        queryIntentActivities(intent, 0).size() > 0) {
                    if (view.getContext() instanceof Activity) {
                        if (((Activity) view.getContext()).startActivityIfNeeded(intent, -1)) {
                            return true;
                        }
                    }
                }
                // Falls back to super when no activity matches, the context is not an Activity, or
                // startActivityIfNeeded returns false.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (!url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        } catch (Exception e) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
