/*
 * Exposes account actions to web pages as a bridge handler named "member". The constructor
 * registers the accepted method names and subscribes a login listener, and handleAsync routes each
 * incoming action to a helper that answers through the page's callback. Login requests that cannot
 * be answered at once are parked in a shared list of callbacks. The listener answers and clears
 * that list when the member component reports success or cancel. Other actions report app-install
 * status or status bar height, open or close a window, sign out, or record a stat event.
 */
package com.r2.diablo.sdk.passport.account.member.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.core.util.ViewExtensionsKt;
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;

import app.log2.PassportLog;
import app.ui.layout.StatusBarKtKt;
import appcheck.AppInstallChecker;
import passport.PassportAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 账号 Bridge handler
 */

public class MemberBridgeHandler extends BasePassportBridgeHandler {
    private static final String TAG = "MemberBridgeHandler";
    private static final String HANDLER_NAME = "member";
    /**
     * Kept as a field so the exact instance registered with the member component stays reachable;
     * it is created in initLoginCallback.
     */
    private ILoginListener loginListener;
    /**
     * Callbacks from login calls still waiting for a result. Login adds to it, and the listener's
     * success and cancel paths empty it. It is a plain ArrayList with no synchronization.
     */
    private List<IPassportWebBridgeHandler.Callback> jsbLoginCallBack = new ArrayList<>();

    public MemberBridgeHandler() {
        // The names added here are the actions this handler accepts. Each one needs a matching
        // branch in handleAsync, otherwise it falls through to the failure reply at the end.
        super(new PassportBridgeHandlerBuilder().setHandleName(HANDLER_NAME)
            .addMethod("login")
            .addMethod("signout")
            .addMethod("stat")
            .addMethod("")
            .addMethod("isInstallAliPay")
            .addMethod("openWindow")
            .addMethod("closeWindow")
            .addMethod("getLoginTypeShowList")
            .addMethod("verifyIdCallback")//用户实名回调
            .addMethod("getStatusBarHeight")//获取状态栏高度
            .addMethod("getStatusBarHeightWithDp")
        );

        // Runs once per constructed handler, so every new instance adds one more listener to the
        // member component.
        initLoginCallback();
    }

    @Override
    public void handleAsync(final IWVWebView webView, IWebViewExtra webViewExtra, @NonNull final IWVBridgeSource source, String action, final JSONObject params, final IPassportWebBridgeHandler.Callback callback) {
        PassportLog.logDebug(TAG, "execute() called with: action = [" + action + "], params = [" + params.toJSONString() + "], callback = [" + callback + "]");

        // Each branch replies through callback and returns; only an unmatched action reaches the
        // final false reply.
        if ("".equals(action)) {
            isInstallTaobao(source, params, callback);
            return;
        } else if ("isInstallAliPay".equals(action)) {
            isInstallAliPay(source, params, callback);
            return;
        } else if ("login".equals(action)) {
            login(params, callback, source);
            return;
        } else if ("stat".equals(action)) {
            stat(params, callback);
            return;
        } else if ("openWindow".equals(action)) {
            openWindow(params, callback);
            return;
        } else if ("closeWindow".equals(action)) {
            // The reply is sent before closing, so the page gets its answer while it still exists.
            // The close is posted to the main looper so it runs on the UI thread whichever thread
            // called handleAsync.
            callback.onHandlerCallback(true, "", null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    source.close();
                }
            });
            return;
        } else if ("getLoginTypeShowList".equals(action)) {
            getLoginTypeShowList(params, callback);
            return;
        } else if ("getStatusBarHeight".equals(action)) {
            // This height is passed on as the bridge source reports it, with no unit conversion,
            // unlike the Dp action below.
            int statusBarHeight = source.getStatusBarHeight();
            JSONObject heightObj = new JSONObject();
            heightObj.put("height", statusBarHeight);
            callback.onHandlerCallback(true, "", heightObj);
            return;
        } else if ("getStatusBarHeightWithDp".equals(action)) {
            Context context = source.getContext();
            //px
            int statusBarHeight = StatusBarKtKt.getStatusBarHeight(context);
            JSONObject heightObj = new JSONObject();
            heightObj.put("height", ViewExtensionsKt.pxToDp(statusBarHeight, context));
            callback.onHandlerCallback(true, "", heightObj);
            return;
        } else if ("signout".equals(action)) {
            signOut(callback);
            return;
        }
        // Fallback for any action not matched above: reports failure with no data.
        callback.onHandlerCallback(false, "", null);
    }

    /**
     * 获取支持呈现的登录方式
     */
    private void getLoginTypeShowList(JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        // The list is copied from fastjson into an org.json array through its JSON text, so any
        // error while serializing or parsing lands in the catch below.
        JSONArray array = new JSONArray();
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            array.add("ALIPAY");
            array.add("");
            result.put("data", new org.json.JSONArray(array.toJSONString()));
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
        if (callback != null) {
            callback.onHandlerCallback(true, "", new JSONObject());
        }
    }

    /**
     * 覆写登录态监听器，为了接收H5触发的登录流程，转告给js侧
     */
    private void initLoginCallback() {
        this.loginListener = new ILoginListener() {
            @Override
            public void onLoginFail(String errorCode, String errorMsg, @Nullable LoginType loginType) {
                // Failure only logs. Pending callbacks stay in jsbLoginCallBack until a later
                // success or cancel answers them.
                PassportLog.logDebug("" + errorCode);
            }

            @Override
            public void onLoginCancel(String type) {
                // With no pending login call from the page there is nothing to answer, so cancel
                // events the page did not request are not relayed.
                if (jsbLoginCallBack.size() == 0) {
                    return;
                }
                PassportLog.logDebug("" + type);
                JSONObject result = new JSONObject();
                // code is the string "true" or "false", not a boolean, matching the shape built in
                // login and onFailCallback.
                result.put("code", "false");
                result.put("message", "");
                Iterator<IPassportWebBridgeHandler.Callback> iterator = jsbLoginCallBack.iterator();
                while (iterator.hasNext()) {
                    IPassportWebBridgeHandler.Callback callback = iterator.next();
                    // Every waiting callback gets the same result object. The list is then cleared
                    // so a later login event does not answer them again.
                    callback.onHandlerCallback(false, "", result);
                }
                jsbLoginCallBack.clear();
            }

            @Override
            public void onLoginSuccess(@Nullable QueryUserInfo userInfo) {
                if (jsbLoginCallBack.size() == 0) {
                    return;
                }

                // Defaults keep the debug line working when userInfo is null.
                boolean isRegister = false;
                String uid = "";
                if (userInfo != null) {
                    isRegister = userInfo.isRegister();
                    uid = userInfo.getUid();
                }
                PassportLog.logDebug("" + isRegister + "" + uid);

                JSONObject result = new JSONObject();
                result.put("code", "true");
                // sessionId is added only when present, so a null userInfo or a null session gives
                // a reply without that key.
                if (userInfo != null) {
                    if (userInfo.getSessionId() != null) {
                        result.put("sessionId", userInfo.getSessionId());
                    }
                }
                result.put("message", "");
                Iterator<IPassportWebBridgeHandler.Callback> iterator = jsbLoginCallBack.iterator();
                while (iterator.hasNext()) {
                    IPassportWebBridgeHandler.Callback callback = iterator.next();
                    callback.onHandlerCallback(true, "", result);
                }
                jsbLoginCallBack.clear();
            }

            @Override
            public void onLogout() {
                PassportLog.logDebug("");
            }

            @Override
            public void onUnbind(String type, String account) {
                PassportLog.logDebug("");
            }

            @Override
            public void onDestroyAccount() {
                PassportLog.logDebug("");
            }

            @Override
            public void onKickOff(String text) {
                PassportLog.logDebug("");
            }

            @Override
            public void onInitCompleted() {
                PassportLog.logDebug("");
            }

        };
        // Without a member component the listener is never registered, and parked callbacks could
        // not be answered. login refuses early in that same case, so nothing gets parked.
        if (PassportAccount.getInstance().getMemberComponent() != null) {
            PassportAccount.getInstance().getMemberComponent().addLoginListener(loginListener);
        }
    }

    private void isInstallAliPay(IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        JSONObject result = new JSONObject();
        // install is sent as the string "1" or "0", not as a boolean.
        result.put("install", AppInstallChecker.isAlipayInstalled(source.getContext()) ? "1" : "0");
        callback.onHandlerCallback(true, "", result);
    }

    private void isInstallTaobao(IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        JSONObject result = new JSONObject();
        result.put("install", AppInstallChecker.isTaobaoInstalled(source.getContext()) ? "1" : "0");
        callback.onHandlerCallback(true, "", result);
    }

    /**
     * Replies at once when it can and otherwise defers the reply to the login listener through
     * jsbLoginCallBack.
     */
    private void login(JSONObject params, IPassportWebBridgeHandler.Callback callback, IWVBridgeSource source) {
        PassportMemberInterface memberComponent = PassportAccount.getInstance().getMemberComponent();
        if (memberComponent == null) {
            onFailCallback(callback, -1, "账号SDK没有初始化");
            return;
        }
        // getBooleanValue treats a missing isForce as false. When true, login starts even if a
        // session already exists, and the reply waits for the listener.
        if (params.getBooleanValue("isForce")) {
            // The callback is queued before login is started, so a result the listener reports
            // synchronously still finds it.
            jsbLoginCallBack.add(callback);
            memberComponent.login(true);
        } else {
            // An existing session is answered immediately with its sid; only a signed-out user is
            // parked and sent to login.
            if (memberComponent.isLogin()) {
                JSONObject result = new JSONObject();
                result.put("code", "true");
                result.put("sessionId", memberComponent.getSid());
                result.put("message", "");
                callback.onHandlerCallback(true, "", result);
            } else {
                jsbLoginCallBack.add(callback);
                memberComponent.login();
            }
        }
    }

    /**
     * A null callback is ignored. code is sent as its decimal string, so -1 becomes "-1".
     */
    private void onFailCallback(IPassportWebBridgeHandler.Callback callback, int code, String msg) {
        if (callback != null) {
            JSONObject error = new JSONObject();
            error.put("code", String.valueOf(code));
            error.put("message", msg);
            callback.onHandlerCallback(false, "", error);
        }
    }

    private void openWindow(JSONObject params, final IPassportWebBridgeHandler.Callback callback) {
        try {
            String url = params.getString("url");
            boolean needCallBack = params.getBooleanValue("needCallBack");
            PassportLog.logDebug(TAG, "invoke openWindow(" + url + ")");
            Bundle configBundle = new Bundle();
            configBundle.putString("url", url);

            // With needCallBack the reply waits until the routed page returns a Bundle. Its "data"
            // string is parsed as JSON, and its "result" boolean, defaulting to false, becomes the
            // success flag.
            if (needCallBack) {
                PassportEntry.routerUrl(url, configBundle, new IResultListener.BundleResultListener() {
                    @Override
                    public void onResultCallback(@Nullable Bundle result) {
                        // A null bundle counts as failure with an empty object.
                        if (result == null) {
                            callback.onHandlerCallback(false, "", new JSONObject());
                        } else {
                            String data = result.getString("data");
                            boolean fResult = result.getBoolean("result", false);
                            callback.onHandlerCallback(fResult, "", JSON.parseObject(data));
                        }
                    }
                });
            } else {
                // Without needCallBack the page is answered as soon as routing is requested.
                PassportEntry.routerUrl(url, configBundle);
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, e.getMessage(), null);
            }
        }

    }

    /**
     * Calls logout(false) and replies success immediately, without waiting for the login
     * listener's onLogout.
     */
    private void signOut(IPassportWebBridgeHandler.Callback callback) {
        PassportAccount.getInstance().getMemberComponent().logout(false);
        callback.onHandlerCallback(true, "", new JSONObject());

    }

    private void stat(JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        try {
            // The action key names the stat event. It is removed so it does not reappear among the
            // remaining params merged into the log entry.
            String action = params.getString("action");
            params.remove("action");

            PassportLogBuilder.create(action).addParam("sceneId", "")
                .addParam("", PassportAbility.getInstance().getClientInfo().getClientBizId())
                .addJsonObject(params)
                .commitWithTime();
        } catch (Throwable e) {
            // Logging errors are only logged, and the page still gets a success reply below.
            PassportLog.logError(TAG, e.getMessage());
        }
        callback.onHandlerCallback(true, "", null);
    }
}
