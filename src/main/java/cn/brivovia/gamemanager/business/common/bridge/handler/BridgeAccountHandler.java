/*
 * Exposes the signed-in account to bridge callers. The synchronous getAccountInfo and getUCID read
 * the account manager directly. The asynchronous login and bindThirdAccount start an account flow
 * and report its outcome through the HandlerCallback. A successful login returns the account JSON
 * from buildAccountInfo, while a failure or cancel returns a message and null data. When
 * forceLogin is set and a user is already signed in, the handler logs out first and opens login
 * only from the logout success callback. Any other method name falls through to the base class.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import androidx.annotation.NonNull;

import account.login2.LoginCallback2;
import account.login2.LogoutCallback;

import app.route.PageInfo2;
import app.route.RouteRequest;

import auth.thirdparty.ThirdPartyAuthCallback;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.HandlerCallback;
import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

@BridgeMethod({
        BridgeAccountHandler.METHOD_GET_ACCOUNT_INFO,
        BridgeAccountHandler.METHOD_LOGIN,
        BridgeAccountHandler.METHOD_GET_UCID,
        BridgeAccountHandler.METHOD_BIND_THIRD_ACCOUNT
})
public class BridgeAccountHandler extends BaseBridgeHandler2 {
    public static final String METHOD_GET_ACCOUNT_INFO = "getAccountInfo";
    public static final String METHOD_LOGIN = "login";
    public static final String METHOD_GET_UCID = "getUCID";
    public static final String METHOD_BIND_THIRD_ACCOUNT = "bindThirdAccount";
    // Key of the nested object in the login params; its boolean forceLogin entry decides whether
    // an existing session is logged out before login.
    private static final String KEY_LOGIN_INFO = "loginInfo";
    private static final String KEY_FORCE_LOGIN = "forceLogin";

    // Public entry so other code gets the same account JSON the bridge returns, read fresh at call
    // time.
    public static JSONObject getAccountInfo() {
        return buildAccountInfo();
    }

    // Returns an empty object when nobody is logged in, so a missing code or ucid means logged
    // out. When logged in, it fills ucid, nickname, serviceTicket, avatarUrl and code 1, each read
    // from the account manager.
    private static JSONObject buildAccountInfo() {
        JSONObject json = new JSONObject();
        if (AccountHelper.getAccountManager().isLogin()) {
            json.put("ucid", AccountHelper.getAccountManager().getUcid());
            json.put("nickname", AccountHelper.getAccountManager().getUserName());
            json.put("serviceTicket", AccountHelper.getAccountManager().getST());
            json.put("avatarUrl", AccountHelper.getAccountManager().getUserAvatarUrl());
            json.put("code", 1);
        }
        return json;
    }

    // Chains logout and then login: login starts only inside logoutSuccess. A failed logout shows
    // a short toast and ends the request with false and no data.
    private void logoutAndLogin(HandlerCallback callback) {
        AccountHelper.getAccountManager().logout2(PageInfo2.of("bridge"), new LogoutCallback() {
            @Override
            public void logoutFailed() {
                ToastUtils.showAppShortMessage("操作失败，请重试");
                callback.onHandlerCallback(false, "logout failed", null);
            }

            @Override
            public void logoutSuccess() {
                AccountHelper.getAccountManager().startLogin(RouteRequest.of("bridge"), new LoginCallback2() {
                    @Override
                    public void onLoginCancel() {
                        callback.onHandlerCallback(false, "cancelled", null);
                    }

                    @Override
                    public void onLoginFailed(String s, int i, String s1) {
                        callback.onHandlerCallback(false, s1, null);
                    }

                    @Override
                    public void onLoginSucceed() {
                        // Account info is built after the new login succeeded, so it describes the
                        // new session.
                        callback.onHandlerCallback(true, "", getAccountInfo());
                    }
                });
            }
        });
    }

    @Override
    public void handleAsync(@NonNull BridgeHost host, String method, JSONObject params, final HandlerCallback callback) {
        if (METHOD_LOGIN.equals(method)) {
            // Force login needs both a loginInfo object and forceLogin true, and it only applies
            // when a session exists. Example: {"loginInfo":{"forceLogin":true}} while logged in
            // logs out and then logs in; the same params while logged out just open login.
            if (params != null && params.getJSONObject(KEY_LOGIN_INFO) != null) {
                JSONObject loginInfo = params.getJSONObject(KEY_LOGIN_INFO);
                if (loginInfo.containsKey(KEY_FORCE_LOGIN) && loginInfo.getBoolean(KEY_FORCE_LOGIN)) {
                    if (AccountHelper.getAccountManager().isLogin()) {
                        logoutAndLogin(callback);
                        // Returning here stops the plain login below from also starting while the
                        // logout chain runs.
                        return;
                    }
                }
            }

            // Reached when loginInfo or forceLogin is absent or false, or when nobody is logged
            // in. Cancel, failure and success map to the callback exactly as in logoutAndLogin.
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("bridge"), new LoginCallback2() {
                @Override
                public void onLoginCancel() {
                    callback.onHandlerCallback(false, "cancelled", null);
                }

                @Override
                public void onLoginFailed(String s, int i, String s1) {
                    callback.onHandlerCallback(false, s1, null);
                }

                @Override
                public void onLoginSucceed() {
                    callback.onHandlerCallback(true, "", getAccountInfo());
                }
            });
        } else if (METHOD_BIND_THIRD_ACCOUNT.equals(method)) {
            // type is checked before it is unboxed into an int, because getInteger gives null for
            // a missing key and unboxing null throws. scene may be null and is passed on as is.
            if (params == null || params.getInteger("type") == null) {
                callback.onHandlerCallback(false, "invalid params", null);
                return;
            }
            String scene = params.getString("scene");
            int type = params.getInteger("type");
            // Success reports a fixed message with no data; failure forwards the message from the
            // auth callback.
            AccountHelper.getAccountManager().login2(scene, type, new ThirdPartyAuthCallback() {
                @Override
                public void onFailed(int code, String message) {
                    callback.onHandlerCallback(false, message, null);
                }

                @Override
                public void onSuccess(int code) {
                    callback.onHandlerCallback(true, "bind success", null);
                }
            });
        } else {
            super.handleAsync(host, method, params, callback);
        }
    }

    @Override
    public Object handleSync(BridgeHost host, String method, JSONObject params) {
        // The response carries the account fields at top level from the clone, plus data holding
        // the built object. Example, logged in: {ucid, nickname, serviceTicket, avatarUrl, code:1,
        // data:{same fields}}; logged out: {data:{}}.
        if (METHOD_GET_ACCOUNT_INFO.equals(method)) {
            JSONObject json = buildAccountInfo();
            JSONObject temp = (JSONObject) json.clone();
            temp.put("data", json);
            return temp;
        } else if (METHOD_GET_UCID.equals(method)) {
            // Returns the manager's ucid itself, not wrapped in JSON.
            return AccountHelper.getAccountManager().getUcid();
        }
        // Any other method name returns null.
        return null;
    }
}
