package com.r2.diablo.sdk.pha.adapter.devtools;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.f_2;

/**
 * "WVDevTools" for pages: log {"level", "tag", "message"} goes to the PHA devtools when they are on.
 */
public class WVDevTools extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"log".equals(action)) {
            return false;
        }
        JSONObject args = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
        PHAAdapter adapter = f_2.a();
        if (adapter != null) {
            adapter.getDevToolsHandler().log(args.getString("level"), args.getString("tag"), args.getString("message"));
        }
        callback.success();
        return true;
    }
}
