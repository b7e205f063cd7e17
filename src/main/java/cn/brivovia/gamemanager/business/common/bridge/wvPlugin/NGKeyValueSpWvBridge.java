/*
 * Lets web pages read typed values from the app's key-value storage. The action picks bool, int,
 * long or string, and the params give the key and a default. Every call is answered and returns
 * true, including unknown actions, which receive an empty inner object.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import app.prefs2.SdkEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * KeyValueStorage
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGKeyValueSpWvBridge}
 * </blockquote>
 *
 */
public class NGKeyValueSpWvBridge extends WVApiPlugin {

    private static String GET_INTEGER = "getInteger";
    private static String GET_LONG = "getLong";
    private static String GET_BOOL = "getBool";
    private static String GET_STRING = "getString";

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callBackContext) {
        try {
            // A missing "key" reads as "", and a missing defaultValue reads as false, 0, 0 or ""
            // depending on type. For example, {"key":"k"} with getInteger passes default 0.
            JSONObject jsonObject = new JSONObject(params);
            String key = jsonObject.optString("key");
            JSONObject resultJo = new JSONObject();
            if (GET_BOOL.equals(action)) {
                boolean defaultValue = jsonObject.optBoolean("defaultValue");
                Boolean result = SdkEnvironment.getInstance().getKeyValueStorage().get(key, defaultValue);
                resultJo.put("result", result);
            } else if (GET_INTEGER.equals(action)) {
                int defaultValue = jsonObject.optInt("defaultValue");
                int result = SdkEnvironment.getInstance().getKeyValueStorage().get(key, defaultValue);
                resultJo.put("result", result);
            } else if (GET_LONG.equals(action)) {
                long defaultValue = jsonObject.optLong("defaultValue");
                long result = SdkEnvironment.getInstance().getKeyValueStorage().get(key, defaultValue);
                resultJo.put("result", result);
            } else if (GET_STRING.equals(action)) {
                String defaultValue = jsonObject.optString("defaultValue");
                String result = SdkEnvironment.getInstance().getKeyValueStorage().get(key, defaultValue);
                resultJo.put("result", result);
            }
            // The value is nested twice: the WVResult's "result" key holds resultJo, and
            // resultJo's own "result" key holds the value.
            WVResult wvResult = new WVResult();
            wvResult.addData("result", resultJo);
            callBackContext.success(wvResult);
            return true;
        } catch (JSONException e) {
            // Malformed params land here. The page gets errorCode "-1" and the parser's message
            // under "errResult", and the call still returns true.
            e.printStackTrace();
            JSONObject errorResult = new JSONObject();
            try {
                errorResult.put("errorCode", "-1");
                errorResult.put("errorMsg", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            WVResult wvResult = new WVResult();
            wvResult.addData("errResult", errorResult);
            callBackContext.error(wvResult);
        }
        return true;
    }

}
