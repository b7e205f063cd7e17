package com.r2.diablo.base.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page host follow or take over callbacks of a DiabloWebChromeClient.
 */
public interface DiabloWebChromeClientProxy {

    default boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    default void onJsAlert(WebView view, String url, String message, JsResult result) {
    }

    default void onProgressChanged(WebView view, int newProgress) {
    }

    default void onReceivedTitle(WebView view, String title) {
    }

    /**
     * Replaces the client's own file choosing.
     */
    default boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return false;
    }
}
