/*
 * UC web view that records the latest vertical scroll offset reported by either the outer or the
 * core scroll callback and exposes it through getCoreScrollY. Only core scroll changes are
 * forwarded to the optional ScrollListener, before the offset is stored.
 */
package com.r2.diablo.framework.windvane.view;

import android.content.Context;
import android.util.AttributeSet;

import com.r2.diablo.base.webview.DiabloUCWebView;

public class WVDiabloUCWebView extends DiabloUCWebView {
    public int mScrollY;
    public ScrollListener mScrollListener = null;
    public WVDiabloUCWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public WVDiabloUCWebView(Context context) {
        super(context);
    }

    public WVDiabloUCWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WVDiabloUCWebView(Context context, boolean isSystem) {
        super(context, isSystem);
    }

    @Override
    public void OnScrollChanged(int l, int t, int oldL, int oldT) {
        super.OnScrollChanged(l, t, oldL, oldT);
        mScrollY = t;
    }

    @Override
    public void coreOnScrollChanged(int l, int t, int oldL, int oldT) {
        super.coreOnScrollChanged(l, t, oldL, oldT);

        if(mScrollListener != null) {
            mScrollListener.onScrollChanged(t);
        }
        mScrollY = t;
    }

    /**
     * Returns 0 until a scroll callback has run; after that it holds whichever callback fired
     * last.
     */
    public int getCoreScrollY() {
        return mScrollY;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public interface ScrollListener {
        void onScrollChanged(int top);
    }
}
