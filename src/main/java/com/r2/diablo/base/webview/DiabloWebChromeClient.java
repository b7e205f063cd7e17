/*
 * Feeds console messages and prompt text to the page error monitor and forwards alerts, progress
 * and titles to an optional proxy. JavaScript alerts are always confirmed without a dialog. File
 * choosing goes to the proxy when one is present; otherwise it goes to the bridge handler's photo
 * selector. The superclass is the fallback whenever the handler is missing, the view is not a
 * bridge source or the selector does not answer "true".
 */
package com.r2.diablo.base.webview;

import android.net.Uri;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.stat.WebPageErrorMonitor;

import java.io.File;

import log.Logger2;

/**
 * Diablo Web Chrome Client
 */
public class DiabloWebChromeClient extends WVWebChromeClient {
    /**
     * Stays null with the no-argument constructor, which initInterface uses; in that case every
     * hook falls through to its default path.
     */
    private DiabloWebChromeClientProxy extendProxy;      // 允许外部定制功能

    public DiabloWebChromeClient() {
    }

    public DiabloWebChromeClient(DiabloWebChromeClientProxy proxy) {
        extendProxy = proxy;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The monitor sees each message first. When a proxy exists, its return value replaces the
        // superclass result.
        WebPageErrorMonitor.handleConsoleMessage(mWebView.getUrl(), consoleMessage);
        if (this.extendProxy != null) {
            return extendProxy.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (this.extendProxy != null) {
            extendProxy.onJsAlert(view, url, message, result);
        }
        // The alert is always confirmed and true is returned, so no native dialog appears and the
        // page script continues at once; the proxy is only notified.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger2.log("DiablobaseWebView# onJsPrompt message=" + message);
        WebPageErrorMonitor.handleJsError(mWebView.getUrl(), message, defaultValue);
        // Prompt text and its default value go to the error monitor before the superclass handles
        // the prompt.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (this.extendProxy != null) {
            extendProxy.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (this.extendProxy != null) {
            extendProxy.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (this.extendProxy != null) {
            // A proxy takes over file choosing entirely, and the bridge handler is not consulted.
            return extendProxy.onShowFileChooser(webView, callback, fileChooserParams);
        }
        if (DiablobaseWebView.getInstance().getBridgeSetHandler() == null) {
            return super.onShowFileChooser(webView, callback, fileChooserParams);
        }
        if (!(webView instanceof IWVBridgeSource)) {
            return super.onShowFileChooser(webView, callback, fileChooserParams);
        }
        // The selector is called with an empty JSON argument and this view as the bridge source.
        String success = DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotos((IWVBridgeSource) webView, new JSONObject(), new IWVBridgeHandler.Callback() {
            @Override
            public void onHandlerCallback(boolean success, String errorCode, Object data) {
                // The chooser callback gets a single file Uri built from the returned path. On
                // failure or null data it gets null.
                if (success && data != null) {
                    Uri uri = Uri.fromFile(new File(data.toString()));
                    callback.onReceiveValue(new Uri[]{uri});
                } else {
                    callback.onReceiveValue(null);
                }
            }
        });
        if (TextUtils.isEmpty(success)) {
            return super.onShowFileChooser(webView, callback, fileChooserParams);
        }
        // Only the exact string "true" marks the chooser as handled; an empty or any other answer
        // falls back to the superclass.
        if ("true".equals(success)) {
            return true;
        }
        return super.onShowFileChooser(webView, callback, fileChooserParams);
    }
}
