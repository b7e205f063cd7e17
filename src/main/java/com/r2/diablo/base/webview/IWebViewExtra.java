package com.r2.diablo.base.webview;

import android.net.http.SslError;

/**
 * What the Diablo web views add to a web view: their set-up steps, the switches that let a page
 * override them, the bridge source, and js calls from any thread.
 */
public interface IWebViewExtra {

    void callJS(String js);

    String getCustomerUserAgent();

    IWVBridgeSource getWVBridgeSource();

    void initConfig();

    void initCustomizedUserAgent();

    void initInterface();

    void initVideoFeature();

    void initViewFeature();

    void initWebSettingsFeature();

    /** Runs the set-up steps in order. */
    void initWebView();

    boolean isInjectIeuForSystem();

    boolean isInjectIeuForU4();

    boolean isOverrideErrorHandle();

    boolean isOverridePageHealthCheck();

    boolean isOverrideWebSetting();

    boolean isOverrideWebViewFeature();

    boolean isUcCore();

    void processPageError(int errorCode, String description);

    void processSslError(IWebViewSslErrorHandler handler, SslError error);

    void supportAplus();
}
