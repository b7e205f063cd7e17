package com.r2.diablo.base.webview;

import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import java.io.File;

/**
 * Chrome client of DiabloUCWebView: passes console, title, progress, alerts and file choosers to its
 * proxy, and lets the bridge set choose files for pages the proxy leaves.
 */
public class DiabloUCWebChromeClient extends WVUCWebChromeClient {

    private final DiabloUCWebChromeClientProxy extendProxy;

    public DiabloUCWebChromeClient() {
        this(null);
    }

    public DiabloUCWebChromeClient(DiabloUCWebChromeClientProxy proxy) {
        extendProxy = proxy;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (extendProxy != null) {
            return extendProxy.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (extendProxy != null) {
            extendProxy.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (extendProxy != null) {
            extendProxy.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (extendProxy != null) {
            extendProxy.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * The bridge set picks the photo when the view has a bridge source; the chosen path becomes
     * the file's uri.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (extendProxy != null && extendProxy.onShowFileChooser(webView, callback, params)) {
            return true;
        }
        if (DiablobaseWebView.getInstance().getBridgeSetHandler() == null
                || !(webView instanceof IWebViewExtra)
                || ((IWebViewExtra) webView).getWVBridgeSource() == null) {
            return super.onShowFileChooser(webView, callback, params);
        }
        DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotos(((IWebViewExtra) webView).getWVBridgeSource(),
                new JSONObject(), new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean isSuccess, String code, Object data) {
                        if (isSuccess && data != null) {
                            callback.onReceiveValue(new Uri[]{Uri.fromFile(new File(data.toString()))});
                        } else {
                            callback.onReceiveValue(null);
                        }
                    }
                });
        return true;
    }
}
