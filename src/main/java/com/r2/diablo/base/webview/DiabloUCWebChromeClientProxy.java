package com.r2.diablo.base.webview;

import android.webkit.ConsoleMessage;

import com.uc.webview.export.WebView;

/**
 * Lets a page host follow a DiabloUCWebChromeClient: console, title and progress.
 */
public interface DiabloUCWebChromeClientProxy {

    default boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    default void onReceivedTitle(WebView webView, String title) {
    }

    default void onProgressChanged(WebView webView, int progress) {
    }
}
