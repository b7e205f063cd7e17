package com.r2.diablo.sdk.passport.account_container.web;

import android.graphics.Bitmap;

import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

/**
 * Page events that LoginWebViewClient passes on to the page that owns the web view.
 */
public interface IWebViewClientCallback {

    void doUpdateVisitedHistory(WebView webView, String url, boolean isReload);

    void onPageFinished(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);
}
