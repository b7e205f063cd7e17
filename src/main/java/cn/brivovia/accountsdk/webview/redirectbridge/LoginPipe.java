/*
 * Handles the "login" business commands that RedirectBridge routes from intercepted web URLs.
 * execute matches the command name without regard to case and returns false for unknown names.
 * Each handler reads the query parameters and closes the web page by calling op.onExit with a JSON
 * result. A successful mobile authentication also sends a local broadcast asking the app to open
 * the phone login view with that number.
 */
package cn.brivovia.accountsdk.webview.redirectbridge;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.AppContext;
import app.bridge.CommandHandler;
import app.logging2.Logger;
import ui.web.WebViewContract;

import cn.brivovia.accountsdk.app.fragment.LoginViewType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPipe implements CommandHandler {

    public static final String TAG = RedirectBridge.TAG;

    public static final String BUSINESS_ID = "login";

    /**
     * web界面唤起挑战成功后回调
     */
    public static final String ON_RECHECK_SUCCESS = "onRecheckSuccess";
    
    public static final String KEY_AUTH_CODE = "authCode";
    public static final String AUTH_CODE = "auth_code";

    /**
     * 手机号认证成功
     */
    public static final String ON_MOBILE_AUTH_SUCCESS = "onMobileAuthSuccess";
    public static final String AUTH_MOBILE_ERROR_MSG = "error_msg";
    public static final String AUTH_MOBILE_MOBILE = "mobile";

    public static final String AUTH_MOBILE_CODE = "mobile_auth_code";
    public static final String AUTH_MOBILE_RESP_CODE = "code";

    /**
     * 统一的结果回调
     */
    public static final String ON_COMMON_ACTION_RESULT = "onCommonActionResult";

    public static final String ON_TIPS_IKNOWN_CLICK = "onTipsIKnownClick";


    /**
     * Any exception is printed and swallowed, so onMobileAuthSuccess still goes on to op.onExit.
     */
    private void notifyOpenPhoneLoginView(String mobileNo) {
        try {
            Intent intent = new Intent("cn.brivovia.accounts.open_login_view");
            intent.putExtra("accountType", LoginViewType.PHONE.typeName());
            intent.putExtra("loginName", mobileNo);
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onCommonActionResult(Map<String, String> params, WebViewContract op){
        if (op != null) {
            if (params != null) {
                // Every query parameter is passed through as a JSON string field; a null map gives
                // an empty object.
                op.onExit(new JSONObject(params));
            } else {
                op.onExit(new JSONObject());
            }
        }
    }

    /**
     * Ignores params and always exits with an empty object.
     */
    private void onKnownBtnClicked(Map<String, String> params, WebViewContract op) {
        if (op != null) {
            op.onExit(new JSONObject());
        }
    }

    private void onMobileAuthSuccess(Map<String, String> params, WebViewContract op) {
        Logger.logInfo(TAG, "手机验证成功的时候webview回调给出authMobileCode");
        // params is read without a null check; RedirectBridge always passes a map, possibly empty.
        String authMobileCode = params.get(AUTH_MOBILE_CODE);
        String code = params.get(AUTH_MOBILE_RESP_CODE);
        String errorMsg = params.get(AUTH_MOBILE_ERROR_MSG);
        String mobileNo = params.get(AUTH_MOBILE_MOBILE);

        // Only code "0" together with a non-empty mobile triggers the broadcast; any other code
        // skips it but still exits below.
        if (TextUtils.equals("0", code) && !TextUtils.isEmpty(mobileNo)) {
            notifyOpenPhoneLoginView(mobileNo);
        }

        if (op != null) {
            JSONObject result = new JSONObject();

            try {
                // Empty or missing values are left out, so the result can be an empty object; keys
                // keep their incoming names.
                if (!TextUtils.isEmpty(authMobileCode)) {
                    result.put(AUTH_MOBILE_CODE, authMobileCode);
                }
                if (!TextUtils.isEmpty(code)) {
                    result.put(AUTH_MOBILE_RESP_CODE, code);
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    result.put(AUTH_MOBILE_ERROR_MSG, errorMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            op.onExit(result);
        }
    }

    /**
     * 安全行为挑战成功后获取到authCode回调给webview
     */
    private void onRecheckSuss(Map<String, String> params, WebViewContract op) {
        Logger.logInfo(TAG, "挑战成功的时候webview回调给出auth_code");
        // Read under "auth_code" but returned under "authCode"; for example, auth_code=x123 gives
        // {"authCode":"x123"}.
        String authCode = params.get(AUTH_CODE);

        if (op != null) {
            JSONObject result = new JSONObject();

            try {
                if (!TextUtils.isEmpty(authCode)) {
                    result.put(KEY_AUTH_CODE, authCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            op.onExit(result);
        }
    }

    @Override
    public boolean execute(String cmd, Map<String, String> params, WebViewContract op) {
        // Matching ignores case, so "onrechecksuccess" also matches; a null cmd matches nothing
        // and returns false.
        if (ON_RECHECK_SUCCESS.equalsIgnoreCase(cmd)) {
            onRecheckSuss(params, op);
            return true;
        } else if (ON_MOBILE_AUTH_SUCCESS.equalsIgnoreCase(cmd)) {
            onMobileAuthSuccess(params, op);
            return true;
        } else if (ON_TIPS_IKNOWN_CLICK.equalsIgnoreCase(cmd)){
            onKnownBtnClicked(params, op);
            return true;
        } else if (ON_COMMON_ACTION_RESULT.equalsIgnoreCase(cmd)) {
            onCommonActionResult(params, op);
            return true;
        }
        return false;
    }

}
