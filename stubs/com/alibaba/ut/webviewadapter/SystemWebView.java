// Stand-in for the UserTrack web-view adapter of the system WebView.
package com.alibaba.ut.webviewadapter;

import android.webkit.WebView;

import com.alibaba.ut.IWebView;

public class SystemWebView implements IWebView {
    private final WebView webView;

    public SystemWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }
}
