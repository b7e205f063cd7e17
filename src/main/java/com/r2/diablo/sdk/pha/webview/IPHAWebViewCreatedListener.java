package com.r2.diablo.sdk.pha.webview;

/**
 * Told when the web view of a PHA page has been created, before it loads.
 */
public interface IPHAWebViewCreatedListener {

    void onWebViewCreated(PHAWVUCWebView webView);
}
