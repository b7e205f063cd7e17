/*
 * Acts as a WindVane plugin that routes each JS call by its action name and reports the outcome to
 * the page. "isPassportAccount" is answered directly. Otherwise the params string is parsed, and
 * the call runs either asynchronously or synchronously, chosen from configuration or an "async"
 * param. It goes to a passport handler from PassportAbility first, then a DiablobaseWebView
 * handler, then the generic bridge set handler. The first two routes need the page's webview to
 * implement IWebViewExtra. Handler results pass through processSuccessWVResult, which copies
 * top-level JSON keys into the WVResult data. Elapsed time since the start of execute is handed to
 * commitSuccess or commitFail.
 */
package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.mtop.MtopResult;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;

import java.util.Iterator;

import app.log2.PassportLog;

import passport.PassportAccount;

import org.json.JSONObject;

public class PassportJsBridge extends WVApiPlugin {
    private static final String TAG = "PassportJsBridge";

    /**
     * Registers this class under the name "PassportJsBridge", which pages use to reach execute.
     */
    public static void register() {
        WVPluginManager.registerPlugin("PassportJsBridge", PassportJsBridge.class);
    }

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext
        wvCallBackContext) {
        // Start time used for every elapsed-time value passed to commitSuccess and commitFail.
        final long startTime = System.currentTimeMillis();
        boolean aSyncConfig = getASyncConfig(action);
        // Answered before params are parsed or any handler is looked up. When downgraded, the page
        // gets an error callback whose data holds result false.
        if ("isPassportAccount".equals(action)) {

            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
            //支持身份中心
            if (!PassportAccount.getInstance().isDowngrade()) {
                data.put("result", true);
                wvCallBackContext.success(processSuccessWVResult(data));
            } else {
                data.put("result", false);
                wvCallBackContext.error(processSuccessWVResult(data));
            }
            return true;

        }
        com.alibaba.fastjson.JSONObject jsonObject = null;
        // With empty params, jsonObject stays null and null is what handlers receive. With params
        // that fail to parse, handlers receive an empty object after the error is logged.
        if (!TextUtils.isEmpty(params)) {
            try {
                jsonObject = JSON.parseObject(params);
                // The "async" param can only switch async on. With config false and params
                // {"async":true} the async path is taken, but config true cannot be turned off by
                // the page.
                if (!aSyncConfig){
                    if (jsonObject.containsKey("async"))
                        aSyncConfig = jsonObject.getBooleanValue("async");
                }
            } catch (Exception e) {
                PassportLog.logError(e.toString());
            }
            if (null == jsonObject)
                jsonObject = new com.alibaba.fastjson.JSONObject();
        }
        // Left null when the webview is not an IWebViewExtra. That makes the code skip passport
        // handlers and answer "HY_NO_HANDLER" unless a Diablo handler exists.
        IWebViewExtra webView = null;
        if (wvCallBackContext.getWebview() instanceof IWebViewExtra)
            webView = (IWebViewExtra) wvCallBackContext.getWebview();
        IPassportWebBridgeHandler webBridgeHandler = PassportAbility.getInstance().getWebHandlerByMethod(action);
        // Passport handlers take priority over Diablo handlers for the same action name.
        if (null != webBridgeHandler && null != webView) {
            webBridgeHandler.handleAsync(mWebView,
                    webView,
                    webView.getWVBridgeSource(),
                    action,
                    jsonObject,
                    new IPassportWebBridgeHandler.Callback() {
                        @Override
                        public void onHandlerCallback(boolean isSuccess, String msg, com.alibaba.fastjson.JSONObject data) {
                            // On failure the page sees the handler's msg plus result "false". On
                            // success the data keys are copied into the result.
                            if (isSuccess) {
                                wvCallBackContext.success(processSuccessWVResult(data));
                                commitSuccess(action, true, System.currentTimeMillis() - startTime);
                            } else {
                                WVResult wvResult = new WVResult();
                                wvResult.addData("msg", msg);
                                wvResult.addData("result", BasePassportBridgeHandler.WV_FAILED_RESULT);
                                wvCallBackContext.error(wvResult);
                                commitFail(action, "HY_FAILED", null, true, System.currentTimeMillis() - startTime);
                            }
                        }
                    });
        } else {
            // Only reached when no passport handler matches or the webview is not an
            // IWebViewExtra.
            IWVBridgeHandler handler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(action);
            if (handler != null) {
                if (webView != null) {
                    if (aSyncConfig) {
                        handler.handleAsync(webView.getWVBridgeSource(), action, jsonObject, new IWVBridgeHandler.Callback() {
                            @Override
                            public void onHandlerCallback(boolean isSuccess, String bizCode, Object jsonData) {
                                if (isSuccess) {
                                    // A null jsonData becomes "". processSuccessWVResult then
                                    // reports success with no data.
                                    wvCallBackContext.success(processSuccessWVResult(jsonData == null ? "" : jsonData.toString()));
                                    commitSuccess(action, true, System.currentTimeMillis() - startTime);
                                } else {
                                    PassportLog.logError(TAG + "=>No method in handler for async" + action);
                                    WVResult wvResult = new WVResult();
                                    wvResult.addData("result", BasePassportBridgeHandler.WV_FAILED_RESULT);
                                    wvCallBackContext.error(wvResult);
                                    commitFail(action, "HY_FAILED", null, true, System.currentTimeMillis() - startTime);
                                }
                            }
                        });
                    } else {
                        // A null sync result counts as failure and is sent to the page as
                        // "HY_FAILED".
                        String result = handler.handleSync(webView.getWVBridgeSource(), action, jsonObject);
                        if (result != null) {
                            wvCallBackContext.success(processSuccessWVResult(result));
                            commitSuccess(action, false, System.currentTimeMillis() - startTime);
                        } else {
                            PassportLog.logInfo(TAG + "=>No method in handler for sync" + action);
                            wvCallBackContext.error("HY_FAILED");
                            commitFail(action, "HY_FAILED", null, false, System.currentTimeMillis() - startTime);
                        }
                    }
                    return true;
                }
                // A Diablo handler exists but the webview is not an IWebViewExtra, so false is
                // returned without calling the page back.
                PassportLog.logWarn(TAG + "=>Not running in diablo webview container for " + action);
                return false;
            } else {
                if (webView != null) {
                    // Last route, used when no specific handler matched. It is run synchronously
                    // even if aSyncConfig is true, which is only passed on to commitSuccess or
                    // commitFail.
                    String result = DiablobaseWebView.getInstance().getBridgeSetHandler().bridgeHandle(webView.getWVBridgeSource(), action, jsonObject);
                    if (result != null) {
                        wvCallBackContext.success(processSuccessWVResult(result));
                        commitSuccess(action, aSyncConfig, System.currentTimeMillis() - startTime);
                    } else {
                        PassportLog.logInfo(TAG + "=>No method in handler for sync" + action);
                        wvCallBackContext.error("HY_FAILED");
                        commitFail(action, "HY_FAILED", null, aSyncConfig, System.currentTimeMillis() - startTime);
                    }
                    return true;
                }
                // No handler and no IWebViewExtra webview, so the page gets "HY_NO_HANDLER" and
                // false is returned.
                PassportLog.logWarn(TAG + "=>No handler for " + action);
                wvCallBackContext.error("HY_NO_HANDLER");
                commitFail(action, "HY_NO_HANDLER", null, aSyncConfig, System.currentTimeMillis() - startTime);
                return false;
            }
        }
        // Reached after dispatching to a passport handler; true is returned whether or not its
        // callback has fired yet.
        return true;
    }


    /**
     * Copies the entries of the data object into a WebView result.
     *
     * @param dataJson data Object
     * @return Webkit result
     */
    private WVResult processSuccessWVResult(com.alibaba.fastjson.JSONObject dataJson) {
        // A null object gives a bare success. Otherwise the fastjson object, used as a Map, is
        // rebuilt as an org.json object and each top-level key is copied, so {"result":true} adds
        // data result=true and sets the result flag "true". A conversion error sets the flag
        // "false".
        WVResult wvResult = new WVResult();
        if (dataJson == null) {
            wvResult.setResult(BasePassportBridgeHandler.WV_SUCCESS_RESULT);
            return wvResult;
        }
        try {
            JSONObject json = new JSONObject(dataJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                wvResult.addData(key, json.opt(key));
            }
            wvResult.setResult(BasePassportBridgeHandler.WV_SUCCESS_RESULT);
        } catch (Exception e) {
            wvResult.setResult(BasePassportBridgeHandler.WV_FAILED_RESULT);
        }
        return wvResult;
    }

    /**
     * Only text starting with "{" and ending with "}" is parsed. Other text such as "ok" or "[1]"
     * gives success with no data. Callers in execute pass non-null strings.
     */
    private WVResult processSuccessWVResult(String dataJson) {
        WVResult wvResult = new WVResult();
        if (dataJson.startsWith("{") && dataJson.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(dataJson);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    wvResult.addData(key, json.opt(key));
                }
                wvResult.setResult(BasePassportBridgeHandler.WV_SUCCESS_RESULT);
            } catch (Exception e) {
                wvResult.setResult(BasePassportBridgeHandler.WV_FAILED_RESULT);
            }
        } else {
            wvResult.setResult(BasePassportBridgeHandler.WV_SUCCESS_RESULT);
        }
        return wvResult;
    }

    /**
     * Receives the action, its error code and async flag, and the elapsed milliseconds since
     * execute began.
     */
    private void commitSuccess (String bridgeName, boolean isAsync, long costTime) {
    }

    private void commitFail (String bridgeName, String errorCode, String errorMsg, boolean isAsync, long costTime) {
    }

    /**
     * Per-action async setting read from DiablobaseWebView.
     */
    private boolean getASyncConfig(String bridgeName) {
        return DiablobaseWebView.getInstance().getAbilityAsyncConfig(bridgeName);
    }

    /**
     * Returns "" if reading the URL throws, including when mWebView is null.
     */
    public String getCurrentUrl() {
        try {
            return mWebView.getUrl();
        } catch (Exception e) {
            return "";
        }
    }

    public String getUserAgent() {
        try {
            return mWebView.getUserAgentString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the result's text to its JS context as success or error, then clears the context from
     * the result object.
     */
    public void wvCallback(MtopResult mtopResult) {
        if (mtopResult.isSuccess()) {
            mtopResult.getJsContext().success(mtopResult.toString());
        } else {
            mtopResult.getJsContext().error(mtopResult.toString());
        }
        mtopResult.setJsContext(null);
    }

}
