package com.r2.diablo.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.WVWebView;

import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

/**
 * Web view client of DiabloUCWebView: passes page loads to its proxy, and page and SSL errors to
 * the web view's bridge source.
 */
public class DiabloUCWebViewClient extends WVUCWebViewClient {

    private final DiabloUCWebViewClientProxy extendProxy;

    public DiabloUCWebViewClient(Context context) {
        this(context, null);
    }

    public DiabloUCWebViewClient(Context context, DiabloUCWebViewClientProxy proxy) {
        super(context);
        extendProxy = proxy;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (extendProxy != null) {
            extendProxy.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (extendProxy != null) {
            extendProxy.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (extendProxy != null && extendProxy.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (view instanceof IWebViewExtra) {
            ((IWebViewExtra) view).processPageError(errorCode, description);
        }
    }

    /**
     * The bridge source decides; without one the page is not loaded.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (view instanceof IWebViewExtra && ((IWebViewExtra) view).getWVBridgeSource() != null) {
            ((IWebViewExtra) view).processSslError(new IWebViewSslErrorHandler() {
                @Override
                public void proceed() {
                    handler.proceed();
                }

                @Override
                public void cancel() {
                    handler.cancel();
                }
            }, error);
        } else {
            handler.cancel();
        }
    }

    /**
     * Shows the error of a WindVane view to its bridge source.
     */
    public void showPageError(WVWebView view, int errorCode, String errorMessage) {
        if (view instanceof IWebViewExtra) {
            ((IWebViewExtra) view).processPageError(errorCode, errorMessage);
        }
    }
}
