// Stand-in for the UserTrack web-view adapter of the UC WebView.
package com.alibaba.ut.webviewadapter;

import com.alibaba.ut.IWebView;
import com.uc.webview.export.WebView;

public class UCWebView implements IWebView {
    private final WebView webView;

    public UCWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }
}
