// Stand-in for the PHA (progressive hybrid app) container SDK: gives a web view that already loaded the page, or null.
package com.taobao.pha.core.ui.view;

import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.model.PageModel;

import java.util.Map;

public interface IPreRenderWebViewHandler {
    IWebView getPrerenderWebView(AppController appController, PageModel pageModel, String type, Map<String, String> options);
}
