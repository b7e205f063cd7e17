package com.r2.diablo.sdk.passport.account_container.web;

import com.uc.webview.export.WebView;

/**
 * Loading progress that LoginWebChromeClient passes on to the page.
 */
public interface IWebChromeCallback {

    void onProgressChanged(WebView view, int newProgress);
}
