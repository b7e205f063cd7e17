// Stand-in for the real-person verification SDK: its page plugin registered as "RP". The
// verification service is not here: every action fails with "not available".
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class RP extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        WVResult result = new WVResult(WVResult.FAIL);
        result.addData("msg", "real-person verification not available");
        callback.error(result);
        return true;
    }
}
