package com.r2.diablo.base.webview;

import android.graphics.Bitmap;

import com.uc.webview.export.WebView;

/**
 * Lets a page host follow the page loads of a DiabloUCWebViewClient.
 */
public interface DiabloUCWebViewClientProxy {

    default void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    default void onPageFinished(WebView view, String url) {
    }

    /**
     * @return true when the proxy handled the url and the view must not load it
     */
    default boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
