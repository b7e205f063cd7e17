// Stand-in for the PHA (progressive hybrid app) container SDK: a web view a page is shown in; its events go to the page's WebViewCallback.
package com.taobao.pha.core.ui.view;

import android.content.Intent;
import android.view.View;

import com.taobao.pha.core.controller.IFragmentHost;

import app.webview.callback.WebViewCallback;

public interface IWebView {
    View getView();

    void loadUrl(String url);

    String getUrl();

    boolean canGoBack();

    void goBack();

    void reload();

    void setWebViewCallback(WebViewCallback callback);

    /** tells the web view which host shows it, once it is put in a page */
    void setFragmentHost(IFragmentHost host);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void destroy();
}
