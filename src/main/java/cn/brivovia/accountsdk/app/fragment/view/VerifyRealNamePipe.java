/*
 * Handles the realNameAuthSuccess command from the real-name web page. execute copies status, uid
 * and authType from the command parameters into a JSON handed to webViewContract.onExit, storing
 * uid under the ucid key and skipping empty values. parseResult later pulls status out of that
 * JSON, and the controller compares it with CODE_REAL_NAME_SUCCESS.
 */
package cn.brivovia.accountsdk.app.fragment.view;

import android.text.TextUtils;

import app.bridge.CommandHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ui.web.WebViewContract;

public class VerifyRealNamePipe implements CommandHandler {
    public static final String TAG = "RedirectBridge-";

    public static final String BUSINESS_ID = "realname";

    public static final String CODE_REAL_NAME_SUCCESS = "20000";
    public static final String CODE_REAL_NAME_CANCEL = "50318";
    public static final String CODE_REAL_NAME_LOGIN_LOSS = "50002";

    public static final String REAL_NAME_AUTH_SUCCESS = "realNameAuthSuccess";

    // 回调参数中的 key
    public static final String STATUS = "status";
    public static final String UID = "uid";
    public static final String AUTH_TYPE = "authType";

    /**
     * Output key: the incoming uid parameter is stored under ucid in the exit JSON.
     */
    public static final String UCID = "ucid";

    @Override
    public boolean execute(String cmd, Map<String, String> params, WebViewContract webViewContract) {
        // Matched case-insensitively; any other command returns false.
        if (REAL_NAME_AUTH_SUCCESS.equalsIgnoreCase(cmd)) {
            onRealNameAuthSuccess(params, webViewContract);
            return true;
        }
        return false;
    }

    /**
     * Each field is optional: an empty one is left out, so a page that sends no status makes
     * parseResult fall back to its exp: result.
     */
    private void onRealNameAuthSuccess(Map<String, String> params, WebViewContract webViewContract) {
        String code = params.get(STATUS);
        String ucid = params.get(UID);
        String authType = params.get(AUTH_TYPE);

        if (webViewContract != null) {
            JSONObject jsonObject = new JSONObject();
            try {

                // 非空校验
                if (!TextUtils.isEmpty(ucid)) {
                    jsonObject.put(UCID, ucid);
                }
                if (!TextUtils.isEmpty(code)) {
                    jsonObject.put(STATUS, code);
                }
                if (!TextUtils.isEmpty(authType)) {
                    jsonObject.put(AUTH_TYPE, authType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webViewContract.onExit(jsonObject);
        }
    }

    /**
     * Returns the status string, or exp: plus the raw text when parsing fails or status is absent;
     * e.g. {"ucid":"7"} gives exp:{"ucid":"7"}, which cannot match CODE_REAL_NAME_SUCCESS yet
     * still shows in the stat report what arrived.
     */
    public static String parseResult(String exitParams) {
        try {
            JSONObject jsonObject = new JSONObject(exitParams);
            String status = jsonObject.getString(STATUS);

            return status;

        } catch (JSONException e) {
            e.printStackTrace();
            return "exp:" + exitParams;
        }
    }
}
