/*
 * Exposes account-login operations to pages running in a WindVane web view as a JS bridge plugin.
 * execute matches the action name sent by the page and passes the raw JSON params and the callback
 * context to a private handler. Each handler parses its params and calls into login, mobile-auth,
 * avatar or navigation helpers. It answers the page through success or error on that context,
 * usually wrapping a JSON object under the "data" key. Handlers that start an asynchronous flow
 * (mobile auth, third-party bind, avatar picker) answer later from inside their listener rather
 * than before returning. The class holds no mutable state; its fields are constant action names
 * and result keys.
 */
package cn.brivovia.accountsdk.webview.wv.jsbridge;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.webkit.WebView;

import app.sdk.SdkConfig;

import ui.web.WebViewContract;

import app.dialog.ExitListener;

import app.login.LoginParamFactory;

import app.mobileauth.MobileAuthLauncher;

import app.mobileauth.OneKeyLoginFactory;

import account.login.bridge.PageNavigator;

import account.login3.ErrorCallback;

import account.stat.LoginReporter;

import account.stat.LoginWebStat;

import auth.callback.AuthListener;

import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.app.uikit.fragment.ThirdPartLoginHelper;

import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.accountsdk.library.network.entity.json.common.ClientJsonBean;

import common.AvatarPicker;

import app.device.MessageToaster;

import org.json.JSONException;
import org.json.JSONObject;

public class NgLoginWvBridge extends WVApiPlugin {
    private final static String LOG_EVENT_ID = "event_id";
    /**
     * Action names are compared with equals in execute, so the page must send them exactly, case
     * included.
     */
    private final static String ACTION_CLOSE_ACCOUNT_PAGE = "closeAccountPage";
    private final static String ACTION_SET_ST = "setSt";
    private final static String ACTION_OPEN_PAGE_FOR_ACCOUNT = "openPageForAccount";
    private final static String ACTION_GET_ENVIRONMENT_INFO = "getEnvironmentInfo";
    private final static String ACTION_BIZ_LOG = "utBizLog";
    private final static String ACTION_SET_ORIENTATION = "setOrientation";

    private final static String OPEN_AVATAR_PICKER = "openAvatarPicker";
    private static final String OPEN_THIRD_BIND_LOGIN = "openThirdBindLogin";

    //use of mobileAuth
    private static final String CHECK_MOBILE_AUTH_ENABLE = "checkMobileAuthEnable";
    private static final String PULL_UP_MOBILE_AUTH_FOR_TOKEN = "pullUpMobileAuthForToken";

    /**
     * Keys and values of the JSON object returned under "data" by the mobile-auth token flow; the
     * page tells outcomes apart by the "result" value.
     */
    private final String KEY_MOBILE_AUTH_REUSLT = "result";
    private final String KEY_MOBILE_AUTH_TOKEN = "mobile_auth_token";
    private final String KEY_MOBILE_AUTH_VENDOR = "vendor";
    private final String KEY_MOBILE_AUTH_AUTH_TYPE = "auth_type";
    private final String KEY_MOBILE_AUTH_ERROR_CODE = "error_code";
    private final String KEY_MOBILE_AUTH_ERROR_MSG = "error_msg";

    private final String TYPE_MOBILE_AUTH_RESULT_SUCESS = "success";
    private final String TYPE_MOBILE_AUTH_RESULT_FAILED = "failed";
    private final String TYPE_MOBILE_AUTH_RESULT_CANCELED = "canceled";

    /**
     * Orientation codes; getEnvironmentInfo reports only the portrait one.
     */
    public static final String ORIENT_PORTRAIT = "P";
    public static final String ORIENT_LANDSCAPE = "L";

    /**
     * Returning true claims the action even when its handler later reports an error; any unmatched
     * name returns false so WindVane treats the call as not handled by this plugin.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (ACTION_GET_ENVIRONMENT_INFO.equals(action)) {
            getEnvironmentInfo(params, callbackContext);
            return true;
        } else if (ACTION_CLOSE_ACCOUNT_PAGE.equals(action)) {
            closeAccountPage(params, callbackContext);
            return true;
        } else if (ACTION_SET_ST.equals(action)) {
            setSt(params, callbackContext);
            return true;
        } else if (ACTION_OPEN_PAGE_FOR_ACCOUNT.equals(action)) {
            openAccountPage(params, callbackContext);
            return true;
        } else if (OPEN_AVATAR_PICKER.equals(action)) {
            try {
                // Missing avatar fields become empty strings through optString, so only params
                // that fail to parse as a JSON object are rejected with RET_PARAM_ERR.
                JSONObject jsonObject = new JSONObject(params);
                String avatarUrl = jsonObject.optString("avatarUrl");
                String avatarThumbnailUrl = jsonObject.optString("avatarThumbnailUrl");

                pullAvatarFragment(callbackContext, avatarUrl, avatarThumbnailUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(WVResult.RET_PARAM_ERR);
            }
            return true;
        } else if (OPEN_THIRD_BIND_LOGIN.equals(action)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // getString throws when loginType is absent, so unlike the avatar action a missing
                // field is also answered with RET_PARAM_ERR.
                String loginType = jsonObject.getString("loginType");
                pullUpThirdBind(loginType, callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(WVResult.RET_PARAM_ERR);
            }
            return true;
        } else if (CHECK_MOBILE_AUTH_ENABLE.equals(action)) {
            checkMobileAuthEnable(callbackContext);
            return true;
        } else if (PULL_UP_MOBILE_AUTH_FOR_TOKEN.equals(action)) {
            pullUpMobileAuthForToken(callbackContext);
            return true;
        }
        return false;
    }

    /**
     * The keys are non-null constants, so put does not throw here. A null argument makes org.json
     * drop that key rather than store null: a null vendor yields an object holding only result,
     * mobile_auth_token and auth_type.
     */
    private JSONObject buildMobileAuthSuccessResult(String mobileAuthToken, String vendor, String authType) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put(KEY_MOBILE_AUTH_REUSLT, TYPE_MOBILE_AUTH_RESULT_SUCESS);
            resultObj.put(KEY_MOBILE_AUTH_TOKEN, mobileAuthToken);
            resultObj.put(KEY_MOBILE_AUTH_VENDOR, vendor);
            resultObj.put(KEY_MOBILE_AUTH_AUTH_TYPE, authType);
        } catch (JSONException e) {
        }
        return resultObj;
    }

    private JSONObject buildMobileAuthFailResult(int errorCode, String errorMsg) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put(KEY_MOBILE_AUTH_REUSLT, TYPE_MOBILE_AUTH_RESULT_FAILED);
            resultObj.put(KEY_MOBILE_AUTH_ERROR_CODE, errorCode);
            resultObj.put(KEY_MOBILE_AUTH_ERROR_MSG, errorMsg);
        } catch (JSONException e) {
        }
        return resultObj;
    }

    /**
     * Cancel reuses the failure keys with code 0 and an empty message, so the page can read the
     * same fields for both outcomes.
     */
    private JSONObject buildMobileAuthCancelResult() {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put(KEY_MOBILE_AUTH_REUSLT, TYPE_MOBILE_AUTH_RESULT_CANCELED);
            resultObj.put(KEY_MOBILE_AUTH_ERROR_CODE, 0);
            resultObj.put(KEY_MOBILE_AUTH_ERROR_MSG, "");
        } catch (JSONException e) {
        }
        return resultObj;
    }

    private void checkMobileAuthEnable(WVCallBackContext callbackContext) {
        try {
            WVResult result = new WVResult();
            JSONObject resultJson = new JSONObject();

            boolean hasMobileAuthSdk = false;
            // The feature counts as enabled only when a system config exists and its JS
            // mobile-auth switch is exactly "1". A missing config or any other value answers state
            // false without consulting OneKeyLoginFactory.
            if (SdkConfig.getSysConfig() != null
                    && TextUtils.equals(SdkConfig.getSysConfig().getJsMobileAuthSwitch(), "1")) {
                hasMobileAuthSdk = true;
            }
            if (!hasMobileAuthSdk) {
                resultJson.put("state", false);
                result.addData("data", resultJson);
                callbackContext.success(result);
                return;
            }
            // The reply shape is {"data":{"state":true}} or the same with false.
            resultJson.put("state", OneKeyLoginFactory.getInstance().checkMobileAuthEnable());
            result.addData("data", resultJson);
            callbackContext.success(result);

        } catch (Exception e) {
            // Any exception from the config lookup, the factory or JSON building yields a bare
            // error with no data.
            callbackContext.error();
        }
    }

    private void pullUpMobileAuthForToken(WVCallBackContext callbackContext) {
        MobileAuthLauncher.launchBindWithoutThirdPart(
                new FragmentResult.ResultCallback() {
                @Override
                public void onResult(Bundle result) {
                    // A null bundle is answered with RET_FAIL and reported as an unknown failure,
                    // since no code or message can be read.
                    if (result == null) {
                        callbackContext.error(WVResult.RET_FAIL);
                        LoginReporter.reportOneclickBindResult("fail", "unknown", "unknown");
                    } else {
                        // A bundle without a "result" entry reads as -1 and so takes the cancel
                        // path.
                        int mobileAuthResult = result.getInt("result", -1);
                        switch (mobileAuthResult) {
                            case 0:// error
                                String errorMsg = result.getString("errorMessage");
                                // getInt yields 0 when the bundle has no errorCode entry.
                                int errorCode = result.getInt("errorCode");
                                // The toast tells the user that carrier login failed and another
                                // login method should be chosen; it is shown before the page is
                                // answered.
                                MessageToaster.showToast("运营商登录失败，请更换其他登录方式");
                                WVResult wvResult = new WVResult(WVResult.FAIL);
                                wvResult.addData("data", buildMobileAuthFailResult(errorCode, errorMsg));
                                callbackContext.error(wvResult);
                                LoginReporter.reportOneclickBindResult("fail", String.valueOf(errorCode), errorMsg);
                                break;
                            // -1 falls through to -3, so cancel and back share one reply: an error
                            // carrying result "canceled", code 0 and an empty message.
                            case -1:
                                // cancel
                            case -3:// back
                                WVResult wvResult1 = new WVResult(WVResult.FAIL);
                                wvResult1.addData("data", buildMobileAuthCancelResult());
                                callbackContext.error(wvResult1);
                                LoginReporter.reportOneclickBindResult("fail", "cancel", "cancel");
                                break;
                            case 1:// success
                                // On success the bundle is turned into LoginInfo and then
                                // LoginParam, whose extras supply the token, vendor and auth type
                                // sent to the page.
                                LoginParam loginParam = LoginParamFactory.fromLoginInfoExtras(LoginInfo.toObject(result));
                                String token = loginParam.getExtraToken();
                                String vendor = loginParam.getExtraVendor();
                                String authType = loginParam.getExtraAuthType();
                                WVResult wvResult2 = new WVResult();
                                wvResult2.addData("data", buildMobileAuthSuccessResult(token, vendor, authType));
                                callbackContext.success(wvResult2);
                                LoginReporter.reportOneclickBindResult("success", "", "");
                                break;
                            // Any other result code is only reported to statistics as an unknown
                            // failure.
                            default:
                                LoginReporter.reportOneclickBindResult("fail", "unknown", "unknown");
                                break;
                        }
                    }
                }
                }
        );
    }

    /**
     * params is not read. The reply is built only from the client info bean plus fixed OS and
     * orientation values, nested under "data".
     */
    private void getEnvironmentInfo(String params, final WVCallBackContext callbackContext) {
        try {
            final JSONObject dataObj = new JSONObject();
            // refresh is called on the shared bean before its getters are read, and each getter
            // value is copied under its own key.
            ClientJsonBean clientData = ClientJsonBean.instance().refresh();
            dataObj.put("app_name", clientData.getPkgName());
            dataObj.put("os", "Android");
            dataObj.put("version", clientData.getVersionName());
            dataObj.put("apiLevel", clientData.getApiLevel());
            dataObj.put("imei", clientData.getImei());
            dataObj.put("imsi", clientData.getImsi());
            dataObj.put("model", clientData.getModel());
            dataObj.put("mac", clientData.getMac());
            dataObj.put("utdid", clientData.getUtdid());
            dataObj.put("ChannelId", clientData.getChannelId());
            // Orientation is always reported as "P", whatever the screen state.
            dataObj.put("orientation", ORIENT_PORTRAIT); //default

            WVResult result = new WVResult();
            result.addData("data", dataObj);
            callbackContext.success(result);
        } catch (Exception e) {
            callbackContext.error();
        }
    }

    private void closeAccountPage(String params, final WVCallBackContext callbackContext) {
        try {
            // The page is closed only when the hosting web view implements WebViewContract.
            // Otherwise nothing happens, but success is still returned.
            IWVWebView webView = callbackContext.getWebview();
            if (webView instanceof WebViewContract) {
                // The title is read through a cast to android.webkit.WebView. A contract
                // implementation that is not a WebView throws ClassCastException here, before
                // onExit runs; the catch below answers RET_PARAM_ERR. On the normal path onExit
                // receives an empty JSON object.
                LoginWebStat.reportWebPageBreak(((WebView) webView).getTitle());
                ((WebViewContract) webView).onExit(new JSONObject());
            }
        } catch (Exception e) {
            callbackContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        callbackContext.success();
    }

    private void setSt(String params, final WVCallBackContext callbackContext) {
        try {
            JSONObject inst = new JSONObject(params);
            // optString gives "" for a missing st, and then authCode is left out. For example,
            // {"st":"abc"} makes onExit receive {"authCode":"abc"}, while {} makes it receive {}.
            String st = inst.optString("st");
            IWVWebView webView = callbackContext.getWebview();
            if (webView instanceof WebViewContract) {
                // The web view itself serves as the exit listener, so the result object is handed
                // straight to it.
                ExitListener exitListener = (WebViewContract) webView;
                JSONObject result = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(st)) {
                        result.put("authCode", st);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                exitListener.onExit(result);
            }
        } catch (Exception e) {
            // Unparsable params or a failing onExit are answered with a bare error, without the
            // RET_PARAM_ERR code the neighbouring handlers use.
            callbackContext.error();
            return;
        }
        callbackContext.success();
    }

    private void openAccountPage(String params, final WVCallBackContext callbackContext) {
        try {
            JSONObject inst = new JSONObject(params);
            // A missing url becomes "" and a missing cancelable becomes false. Only a JSON parse
            // failure or an exception thrown by PageNavigator is answered as an error.
            String url = inst.optString("url");
            boolean cancelable = inst.optBoolean("cancelable");
            PageNavigator.openWebPage(cancelable, url);
        } catch (Exception e) {
            callbackContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        callbackContext.success();
    }

    /**
     * Replies success for any params that parse as a JSON object, and RET_PARAM_ERR otherwise.
     */
    private void setOrientation(String params, final WVCallBackContext callbackContext) {
        try {
            JSONObject inst = new JSONObject(params);
            inst.optInt("orientation");
        } catch (Exception e) {
            callbackContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        callbackContext.success();
    }

    private void pullAvatarFragment(final WVCallBackContext context, String avatarUrl, String avatarThumbnailUrl) {
        // onError forwards its message string to the page as an error. onErrorDetail sends the two
        // URLs it receives under "data" as a success reply.
        new AvatarPicker().pullAvatar(avatarUrl, avatarThumbnailUrl, new ErrorCallback() {
            @Override
            public void onError(String message) {
                context.error(message);
            }

            @Override
            public void onErrorDetail(String avatarUrl, String avatarThumbnailUrl) {
                WVResult result = new WVResult();
                JSONObject data = new JSONObject();
                try {
                    data.put("avatarUrl", avatarUrl);
                    data.put("avatarThumbnailUrl", avatarThumbnailUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.addData("data", data);
                context.success(result);
            }
        });
    }

    //渠道登录回调
    private void pullUpThirdBind(String loginType, final WVCallBackContext context) {
        // Each listener outcome answers the page once. A login sends token and openid as success,
        // an error sends errorMessage and errorCode under "data" as an error, and a cancel sends
        // the plain string "canceled" as an error.
        ThirdPartLoginHelper.loginByType(loginType, new AuthListener() {
            @Override
            public void onLogin(LoginInfo loginInfo) {
                // Token and openid come from the extras of the returned LoginInfo, converted
                // through LoginParamFactory the same way as in the mobile-auth success path.
                LoginParam loginParam =LoginParamFactory.fromLoginInfoExtras(loginInfo);
                WVResult result = new WVResult();
                JSONObject data = new JSONObject();
                try {
                    // If a getter returns null, org.json drops that key, so the page may get
                    // "data" without token or openid.
                    data.put("token", loginParam.getExtraToken());
                    data.put("openid", loginParam.getExtraOpenId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.addData("data", data);
                context.success(result);
            }

            @Override
            public void onError(String errorMsg, int errorCode) {
                WVResult result = new WVResult();
                JSONObject data = new JSONObject();
                try {
                    data.put("errorMessage", errorMsg);
                    data.put("errorCode", errorCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.addData("data", data);
                context.error(result);
            }

            @Override
            public void onAuthCanceled() {
                context.error("canceled");
            }
        });
    }
}
