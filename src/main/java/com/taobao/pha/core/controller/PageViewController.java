// Stand-in for the PHA (progressive hybrid app) container SDK: one page of an app: its model and, once shown, its page view.
package com.taobao.pha.core.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.model.PageModel;
import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout;
import com.taobao.pha.core.ui.view.DefaultPageView;
import com.taobao.pha.core.ui.view.IPageView;
import com.taobao.pha.core.ui.view.IWebView;

import app.webview.callback.WebViewCallback;

public class PageViewController {
    private final AppController appController;
    private final PageModel pageModel;
    private IPageView pageView;

    PageViewController(AppController appController, PageModel pageModel) {
        this.appController = appController;
        this.pageModel = pageModel;
    }

    /** the page's model */
    public PageModel d() {
        return pageModel;
    }

    /** the page view, or null before the page is shown */
    public IPageView g() {
        return pageView;
    }

    /** loads url into the page of the model */
    public void m(PageModel model, String url) {
        if (model != null) {
            model.setUrl(url);
        }
        if (pageView != null) {
            appController.getMonitorController().stage("pageLoadRequestStart", SystemClock.uptimeMillis());
            pageView.loadUrl(url);
        }
    }

    /**
     * Makes the page view in context: the app's own page view, else a web view (pre-rendered,
     * H5, then the plain factory's) in the default page view. Null when no web view can be had.
     */
    IPageView createPageView(Context context) {
        if (pageView != null) {
            return pageView;
        }
        PHAAdapter adapter = f_2.a();
        if (adapter == null) {
            return null;
        }
        appController.getMonitorController().stage("pageCreateStart", SystemClock.uptimeMillis());
        if (adapter.getPageViewFactory() != null) {
            pageView = adapter.getPageViewFactory().createPageView(appController, pageModel, null, null);
        }
        if (pageView == null) {
            IWebView webView = null;
            if (adapter.getPreRenderWebViewHandler() != null) {
                webView = adapter.getPreRenderWebViewHandler().getPrerenderWebView(appController, pageModel, null, null);
            }
            boolean preRendered = webView != null;
            if (webView == null && adapter.getH5WebViewFactory() != null) {
                webView = adapter.getH5WebViewFactory().createH5WebView(context, appController, pageModel);
            }
            if (webView == null && adapter.getWebViewFactory() != null) {
                webView = adapter.getWebViewFactory().createWebView(context, null, null);
            }
            if (webView == null) {
                return null;
            }
            webView.setWebViewCallback(new Forwarder());
            webView.setFragmentHost(appController.getFragmentHost());
            IPullRefreshLayout refreshLayout = adapter.getPullRefreshLayoutFactory().createPullRefreshLayout(context, pageModel);
            // pull-to-refresh is a manifest option; with no manifest it stays off
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false);
            }
            pageView = new DefaultPageView(webView, refreshLayout);
            if (!preRendered) {
                m(pageModel, pageModel.getUrl());
            }
        }
        return pageView;
    }

    void destroy() {
        if (pageView != null) {
            pageView.destroy();
            pageView = null;
        }
    }

    /** takes the stage times and passes each event on to the app's page listener */
    private class Forwarder extends WebViewCallback {
        private WebViewCallback listener() {
            return appController.getPageViewListener();
        }

        @Override
        public void onPageStarted(IWebView webView, String url, Bitmap favicon) {
            if (listener() != null) {
                listener().onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(IWebView webView, String url) {
            appController.getMonitorController().stage("pageRenderFinished", SystemClock.uptimeMillis());
            if (listener() != null) {
                listener().onPageFinished(webView, url);
            }
            appController.dispatchEvent("pageloaded", url);
        }

        @Override
        public void onProgressChanged(IWebView webView, int progress) {
            if (listener() != null) {
                listener().onProgressChanged(webView, progress);
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            if (listener() != null) {
                listener().onReceivedTitle(title);
            }
        }

        @Override
        public void onReceivedError(IWebView webView, int errorCode, String description) {
            if (listener() != null) {
                listener().onReceivedError(webView, errorCode, description);
            }
        }
    }
}
