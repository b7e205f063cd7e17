// Stand-in for the PHA (progressive hybrid app) container SDK: makes the web view of a page that runs as plain H5; null leaves it to IWebViewFactory.
package com.taobao.pha.core.ui.view;

import android.content.Context;

import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.model.PageModel;

public interface IH5WebViewFactory {
    IWebView createH5WebView(Context context, AppController appController, PageModel pageModel);
}
