// Stand-in for the PHA (progressive hybrid app) container SDK: makes a page view of the app's own; null gives the default page view.
package com.taobao.pha.core.ui.view;

import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.model.PageModel;

import java.util.Map;

public interface IPageViewFactory {
    IPageView createPageView(AppController appController, PageModel pageModel, String type, Map<String, Object> options);
}
