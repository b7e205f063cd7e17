/*
 * Serves the JS bridge handler registered under the name "mtop", answering five method names.
 * handleAsync dispatches on the method name. Device info and the passport-account check are
 * answered from PassportAbility and PassportAccount. isSupportByJS checks whether a given API name
 * appears in PassportAbility's observed methods. The back-intercept and go-back-page-number
 * methods pass page settings to the IWVBridgeSource. A method name outside the five produces no
 * callback at all.
 */
package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;

import app.log2.PassportLog;

import passport.PassportAccount;

/**
 * 基础mtop.xxx接口方法支持
 *
 */
public class PassportBaseJSBridgeHandler extends BasePassportBridgeHandler{
    /**
     * Handler name this handler is registered and looked up under.
     */
    private final static String HANDLER_NAME = "mtop";
    private static final String METHOD_CLIENT_DEVICE_INFO = "getClientDeviceInfo";
    private static final String METHOD_IS_SUPPORT_BY_JS = "isSupportByJS";
    private static final String METHOD_IS_PASSPORT_ACCOUNT = "isPassportAccount";
    private static final String METHOD_INTERCEPT_BACK = "setBackIntercept";
    private static final String METHOD_GO_BACK_PAGE_NUMBER = "setGoBackPageNumber";


    /**
     * Builds the method list in place, so observeMethods reports these five names.
     */
    public PassportBaseJSBridgeHandler() {
        super(new PassportBridgeHandlerBuilder()
                .setHandleName(HANDLER_NAME)
                .addMethod(METHOD_CLIENT_DEVICE_INFO)
                .addMethod(METHOD_IS_SUPPORT_BY_JS)
                .addMethod(METHOD_IS_PASSPORT_ACCOUNT)
                .addMethod(METHOD_INTERCEPT_BACK)
                .addMethod(METHOD_GO_BACK_PAGE_NUMBER)
        );
    }

    @Override
    public void handleAsync(IWVWebView wvWebView, IWebViewExtra webViewExtra, @NonNull IWVBridgeSource wvBridgeSource, String method, JSONObject params, Callback callback) {

        // Device info is wrapped under a "data" key and always reported as a success.
        if (METHOD_CLIENT_DEVICE_INFO.equals(method)) {
            JSONObject data = new JSONObject();
            data.put("data", PassportAbility.getInstance().getClientDeviceJson());
            callback.onHandlerCallback(true, "", data);
        } else if (METHOD_IS_SUPPORT_BY_JS.equals(method)) {
            isSupportByJS(params, callback);
        } else if (METHOD_IS_PASSPORT_ACCOUNT.equals(method)) {
            isDowngrade(callback);
        } else if (METHOD_INTERCEPT_BACK.equals(method)) {
            isInterceptBack(wvBridgeSource, params, callback);
        } else if (METHOD_GO_BACK_PAGE_NUMBER.equals(method)) {
            setGoBackPageNumber(wvBridgeSource, params, callback);
        }
    }


    /**
     * 判断native是否支持指定Method方法名方法
     *
     * @param params
     * @param callback
     */
    private void isSupportByJS(JSONObject params, Callback callback) {
        // A null params makes params.toJSONString throw. The catch below turns that into a failed
        // callback.
        try {
            PassportLog.logDebug(TAG, "invoke isSupportByJS(" + params.toJSONString() + ")");
            String apiName = params.getString("apiName");
            // A missing or empty apiName still reports success, with no data.
            if (TextUtils.isEmpty(apiName)) {
                if (null != callback) {
                    callback.onHandlerCallback(true, "", null);
                }
                return;
            }
            // The answer is written twice: data (org.json) holds "true" or "false" as text, and
            // obj holds a boolean and also nests data. For apiName "setBackIntercept", if it is
            // observed, the reply is {"result":true,"data":{"result":"true"}}.
            org.json.JSONObject data = new org.json.JSONObject();
            JSONObject obj = new JSONObject();
            // Stops at the first match. If nothing matches, the check below writes the false
            // result.
            for (String method : PassportAbility.getInstance().getObserveMethods()) {
                if (TextUtils.equals(method, apiName)) {
                    data.put("result", Boolean.toString(true));
                    obj.put("result", true);
                    break;
                }
            }

            if (!data.has("result")) {
                data.put("result", Boolean.toString(false));
                obj.put("result", false);
            }
            obj.put("data", data);

            if (null != callback) {
                callback.onHandlerCallback(true, "", obj);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != callback) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Not downgraded is reported as success with result true. Downgraded is reported as a failed
     * callback carrying result false.
     */
    private void isDowngrade(Callback callback) {

        JSONObject data = new JSONObject();
        //支持身份中心
        if (!PassportAccount.getInstance().isDowngrade()) {
            data.put("result", true);
            callback.onHandlerCallback(true, "", data);
        } else {
            data.put("result", false);
            callback.onHandlerCallback(false, "", data);
        }
    }

    /**
     * 设置物理返回键拦截
     *
     * @param callback
     * @param params
     */
    private void isInterceptBack(IWVBridgeSource wvBridgeSource, JSONObject params, Callback callback) {

        // A null params, or a missing or false "isBackIntercept", turns interception off.
        if (params != null && params.getBooleanValue("isBackIntercept")) {
            wvBridgeSource.interceptBack(true);
        } else {
            wvBridgeSource.interceptBack(false);
        }
        callback.onHandlerCallback(true, "", null);
    }

    /**
     * 设置h5的wvc.back 返回的页面数
     *
     * @param params
     * @param callback
     */
    private void setGoBackPageNumber(IWVBridgeSource wvBridgeSource, JSONObject params, Callback callback) {

        // Forwards params unchanged as a "setGoBackPageNumber" event and reports success without
        // waiting for the event to be handled.
        wvBridgeSource.onBridgeEvent("setGoBackPageNumber", params, null);
        callback.onHandlerCallback(true, "", null);
    }
}
