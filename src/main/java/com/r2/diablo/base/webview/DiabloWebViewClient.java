package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.taobao.windvane.webview.WVWebViewClient;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Web view client of DiabloWVWebView: page and SSL errors go to the web view's bridge source.
 */
public class DiabloWebViewClient extends WVWebViewClient {

    public DiabloWebViewClient(Context context) {
        super(context);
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
}
