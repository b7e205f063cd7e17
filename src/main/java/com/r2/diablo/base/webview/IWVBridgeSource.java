package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;

/**
 * The page host that bridge calls act on: its view, params and context, and what a page may ask
 * of it (title, action bar, refresh, back, close...), plus the load and error notices of its web
 * view.
 */
public interface IWVBridgeSource {

    Context getContext();

    Bundle getSourceBundle();

    View getSourceView();

    /** "h5" and the like: what kind of page the source shows. */
    String getSourceType();

    int getStatusBarHeight();

    void onBridgeCallback(String callbackId, Object responseData);

    void onBridgeEvent(String eventName, Object eventParams, Object originUrl);

    void pullRefresh(String operation, int delay);

    void reload();

    void setTitle(String title);

    void hiddenActionBar();

    void showActionBar();

    void setPullToRefresh(boolean enable);

    boolean isPullToRefresh();

    void interceptBack(boolean intercept);

    void clearTranslate();

    void switchToTab(String url, int index);

    void setViewPageDisableTouchScroll(boolean disable);

    void onPageLoadComplete(Bundle bundle);

    void onPageLoadComplete(String url, String title);

    void onPageLoadComplete(String url, String title, String data, String errCode);

    void processPageError(int errorCode, String errorMessage);

    void processSslError(IWebViewSslErrorHandler handler, SslError error);

    void goBack();

    void close();
}
