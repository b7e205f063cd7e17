// Stand-in for the PHA (progressive hybrid app) container SDK: makes the web view of a page; type is null for a page, "popup" for a pop-up.
package com.taobao.pha.core.ui.view;

import android.content.Context;

import java.util.Map;

public interface IWebViewFactory {
    IWebView createWebView(Context context, String type, Map<String, Object> options);
}
