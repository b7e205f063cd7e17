package com.r2.diablo.base.webview.handler;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * Handles the bridge methods of one group, named by the page.
 */
public interface IWVBridgeHandler {

    /**
     * @return the answer, or null when the method gives none
     */
    String handleSync(IWVBridgeSource source, String method, JSONObject args);

    void handleAsync(IWVBridgeSource source, String method, JSONObject args, Callback callback);

    interface Callback {
        void onHandlerCallback(boolean isSuccess, String code, Object data);
    }
}
