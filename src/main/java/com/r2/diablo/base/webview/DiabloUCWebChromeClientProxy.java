package com.r2.diablo.base.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

/**
 * Lets a page host follow a DiabloUCWebChromeClient: console, title, progress, alerts and file
 * choosers (true: the host chose the files).
 */
public interface DiabloUCWebChromeClientProxy {

    default boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    default void onReceivedTitle(WebView webView, String title) {
    }

    default void onProgressChanged(WebView webView, int progress) {
    }

    default void onJsAlert(WebView webView, String url, String message, JsResult result) {
    }

    default boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return false;
    }
}
