/*
 * Lets a web page create, set and read the trace id held by TraceIdUtil. Each handled action
 * replies with a result field holding the id. updateTraceId failures instead reply with the
 * errResult built by buildErrorResult.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.bizlog.TraceIdUtil;

public class NGTraceIdWvBridge extends WVApiPlugin {

    private static final String PARAMS_KEY_TRACE_ID = "trace_id";

    public static final String ACTION_REFRESH_TRACE_ID = "refreshTraceId";
    public static final String ACTION_UPDATE_TRACE_ID = "updateTraceId";
    public static final String ACTION_GET_TRACE_ID = "getTraceId";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Generates a fresh id, stores it and returns it in a single call.
        if (TextUtils.equals(action, ACTION_REFRESH_TRACE_ID)) {
            String newTraceId = TraceIdUtil.newAndSetTraceId();
            WVResult wvResult = new WVResult();
            wvResult.addData("result", newTraceId);
            callback.success(wvResult);
            return true;
        } else if (TextUtils.equals(action, ACTION_UPDATE_TRACE_ID)) {
            // Invalid JSON and an empty or missing trace_id both give an error, and the stored id
            // changes only for a non-empty value. For example, {"trace_id":""} fails with "value
            // of key trace_id is empty".
            try {
                JSONObject jsonObject = new JSONObject(params);
                String traceId = jsonObject.optString(PARAMS_KEY_TRACE_ID);
                if (TextUtils.isEmpty(traceId)) {
                    callback.error(buildErrorResult("value of key " + PARAMS_KEY_TRACE_ID + " is empty"));
                } else {
                    TraceIdUtil.setTraceId(traceId);
                    WVResult wvResult = new WVResult();
                    wvResult.addData("result", traceId);
                    callback.success(wvResult);
                }
            } catch (JSONException e) {
                callback.error(buildErrorResult(e.getMessage()));
            }
            // Returns true even on error, because the action was recognised.
            return true;
        } else if (TextUtils.equals(action, ACTION_GET_TRACE_ID)) {
            String traceId = TraceIdUtil.getTraceId();
            WVResult wvResult = new WVResult();
            wvResult.addData("result", traceId);
            callback.success(wvResult);
            return true;
        }
        return false;
    }

    /**
     * Builds {errResult:{errorCode:"-1",errorMsg:msg}}. The catch exists because JSONObject.put
     * declares JSONException.
     */
    private WVResult buildErrorResult(String msg) {
        JSONObject errorResult = new JSONObject();
        try {
            errorResult.put("errorCode", "-1");
            errorResult.put("errorMsg", msg);
        } catch (JSONException e) {
            // ignore
        }
        WVResult wvResult = new WVResult();
        wvResult.addData("errResult", errorResult);
        return wvResult;
    }
}
