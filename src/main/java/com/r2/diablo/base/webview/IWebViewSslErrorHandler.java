package com.r2.diablo.base.webview;

/**
 * Answers an SSL error of a page: load it anyway, or not.
 */
public interface IWebViewSslErrorHandler {

    void proceed();

    void cancel();
}
