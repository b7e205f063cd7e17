package com.r2.diablo.sdk.pha.adapter.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.sdk.pha.webview.IPHAWebViewCreatedListener;
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;
import com.taobao.pha.core.controller.IFragmentHost;
import com.taobao.pha.core.ui.view.IWebView;
import com.uc.webview.export.WebView;

import app.webview.callback.WebViewCallback;

/**
 * A PHA web view made of a PHAWVUCWebView. The page events reach the callback after the web
 * view's own clients have handled them.
 */
public class PHAAdapterWebView implements IWebView {

    private final PHAWVUCWebView mWebView;
    private WebViewCallback mCallback;

    public PHAAdapterWebView(PHAWVUCWebView webView) {
        mWebView = webView;
    }

    public PHAWVUCWebView getWebView() {
        return mWebView;
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void setWebViewCallback(WebViewCallback callback) {
        mCallback = callback;
        mWebView.setWebViewClient(new DiabloUCWebViewClient(mWebView.getContext()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mCallback != null) {
                    mCallback.onPageStarted(PHAAdapterWebView.this, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mCallback != null) {
                    mCallback.onPageFinished(PHAAdapterWebView.this, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mCallback != null) {
                    mCallback.onReceivedError(PHAAdapterWebView.this, errorCode, description);
                }
            }
        });
        mWebView.setWebChromeClient(new DiabloUCWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mCallback != null) {
                    mCallback.onProgressChanged(PHAAdapterWebView.this, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mCallback != null) {
                    mCallback.onReceivedTitle(title);
                }
            }
        });
    }

    @Override
    public void setFragmentHost(IFragmentHost host) {
        if (host instanceof IPHAWebViewCreatedListener) {
            ((IPHAWebViewCreatedListener) host).onWebViewCreated(mWebView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void destroy() {
        mWebView.destroy();
    }
}
