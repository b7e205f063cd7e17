package com.r2.diablo.sdk.pha.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * The web view PHA pages load into. It keeps the preload timings (uptime millis) that the
 * prerender path reports: created, load started, page finished (set by the preloader, 0 until then).
 */
public class PHAWVUCWebView extends DiabloUCWebView {

    public long mPageStart;

    public long mPreloadStartLoad;

    public long mPreloadPageFinishedLoad;

    public PHAWVUCWebView(Context context) {
        super(context);
        mPageStart = SystemClock.uptimeMillis();
    }

    /**
     * The first load stamps mPreloadStartLoad.
     */
    @Override
    public void loadUrl(String url) {
        if (mPreloadStartLoad == 0) {
            mPreloadStartLoad = SystemClock.uptimeMillis();
        }
        super.loadUrl(url);
    }

    /**
     * Hands a result of an activity the page started to the page's bridge source as the
     * "onActivityResult" event (requestCode, resultCode, data).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IWVBridgeSource source = getWVBridgeSource();
        if (source == null) {
            return;
        }
        Bundle result = new Bundle();
        result.putInt("requestCode", requestCode);
        result.putInt("resultCode", resultCode);
        result.putParcelable("data", data);
        source.onBridgeEvent("onActivityResult", result, getUrl());
    }
}
