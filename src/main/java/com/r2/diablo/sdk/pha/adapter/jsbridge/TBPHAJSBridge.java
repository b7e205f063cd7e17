package com.r2.diablo.sdk.pha.adapter.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.jsbridge.IBridgeAPIHandler;

/**
 * "PHAJSBridge" for pages: the action is a PHA bridge call ("Module.method"), run by the PHA
 * bridge handler for this web view.
 */
public class TBPHAJSBridge extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        PHAAdapter adapter = f_2.a();
        if (adapter == null) {
            return false;
        }
        JSONObject args = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
        return adapter.getBridgeAPIHandler().executeHandler(mWebView, action, args, new IBridgeAPIHandler.IDataCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.success(data == null ? "{}" : data.toJSONString());
            }

            @Override
            public void onFail(String error) {
                WVResult result = new WVResult(WVResult.FAIL);
                result.addData("message", error);
                callback.error(result);
            }
        });
    }
}
