// Stand-in for the PHA (progressive hybrid app) container SDK: the page view made of a web view, inside a pull-to-refresh frame when one is given.
package com.taobao.pha.core.ui.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout;

public class DefaultPageView implements IPageView {
    private final IWebView webView;
    private final View view;

    public DefaultPageView(IWebView webView, IPullRefreshLayout pullRefreshLayout) {
        this.webView = webView;
        View web = webView.getView();
        if (pullRefreshLayout != null && pullRefreshLayout.getView() != null) {
            ViewGroup frame = pullRefreshLayout.getView();
            frame.addView(web, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pullRefreshLayout.setListener(new IPullRefreshLayout.IPullRefreshListener() {
                @Override
                public boolean canChildScrollUp() {
                    return DefaultPageView.this.webView.getView().getScrollY() > 0;
                }

                @Override
                public void onRefresh() {
                    DefaultPageView.this.webView.reload();
                }
            });
            view = frame;
        } else {
            view = web;
        }
    }

    public IWebView getWebView() {
        return webView;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}
