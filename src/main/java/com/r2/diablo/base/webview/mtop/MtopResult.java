package com.r2.diablo.base.webview.mtop;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of an MTOP request made for a page, and the js context it goes back to; toString is
 * the JSON the page receives.
 */
public class MtopResult {

    private WVCallBackContext jsContext;
    private boolean success;
    private final JSONObject data = new JSONObject();

    public MtopResult(WVCallBackContext jsContext) {
        this.jsContext = jsContext;
    }

    public WVCallBackContext getJsContext() {
        return jsContext;
    }

    public void setJsContext(WVCallBackContext jsContext) {
        this.jsContext = jsContext;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void addData(String key, Object value) {
        data.put(key, value);
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }
}
