// Stand-in for the runtime-permission SDK's page plugin ("TBRunTimePermission"): a page asks
// whether permissions are granted; "checkPermission" answers {"<permission>": true|false} for the
// names in params' "permissions" array.
package com.taobao.runtimepermission.api;

import android.content.pm.PackageManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class TBRunTimePermission extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"checkPermission".equals(action)) return false;
        WVResult result = new WVResult();
        try {
            JSONArray names = new JSONObject(params == null ? "{}" : params).optJSONArray("permissions");
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.optString(i);
                result.addData(name, mContext != null
                        && mContext.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED);
            }
        } catch (Exception e) {
            callback.error(new WVResult(WVResult.PARAM_ERR));
            return true;
        }
        callback.success(result);
        return true;
    }
}
