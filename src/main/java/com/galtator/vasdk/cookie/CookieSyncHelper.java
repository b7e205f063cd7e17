package com.galtator.vasdk.cookie;

import android.webkit.CookieManager;

import com.galtator.vasdk.VALog;

/**
 * Writes the cookies set from native responses through to the WebView's store.
 */
public class CookieSyncHelper {

    public static void sync() {
        try {
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            VALog.w(e);
        }
    }
}
