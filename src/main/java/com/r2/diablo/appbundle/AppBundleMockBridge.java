package com.r2.diablo.appbundle;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;

import app.activity.FrameworkManager;

/**
 * The bridge source of bridge calls that come from a bundle rather than a page: its context is
 * the current activity (else the application), and it has no view, so the page requests do
 * nothing.
 */
public class AppBundleMockBridge implements IWVBridgeSource {

    @Override
    public Context getContext() {
        Activity activity = FrameworkManager.getInstance().getEnvironment() == null ? null
                : FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        return activity != null ? activity : DiablobaseApp.getInstance().getApplicationContext();
    }

    @Override
    public Bundle getSourceBundle() {
        return new Bundle();
    }

    @Override
    public View getSourceView() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "app_bundle";
    }

    @Override
    public int getStatusBarHeight() {
        return 0;
    }

    @Override
    public void onBridgeCallback(String callbackId, Object responseData) {
    }

    @Override
    public void onBridgeEvent(String eventName, Object eventParams, Object originUrl) {
    }

    @Override
    public void pullRefresh(String operation, int delay) {
    }

    @Override
    public void reload() {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void hiddenActionBar() {
    }

    @Override
    public void showActionBar() {
    }

    @Override
    public void setPullToRefresh(boolean enable) {
    }

    @Override
    public boolean isPullToRefresh() {
        return false;
    }

    @Override
    public void interceptBack(boolean intercept) {
    }

    @Override
    public void clearTranslate() {
    }

    @Override
    public void switchToTab(String url, int index) {
    }

    @Override
    public void setViewPageDisableTouchScroll(boolean disable) {
    }

    @Override
    public void onPageLoadComplete(Bundle bundle) {
    }

    @Override
    public void onPageLoadComplete(String url, String title) {
    }

    @Override
    public void onPageLoadComplete(String url, String title, String data, String errCode) {
    }

    @Override
    public void processPageError(int errorCode, String errorMessage) {
    }

    /**
     * Without a page nothing is loaded on an SSL error.
     */
    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public void goBack() {
    }

    @Override
    public void close() {
    }
}
