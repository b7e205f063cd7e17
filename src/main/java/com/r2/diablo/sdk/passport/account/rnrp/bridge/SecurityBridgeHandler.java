/*
 * Routes JavaScript bridge calls, registered under one handler name, to identity and
 * face-verification flows and reports the results back to the page. handleAsync picks a private
 * method by the method name. Each flow reads its arguments from the JSON payload, finds an
 * Activity, starts a SecurityManager or RPVerify flow, and answers the bridge callback once the
 * flow is launched. The final outcome arrives later in a listener, which posts a named
 * notification to the web view and, in most flows, calls the callback again with the result.
 * startRPByJS stores the ticket id in currentTicketId and closeActivityByJS reads it, so the close
 * call only carries a ticket after a face-verification start. Before launching face verification,
 * startRPByJS checks the security-guard component and may reinitialize it, and both failure paths
 * set a flag in shared preferences.
 */
package com.r2.diablo.sdk.passport.account.rnrp.bridge;

import helper.SdkHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.account.stats.PassportLogHelper;
import log.Logger2;
import app.log2.PassportLog;
import app.tracking.MetaLogKeysKt;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.rnrp.SecurityManager;
import com.r2.diablo.sdk.passport.account.rnrp.jsbridge.IInternalCallback;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;

/**
 * 安全相关的 JS bridge 处理
 */

public class SecurityBridgeHandler extends BasePassportBridgeHandler {

    /**
     * JavaScript calls address this handler by this name; the constructor passes it to the
     * builder.
     */
    private static final String HANDLER_NAME = "rnrp";

    private String[] SUPPORT_API_ARRAY = {
            "startRPByJS",  // 人脸识别
            "callbackByJS",
            "closeActivityByJS",
            "startRNByJS",
            "startRNRPByJS",
            "startOriginalRPByJS",
            "getPlatformInfoByJS",
            "startQuickRPByJS"
    };

    public SecurityBridgeHandler() {
        // Registers the handler name and each method name through the builder; a name added here
        // also needs a matching branch in handleAsync, otherwise the call falls through to the
        // final failure branch there.
        super(new PassportBridgeHandlerBuilder()
                .setHandleName(HANDLER_NAME)
                .addMethod("startRPByJS")
                .addMethod("callbackByJS")
                .addMethod("closeActivityByJS")
                .addMethod("startRNByJS")
                .addMethod("startRNRPByJS")
                .addMethod("startOriginalRPByJS")
                .addMethod("getPlatformInfoByJS")
                .addMethod("startQuickRPByJS")
                .addMethod("startRPByNative")
                .addMethod("startRNByNative")
                .addMethod("startRNRPByNative")
                .addMethod("verifyIdCallback")
        );
    }


    /**
     * 按方法名分发 JS 调用
     */
    @Override
    public void handleAsync(IWVWebView webView, IWebViewExtra webViewExtra, @NonNull IWVBridgeSource source,
                            String methodName, JSONObject data, Callback callback) {
        // Dispatch is by exact, case-sensitive string match on methodName, and the first matching
        // branch wins.
        if ("startRPByJS".equals(methodName)) {
            // hasSync is true here, so a passed audit is first synced through
            // SecurityManager.syncRPResult before the page is notified.
            startRPByJS(webView, source, data, callback, true);
        } else if ("callbackByJS".equals(methodName)) {
            callbackByJS(source, data, callback);
        } else if ("closeActivityByJS".equals(methodName)) {
            closeActivityByJS(source, data, callback);
        } else if("startRNByJS".equals(methodName)) {
            startRNByJS(webView, source, data, callback);
        } else if("startRNRPByJS".equals(methodName)) {
            startRNRPByJS(webView, source, data, callback);
        } else if("startOriginalRPByJS".equals(methodName)) {
            // Same flow as startRPByJS but with hasSync false: a passed audit is posted to the
            // page directly, with no sync step.
            startRPByJS(webView, source, data, callback, false);
        } else if("startQuickRPByJS".equals(methodName)) {
            startQuickRPByJS(webView, source, data, callback);
        } else if("getPlatformInfoByJS".equals(methodName)) {
            getPlatformInfoByJS(source, data, callback);
        } else if ("securityVerifyCallback".equals(methodName)) {
            // Routed here when the page reports a verification outcome whose code is the string
            // "true" or anything else; see securityVerify.
            securityVerify(source, data, callback);
        } else if("startRNByNative".equals(methodName)) {
            // The three native-start branches read targetBizId, targetSid, windowFeature and scene
            // from data; the RN and RNRP variants take gameId from container config instead of the
            // payload.
            startRNByNative(webView, source, data, callback, true);
        } else if("startRNRPByNative".equals(methodName)) {
            startRNRPByNative(webView, source, data, callback, true);
        } else if ("startRPByNative".equals(methodName)) {
            startRPByNative(webView, source, data, callback, true);
        } else if ("verifyIdCallback".equals(methodName)) {
            onVerifyIdCallback(source, data, callback);
        } else {
            // Any other name fails the call, and the unhandled method name goes into the message
            // so the page can see which name was rejected.
            callback.onHandlerCallback(false, "Web Bridge can not handle method " + methodName, null);
        }
    }

    // 对发起识别结果的回调
    private void onVerifyIdCallback(IWVBridgeSource source, JSONObject data, Callback callback) {
        // getInteger returns an Integer that is unboxed into an int, so a missing "verifyResult"
        // throws NullPointerException; this method has no catch, so the exception leaves
        // handleAsync.
        int verifyResult = data.getInteger("verifyResult"); //识别的状态,1 表示成功
        // Only the value 1 counts as success; 0, 2 or any other number sends verifyFailed. Either
        // event carries the whole payload as a JSON string.
        if (verifyResult == 1) {
            source.onBridgeEvent("verifySuccess", data.toJSONString(), null);
        } else {
            source.onBridgeEvent("verifyFailed", data.toJSONString(), null);
        }

        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }

        // The source is closed last, after the event and the callback have gone out, so the page
        // still receives both before it is torn down.
        source.close();
    }

    /**
     * Forwards the code, msg and data fields unchanged to SecurityManager.notifyResult, which
     * hands the page's result to the waiting native flow.
     */
    private void callbackByJS(IWVBridgeSource source, JSONObject data, Callback callback) {
        try {
            String code = data.getString(KEY_CODE);
            String msg = data.getString(KEY_MSG);
            String dataInfo = data.getString(KEY_DATA);
            PassportLog.logDebug("RN-Sdk", "invoke callbackByJS(" + code + "," + msg + "," + dataInfo + ")");
            // Missing fields arrive as null strings and are passed through as null; only an
            // exception switches to the failure path below.
            SecurityManager.getInstance().notifyResult(code, msg, dataInfo);

            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // On any exception, the native side is still notified, with FAILURE and the exception
            // message, so a flow waiting on notifyResult is not left without a result.
            SecurityManager.getInstance().notifyResult(RESULT_CODE_FAIL, t.getMessage(), "");

            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Ends the page's verification: it builds an app token from the stored ticket id, notifies
     * SecurityManager on success, sends a verifyIdentity event and closes the source.
     */
    private void closeActivityByJS(IWVBridgeSource source, JSONObject data, Callback callback) {
        try {
            String code = data.getString(KEY_CODE);
            String msg = data.getString(KEY_MSG);

            // Stays an empty string when no ticket was stored. Otherwise it becomes a JSON object
            // string such as {"ticketId":"t1"} for ticket "t1".
            String apptoken = "";
            // currentTicketId is only set by startRPByJS, so a close that does not follow a
            // face-verification start carries an empty token.
            if (!TextUtils.isEmpty(currentTicketId)) {
                JSONObject dataInfo = new JSONObject();
                dataInfo.put("ticketId", currentTicketId);
                apptoken = dataInfo.toJSONString();
            }

            // Only the exact code "SUCCESS" notifies SecurityManager; any other code, or none,
            // skips the notification, but the event and close below still happen.
            if (!TextUtils.isEmpty(code) && TextUtils.equals(RESULT_CODE_SUCCESS, code)) {
                SecurityManager.getInstance().notifyResult(code, msg, apptoken);
            }

            // The event is sent whether or not the code was SUCCESS, and its payload may be the
            // empty string.
            source.onBridgeEvent("verifyIdentity", apptoken, null);
            source.close();

            PassportLog.logDebug("RN-Sdk", "invoke closeActivityByJS()");
        } catch (Throwable t) {
            // Failure reply; the early return keeps the success reply below from also being sent.
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        // Reached only when every step in the try block completed, including closing the source.
        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }

    /**
     * Replies with platform details the page needs: bizId and log level from SecurityManager's
     * config, plus a fixed version string.
     */
    private void getPlatformInfoByJS(IWVBridgeSource source, JSONObject data, Callback callback) {
        try {
            PassportLog.logDebug("RN-Sdk", "invoke getPlatformInfoByJS()");

            // An org.json object nested inside the fastjson reply under "data"; its put can throw
            // a checked JSONException, which the Throwable catch handles.
            org.json.JSONObject dataInfo = new org.json.JSONObject();
            dataInfo.put("bizId", SecurityManager.getInstance().getConfig().getBizId());
            // The log level from the config is sent under the key "croStrategy"; the page reads it
            // by that key.
            dataInfo.put("croStrategy", SecurityManager.getInstance().getConfig().getLogLevel());
            // Constant version string reported to the page.
            dataInfo.put("ver", "1.0.1-04171131");

            JSONObject params = new JSONObject();
            params.put("data", dataInfo);

            if (callback != null) {
                callback.onHandlerCallback(true, "", params);
            }
        } catch (Throwable t) {
            t.printStackTrace();

            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Returns whether the security-guard body component can be obtained. It first turns off silent
     * mode, then looks the component up and, if the lookup returns null, reinitializes once and
     * looks again. Example: first lookup null, reinit, second lookup non-null gives true; both
     * null gives false. Any exception gives true after recording a preference flag.
     */
    private boolean hasSecurityBodyComponent() {
        try {
            // Logs the silent-mode state before it is changed, so the log shows whether the switch
            // below happened.
            Log.d("WSG", "无线保镖静默模式：" + SecurityGuardManager.getSilentMode());
            if (SecurityGuardManager.getSilentMode()) {
                SecurityGuardManager.setSilentMode(false); //取消静默模式
                Log.d("WSG", "无线保镖切换静默模式：" + SecurityGuardManager.getSilentMode());
            }

            // The application context is used, not the page's context, so the lookup does not
            // depend on which screen started the call.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().getApplicationContext());
            ISecurityBodyComponent securityBodyComp = securityGuardManager.getInterface(ISecurityBodyComponent.class);
            if (securityBodyComp == null) {
                // Called only when the first lookup returned null; the second lookup below decides
                // the result.
                realWSGInitialize();
                securityBodyComp = securityGuardManager.getInterface(ISecurityBodyComponent.class);
            }

            if (securityBodyComp != null) {
                return true;
            }

            return false;
        } catch (Throwable e) {
            // 1 打印日志
            e.printStackTrace();
            // 2 记录停止静默模式的标记
            try {
                 // Same preference file and key that startRPByJS writes when the component check
                 // fails, so both failure paths leave the same flag.
                 Context context = DiablobaseApp.getInstance().getApplicationContext();
                 SharedPreferences securityGuardPreferences = context.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE);
                 SharedPreferences.Editor editor = securityGuardPreferences.edit();
                 editor.putBoolean("wsg_stop_silent_mode", true);
                 // apply writes in the background and does not report errors; the surrounding
                 // catch only covers exceptions thrown while getting the preferences or editor.
                 editor.apply();
            } catch (Throwable innerThrowable) {
                 // 3 打印日志
                innerThrowable.printStackTrace();
            }

            // 4 出错时按可用处理，不向外抛出异常
            return true;
        }
    }

    /**
     * 实际重新初始化
     */
    private static void realWSGInitialize() {
        // Turns off silent mode and initializes the security guard again with the application
        // context, then reports the re-initialization with scene "startRPByJS".
        try {
            SecurityGuardManager.setSilentMode(false); //取消静默模式
            // If initialize throws SecException, the report below is skipped; other throwables are
            // not caught here and reach hasSecurityBodyComponent's catch, which returns true.
            SecurityGuardManager.getInitializer().initialize(DiablobaseApp.getInstance().getApplicationContext());
            Log.d("WSG", "无线保镖在切换非静默模式,无线保镖重新初始化");
            PassportLogHelper.INSTANCE.reportBasic(
                    "wsg_initialize",
                    "SECURITY_GUARD_RE_INIT",
                    "无线保镖重新初始化",
                    true,
                    "startRPByJS"
            );
        } catch (SecException secException) {
            secException.printStackTrace();
        }
    }

    // 人脸识别时传入的 ticketId
    private String currentTicketId;

    /**
     * Turns a page-reported verification outcome into a verifySuccess or verifyFailed event,
     * answers the callback, then closes the source.
     */
    private void securityVerify(IWVBridgeSource source, JSONObject data, Callback callback) {
        try {
            String code = data.getString(KEY_CODE);
            String msg = data.getString(KEY_MSG);
            String result = data.getString(KEY_DATA);
            PassportLog.logDebug("RN-Sdk", "invoke securityVerify(" + code + "," + msg + "," + result + ")");

            // Compares the code string exactly with "true", so "TRUE" or "1" count as failure; a
            // missing code throws NullPointerException, which goes to the catch, sends no event
            // and leaves the source open.
            if (code.equals("true"))  {
                source.onBridgeEvent("verifySuccess", data.toJSONString(), null);
            } else {
                source.onBridgeEvent("verifyFailed", data.toJSONString(), null);
            }

            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }

            source.close();
        } catch (Throwable t) {
            t.printStackTrace();

            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Result codes compared with codes from the page and from SecurityManager callbacks; "SUCCESS"
     * is the only value treated as success.
     */
    private static final String RESULT_CODE_SUCCESS = "SUCCESS";
    private static final String RESULT_CODE_FAIL = "FAILURE";
    /**
     * Field names read from page payloads in callbackByJS, closeActivityByJS and securityVerify,
     * and used as the reply key for error details.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";
    private static final String KEY_MSG = "msg";

    /**
     * Starts the quick verification flow with a single token. An empty or missing token fails at
     * once; otherwise the flow starts and its listener later answers the callback and posts
     * onIEURPSdkEventListener.
     */
    private void startQuickRPByJS(IWVWebView webview, IWVBridgeSource source, JSONObject data, Callback callback) {
        try {
            String token = data.getString("token");
            if (TextUtils.isEmpty(token)) {
                JSONObject dataInfo = new JSONObject();
                dataInfo.put("code", -1);
                dataInfo.put("msg", "token参数为空");
                PassportLog.logDebug("BasePassportBridgeHandler", "JS rp code: " + dataInfo.toJSONString());

                JSONObject params = new JSONObject();
                // The error object goes in as a JSON string under "data", not as a nested object,
                // so the page must parse it again.
                params.put(KEY_DATA, dataInfo.toJSONString());
                if (callback != null) {
                    // The quick flow reports a missing token as a failed call, while startRPByJS
                    // reports the same case as a successful call with an error payload.
                    callback.onHandlerCallback(false, "", params);
                }
                return;
            }

            // The token is masked in the log on purpose; only the call itself is recorded.
            PassportLog.logDebug("RN-Sdk", "invoke startQuickRPByJS(***)");

            // The page's own context is preferred here, and resolveActivity is only the fallback,
            // which is the opposite of the order used in the RN and RP starts below.
            Activity activity = null;
            if (source.getContext() instanceof Activity) {
                activity = (Activity) source.getContext();
            }

            // If the context is not an Activity and resolveActivity returns null, null is passed
            // on to startQuickRPByNative.
            SecurityManager.startQuickRPByNative(activity == null ? SecurityManager.getInstance().resolveActivity() : activity, token, new OnSecurityStateChangeListener() {
                @Override
                public void onStart() {
                    PassportLog.logDebug("RN-Sdk", "onStart");
                }

                @Override
                public void onFinish(boolean ret, SecurityRespInfo decisionResult) {
                    JSONObject result = new JSONObject();
                    // A null result means the flow ended without a decision, reported as code -1
                    // and a failed call; otherwise the callback gets ret with the decision's code
                    // and message.
                    if (decisionResult != null) {
                        result.put("code", decisionResult.getCode());
                        result.put("msg", decisionResult.getMessage());
                        if (callback != null) {
                            callback.onHandlerCallback(ret, "", result);
                        }
                    } else {
                        result.put("code", -1);
                        result.put("msg", "未完成认证");
                        if(callback != null) {
                            callback.onHandlerCallback(false, "", result);
                        }
                    }
                    Logger2.log("BasePassportBridgeHandler", "JS rp code: " + result.toJSONString());

                    if (webview != null) {
                        // The same notification name as the face-verification flow, so one page
                        // listener receives results from both the quick and the full flow.
                        WVStandardEventCenter.postNotificationToJS(webview, "onIEURPSdkEventListener", result.toJSONString());
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();

            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Starts a real-name flow with parameters taken entirely from the payload, including gameId.
     * The Activity must be a FragmentActivity; the callback is answered once the start returns,
     * and again with the result when the flow finishes.
     */
    private void startRNByJS(IWVWebView webview, IWVBridgeSource source, JSONObject data, Callback callback) {
        try {
            String targetBizId = data.getString("targetBizId");
            String targetSid = data.getString("targetSid");
            // windowFeature and gameId are unboxed from Integer and Long, so a missing field
            // throws NullPointerException, and the catch below turns it into a failed call.
            int windowType = data.getInteger("windowFeature");
            String platformToken = data.getString("scene");
            long gameId = data.getLong("gameId");
            PassportLog.logDebug("RN-Sdk", "invoke startRNByJS(" + data.toJSONString() + ")" );

            // resolveActivity is tried first; the page's context is used only when that returns
            // null and the context is an Activity.
            Activity activity = SecurityManager.getInstance().resolveActivity();
            if (activity == null && source.getContext() instanceof Activity) {
                activity = (Activity) source.getContext();
            }

            // A null activity also fails this instanceof check, so the no-Activity case ends here
            // with a failed call.
            if (!(activity instanceof FragmentActivity)) {
                SdkHelper.log("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRNByNative((FragmentActivity) activity,
                    targetBizId,
                    targetSid,
                    windowType,
                    platformToken, gameId,
                    new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(boolean ret, SecurityRespInfo info) {
                            // state holds the boolean outcome and msg holds the whole result
                            // object serialized to a string, so the page parses msg to read the
                            // details.
                            JSONObject dataInfo = new JSONObject();
                            dataInfo.put("state", ret);
                            dataInfo.put("msg", info.toJSONString());

                            if(webview != null) {
                                Logger2.log("RN-Sdk", "JS rn code: " + dataInfo.toJSONString());
                                // The page is notified only when a web view was given; the
                                // callback below is answered even without one.
                                WVStandardEventCenter.postNotificationToJS(webview, "onIEURNSdkEventListener", dataInfo.toJSONString());
                            }

                            if (callback != null) {
                                callback.onHandlerCallback(true, "", dataInfo);
                            }
                        }
                    });
        } catch (Throwable t) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        // Reached as soon as the start call returns without throwing, so this success means the
        // flow was launched, not that verification passed.
        if(callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }

    /**
     * gameId 取自容器配置，不由调用方传入
     * */
    private void startRNByNative(IWVWebView webview, IWVBridgeSource source, JSONObject data, Callback callback, boolean hasSync) {
        // Same flow as startRNByJS, but gameId comes from the container configuration instead of
        // the payload, and nothing is logged on entry.
        try {
            String targetBizId = data.getString("targetBizId");
            String targetSid = data.getString("targetSid");
            int windowType = data.getInteger("windowFeature");
            String platformToken = data.getString("scene");

            Activity activity = SecurityManager.getInstance().resolveActivity();
            if (activity == null && source.getContext() instanceof Activity) {
                activity = (Activity) source.getContext();
            }

            // gameId 通过容器配置的基础日志信息获取，这里不用客户传入
            long gameId = Long.parseLong(PassportEntry.getContainerConfig().getBasicLogInfo().getGameId());

            if (!(activity instanceof FragmentActivity)) {
                SdkHelper.log("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRNByNative((FragmentActivity) activity,
                    targetBizId,
                    targetSid,
                    windowType,
                    platformToken,
                    gameId,
                    new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(boolean ret, SecurityRespInfo info) {
                            JSONObject dataInfo = new JSONObject();
                            dataInfo.put("state", ret);
                            dataInfo.put("msg", info.toJSONString());

                            if(webview != null) {
                                Logger2.log("RN-Sdk", "JS rn code: " + dataInfo.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(webview, "onIEURNSdkEventListener", dataInfo.toJSONString());
                            }

                            if (callback != null) {
                                callback.onHandlerCallback(true, "", dataInfo);
                            }
                        }
                    });
        } catch (Throwable t) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        if(callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }

    /**
     * Starts the combined real-name and face-verification flow with payload parameters. Unlike the
     * RN start, its listener does not call the callback; the final result reaches the page only
     * through onIEURNRPSdkEventListener.
     */
    private void startRNRPByJS(IWVWebView webview, IWVBridgeSource source, JSONObject data, Callback callback) {
        try {
            String targetBizId = data.getString("targetBizId");
            String targetSid = data.getString("targetSid");
            int windowType = data.getInteger("windowFeature");
            String platformToken = data.getString("scene");
            // Missing numeric fields fail through unboxing into the catch, as in startRNByJS.
            long gameId = data.getLong("gameId");
            PassportLog.logDebug("RN-Sdk", "invoke startRNRPByJS(" + data.toJSONString() + ")" );

            Activity activity = SecurityManager.getInstance().resolveActivity();
            if (activity == null && source.getContext() instanceof Activity) {
                activity = (Activity) source.getContext();
            }

            if (!(activity instanceof FragmentActivity)) {
                SdkHelper.log("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRNRPByNative((FragmentActivity)activity,
                    targetBizId,
                    targetSid,
                    windowType,
                    platformToken,
                    gameId,
                    new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(boolean ret, SecurityRespInfo info) {
                            JSONObject dataInfo = new JSONObject();
                            dataInfo.put("state", ret);
                            dataInfo.put("msg", info.toJSONString());

                            // Without a web view the finish result is only kept in this listener
                            // and never reaches the page, because the callback is not used here.
                            if(webview != null) {
                                Logger2.log("RN-Sdk", "JS rnrp code: " + dataInfo.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(webview, "onIEURNRPSdkEventListener", dataInfo.toJSONString());
                            }
                        }
                    });
        } catch (Throwable t) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        // This is the only callback answer on the normal path and means the flow was launched.
        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }

    /**
     * gameId 取自容器配置，不由调用方传入
     */
    private void startRNRPByNative(IWVWebView webview, IWVBridgeSource source, JSONObject data, Callback callback, boolean hasSync) {
        // Native-triggered combined flow with gameId from container config. Unlike startRNRPByJS,
        // its listener also answers the callback and posts under onIEURNSdkEventListener.
        try {
            String targetBizId = data.getString("targetBizId");
            String targetSid = data.getString("targetSid");
            int windowType = data.getInteger("windowFeature");
            String platformToken = data.getString("scene");

            Activity activity = SecurityManager.getInstance().resolveActivity();
            if (activity == null && source.getContext() instanceof Activity) {
                activity = (Activity) source.getContext();
            }

            // gameId 通过容器配置的基础日志信息获取，这里不用客户传入
            long gameId = Long.parseLong(PassportEntry.getContainerConfig().getBasicLogInfo().getGameId());

            if (!(activity instanceof FragmentActivity)) {
                SdkHelper.log("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRNRPByNative((FragmentActivity)activity,
                    targetBizId,
                    targetSid,
                    windowType,
                    platformToken,
                    gameId,
                    new OnSecurityStateChangeListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(boolean ret, SecurityRespInfo info) {
                            JSONObject dataInfo = new JSONObject();
                            dataInfo.put("state", ret);
                            dataInfo.put("msg", info.toJSONString());

                            // This flow posts under the RN event name, so the page handles its
                            // result with the same listener it uses for the RN flow.
                            if(webview != null) {
                                Logger2.log("RN-Sdk", "JS rn code: " + dataInfo.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(webview, "onIEURNSdkEventListener", dataInfo.toJSONString());
                            }

                            if (callback != null) {
                                callback.onHandlerCallback(true, "", dataInfo);
                            }
                        }
                    });
        } catch (Throwable t) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        if(callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }

    /**
     * Starts face verification with croToken. It stores the ticket id, logs the start, checks the
     * security-guard component and then runs RPVerify. The callback answers at launch; the audit
     * result reaches the page later through onIEURPSdkEventListener, after an optional sync when
     * hasSync is true.
     */
    private void startRPByJS(IWVWebView webView, IWVBridgeSource source, JSONObject data, Callback callback, boolean hasSync) {
        try {
            String croToken = data.getString("croToken");
            // An empty token is reported as a successful call whose data string holds code -1, so
            // the page must inspect the payload, not the success flag.
            if (TextUtils.isEmpty(croToken)) {
                JSONObject dataInfo = new JSONObject();
                dataInfo.put("code", -1);
                dataInfo.put("msg", "token参数为空");
                PassportLog.logDebug("BasePassportBridgeHandler", "JS rp code: " + dataInfo.toJSONString());
                JSONObject params = new JSONObject();
                params.put(KEY_DATA, dataInfo.toJSONString());
                if(callback != null) {
                    callback.onHandlerCallback(true, "", params);
                }
                return;
            }

            String userToken = data.getString("userToken");
            String ticketId = data.getString("ticketId");
            // Stored before the component check, so closeActivityByJS sees this ticket even when
            // the launch below fails; each call replaces the previous ticket.
            currentTicketId = ticketId;
            PassportLog.logDebug("RN-Sdk", "invoke startRPByJS(***, ***, " + ticketId + ")" );
            // 人脸识别前先打点进行记录
            MetaLogKeysKt.newPassportMetaLog()
                    .addSpmB("realman")
                    .addSpmC("start")
                    .add("scene_id", "startRPByJS")
                    .commitToCustom();
            // May reinitialize the security guard as a side effect; any exception during the check
            // counts as available.
            if (!hasSecurityBodyComponent()) {
                // 1 无线保镖风控组件不可用，通知 JS 启动失败
                JSONObject result = new JSONObject();
                // Code -2 marks a security-component failure, separate from -1 for a missing
                // token.
                result.put("code", -2);
                result.put("msg", "扫脸模块启动失败,无线保镖风控组件未完成初始化");
                MetaLogKeysKt.newPassportMetaLog()
                        .addSpmB("realman")
                        .addSpmC("result")
                        .add("scene_id", "startRPByJS")
                        .add("result", "fail")
                        .add("error_code", -2)
                        .add("error_msg", "扫脸模块启动失败,无线保镖风控组件未完成初始化")
                        .commitToCustom();
                if (webView != null) {
                    WVStandardEventCenter.postNotificationToJS(webView, "onIEURPSdkEventListener", result.toJSONString());
                }
                //扫脸模块启动失败,无线保镖风控组件未完成初始化
                PassportLogHelper.INSTANCE.reportBasic(
                        "client_error",
                        "SECURITY_GUARD_INIT_ERROR",
                        "扫脸模块启动失败,无线保镖风控组件未完成初始化",
                        false,
                        "startRPByJS"
                );
                if (callback != null) {
                    // The call still answers success with the -2 result, matching the
                    // missing-token case above.
                    callback.onHandlerCallback(true, "", result);
                }
                // Sets the same shared-preference flag as the catch in hasSecurityBodyComponent,
                // here using the page's context.
                try {
                    Context context = source.getContext();
                    SharedPreferences securityGuardPreferences = context.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = securityGuardPreferences.edit();
                    editor.putBoolean("wsg_stop_silent_mode", true);
                    editor.apply();
                } catch (Throwable innerThrowable) {
                    innerThrowable.printStackTrace();
                }
                return;
            } else {
                Log.d("WSG", "无线保镖完成正常初始化,可以启动扫脸");
                // RPVerify is started with the page's context as given; there is no
                // resolveActivity fallback in this flow.
                RPVerify.start(source.getContext(), croToken, new RPEventListener() {
                    @Override
                    public void onFinish(RPResult auditResult, String code, String msg) {
                        if (auditResult != null) {
                            PassportLog.logDebug("RN-Sdk", "code:" + auditResult.code + " message:" +
                                    auditResult.message);
                        } else {
                            PassportLog.logDebug("RN-Sdk", "code:" + code + " extra:" + msg);
                        }

                        // Only AUDIT_PASS counts as a pass. A null auditResult fails this
                        // comparison and goes to the failure branch, which then uses the
                        // listener's code and msg.
                        if (RPResult.AUDIT_PASS == auditResult) {
                            //人脸识别通过
                            // 同步认证结果
                            if(hasSync) {
                                // The page's context is cast to Activity, so the sync path needs
                                // the page to run in an Activity. ticketId and userToken are the
                                // values captured by this call, not the shared field, so a later
                                // start does not change them.
                                SecurityManager.getInstance().syncRPResult((Activity) source.getContext(), ticketId, userToken, new IInternalCallback() {
                                    @Override
                                    public void onDataCallback(String ret, String msg) {
                                        // 无论结果如何，先关闭弹窗
                                        SecurityManager.getInstance().dismissDialog();

                                        JSONObject dataInfo = new JSONObject();
                                        // When the sync returns SUCCESS, the page gets the audit's
                                        // code and message; otherwise it gets the sync's own
                                        // result and message, e.g. ret "FAILURE" with its msg.
                                        if (TextUtils.equals(ret, RESULT_CODE_SUCCESS)) {
                                            dataInfo.put("code", auditResult.code);
                                            dataInfo.put("msg", auditResult.message);
                                            MetaLogKeysKt.newPassportMetaLog()
                                                    .addSpmB("realman")
                                                    .addSpmC("result")
                                                    .add("scene_id", "startRPByJS")
                                                    .add("result", "success")
                                                    .commitToCustom();
                                        } else {
                                            dataInfo.put("code", ret);
                                            dataInfo.put("msg", msg);
                                            MetaLogKeysKt.newPassportMetaLog()
                                                    .addSpmB("realman")
                                                    .addSpmC("result")
                                                    .add("scene_id", "startRPByJS")
                                                    .add("result", "fail")
                                                    .add("error_code", ret)
                                                    .add("error_msg", msg)
                                                    .commitToCustom();
                                        }

                                        Logger2.log("BasePassportBridgeHandler", "JS2 rp code: " + dataInfo.toJSONString());
                                        if (webView != null) {
                                            WVStandardEventCenter.postNotificationToJS(webView, "onIEURPSdkEventListener", dataInfo.toJSONString());
                                        }
                                    }
                                });
                            } else {
                                // With hasSync false, a passed audit is reported straight away
                                // with the audit's code and message.
                                JSONObject dataInfo = new JSONObject();
                                dataInfo.put("code", auditResult.code);
                                dataInfo.put("msg", auditResult.message);
                                MetaLogKeysKt.newPassportMetaLog()
                                        .addSpmB("realman")
                                        .addSpmC("result")
                                        .add("scene_id", "startRPByJS")
                                        .add("result", "success")
                                        .commitToCustom();
                                PassportLog.logDebug("BasePassportBridgeHandler", "JS rp code: " + dataInfo.toJSONString());

                                Logger2.log("BasePassportBridgeHandler", "JS rp code: " + dataInfo.toJSONString());
                                if (webView != null) {
                                    WVStandardEventCenter.postNotificationToJS(webView, "onIEURPSdkEventListener", dataInfo.toJSONString());
                                }
                            }
                        } else {
                            // Typed as Object because the audit's code and the listener's code
                            // string differ in type; the audit values win whenever auditResult is
                            // non-null.
                            Object failCode = auditResult != null ? auditResult.code : code;
                            String failMsg = auditResult != null ? auditResult.message : msg;
                            JSONObject dataInfo = new JSONObject();
                            dataInfo.put("code", failCode);
                            dataInfo.put("msg", failMsg);
                            MetaLogKeysKt.newPassportMetaLog()
                                    .addSpmB("realman")
                                    .addSpmC("result")
                                    .add("scene_id", "startRPByJS")
                                    .add("result", "fail")
                                    .add("error_code", failCode)
                                    .add("error_msg", failMsg)
                                    .commitToCustom();
                            PassportLog.logDebug("BasePassportBridgeHandler", "JS rp code: " + dataInfo.toJSONString());
                            if (webView != null) {
                                WVStandardEventCenter.postNotificationToJS(webView, "onIEURPSdkEventListener", dataInfo.toJSONString());
                            }
                        }
                    }
                });

                // Sent right after RPVerify.start returns, before the audit finishes, so it only
                // confirms the launch.
                if (callback != null) {
                    callback.onHandlerCallback(true, "", null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();

            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Native-triggered face-verification start through SecurityManager with scene and target
     * parameters and no gameId; like the other native starts it needs a FragmentActivity and
     * answers the callback at launch and again on finish.
     */
    private void startRPByNative(IWVWebView webView, IWVBridgeSource source, JSONObject data, Callback callback, boolean hasSync) {
        try {
            String targetBizId = data.getString("targetBizId");
            String targetSid = data.getString("targetSid");
            int windowType = data.getInteger("windowFeature");
            String scene = data.getString("scene");

            Activity activity = SecurityManager.getInstance().resolveActivity();
            if (activity == null && source.getContext() instanceof Activity) {
                activity = (Activity) source.getContext();
            }

            if (!(activity instanceof FragmentActivity)) {
                SdkHelper.log("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRPByNative((FragmentActivity) activity, targetBizId, targetSid, windowType, scene, new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(boolean ret, SecurityRespInfo info) {
                            JSONObject dataInfo = new JSONObject();
                            dataInfo.put("state", ret);
                            dataInfo.put("msg", info.toJSONString());

                            if(webView != null) {
                                Logger2.log("RN-Sdk", "JS rn code: " + dataInfo.toJSONString());
                                // Posted under the RN event name, so the page receives this result
                                // through the same listener as the RN flows.
                                WVStandardEventCenter.postNotificationToJS(webView, "onIEURNSdkEventListener", dataInfo.toJSONString());
                            }

                            if (callback != null) {
                                callback.onHandlerCallback(true, "", dataInfo);
                            }
                        }
                    });
        } catch (Throwable t) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        // Launch confirmation; the verification outcome comes later through the listener above.
        if(callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }
}
