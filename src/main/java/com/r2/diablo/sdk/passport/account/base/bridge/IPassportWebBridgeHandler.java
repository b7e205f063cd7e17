package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.webview.IWVWebView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;

import java.util.List;

/**
 * A passport js-bridge handler: serves the methods it observes under one handle name.
 */
public interface IPassportWebBridgeHandler {

    String observeHandle();

    List<String> observeMethods();

    void handleAsync(IWVWebView wvWebView, @NonNull IWebViewExtra webViewExtra, @NonNull IWVBridgeSource wvBridgeSource,
                     String method, JSONObject params, Callback callback);

    /**
     * Reply of a handled method: success flag, message and result data.
     */
    interface Callback {
        void onHandlerCallback(boolean isSuccess, String msg, JSONObject data);
    }
}
