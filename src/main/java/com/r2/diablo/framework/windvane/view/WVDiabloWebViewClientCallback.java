package com.r2.diablo.framework.windvane.view;

/**
 * Told how a page of a WVDiabloUCWebViewClient loads.
 */
public interface WVDiabloWebViewClientCallback {

    void onWebViewClientPageStart(String url);

    void onWebViewClientPageFinished(String url);

    void onWebViewClientPageFailed(String url, int errorCode, String description);
}
