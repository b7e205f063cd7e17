/*
 * Runs WeChat login for the account SDK: login lazily creates and registers the IWXAPI, wraps the
 * caller's listener in a LoginCallbackProxy and sends a SendAuth request carrying a fresh random
 * state. WeChat's answer arrives as a local broadcast, and its inner intent goes to
 * handleLoginActivityIntent, which checks the echoed state and, on success, exchanges the code for
 * tokens through WeChatHttpGetTokenTask. That task does the GET on the network pool and posts the
 * parsed JSON to the UI pool, where it reports login info, retries with the refresh token, or
 * reports failure. The broadcast receiver lives from onActivityCreated to onDestroy, and each step
 * is recorded through stateAction.
 */
package cn.brivovia.accountsdk.app.fragment.thirdparty;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login4.LoginCallback2;
import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.model.ThirdPartyLoginViewModel;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.library.network.http.HttpRequest;
import cn.brivovia.accountsdk.library.network.http.HttpResponse;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.AccountConfigItem;
import app.executor.TaskDispatcher;

import java.io.IOException;
import java.security.SecureRandom;

import app.log.LogFacade;
import app.login.LoginParamFactory;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 微信登录
 */
public class WeChatLoginFragment extends BaseThirdPartyLoginFragment<ThirdPartyLoginViewModel> {

    private static final String TAG = "WechatAccount";

    private String WE_CHAT_PKG_NAME = "com.tencent.mm";
    /**
     * Shown as the third-party name and sent as the first field of every stateAction record.
     */
    private static String WE_CHAT_NAME = "微信";

    /**
     * Created on the first login call and cleared in onDestroy; while it is null,
     * handleLoginActivityIntent drops incoming intents.
     */
    private IWXAPI mApi;
    /**
     * State of the pending auth request, set by login and cleared once a matching success arrives,
     * so a second response carrying the same state fails the check as a mismatch.
     */
    private String mState;
    /**
     * Replaced with a new proxy on every login call; each outcome from the intent handler and the
     * token task is reported through it.
     */
    private LoginCallbackProxy mOnLoginListener;

    /**
     * Filled from the token response in onRequestSuccess; only the access token and open id are
     * passed on in the login info.
     */
    private String mAccessToken;
    private long mExpiresIn;
    private String mOpenId;
    private String mRefreshToken;

    /**
     * Kept so onDestroy unregisters the receiver from the same LocalBroadcastManager it was
     * registered with.
     */
    @Nullable
    private Context mContext;

    @Override
    public LoginType getLoginType() {
        return LoginType.WECHAT;
    }

    @Override
    public String getThirdPartyName() {
        return WE_CHAT_NAME;
    }

    @Override
    public String getClientPackage() {
        return WE_CHAT_PKG_NAME;
    }

    /**
     * The context comes from the broadcast and is used only for the token request; the handler
     * reacts to SendAuth responses and ignores requests and other response types.
     */
    public void handleLoginActivityIntent(Context context, Intent intent) {
        IWXAPI iwxapi = mApi;
        if (iwxapi == null) {
            return;
        }
        iwxapi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            // Maps the result code to at most one listener call plus a stat record; only ERR_OK
            // with a matching state goes on to the network.
            private void handleAuthResponse(SendAuth.Resp resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK: {
                        // A success counts only when a state was issued and WeChat echoed the same
                        // value; otherwise it is recorded and dropped without any listener call.
                        if (TextUtils.isEmpty(mState) || !TextUtils.equals(mState, resp.state)) {
                            stateAction("handle_intent", "intent_state_mismatch");
                            return;
                        }
                        // Cleared before the token request so the same state cannot be accepted
                        // twice.
                        mState = null;
                        stateAction("handle_intent", "intent_ok");
                        requestWeChatCodeToContinueLogin(context, resp.code);
                    }
                    break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL: {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onLoginCancelled("wechat");
                        }
                        stateAction("handle_intent", "intent_user_cancel");
                    }
                    break;
                    // Only a send failure is reported as a failure, carrying WeChat's errStr and
                    // errCode.
                    case BaseResp.ErrCode.ERR_SENT_FAILED: {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onLoginFailed("wechat", resp.errStr, resp.errCode);
                        }
                        stateAction("handle_intent", resp.errStr);
                    }
                    break;
                    // Every other result code is treated like a user cancel rather than a failure.
                    default: {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onLoginCancelled("wechat");
                        }
                        stateAction("handle_intent", "default un_know cancel");
                    }
                    break;
                }
            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp instanceof SendAuth.Resp) {
                    handleAuthResponse((SendAuth.Resp) baseResp);
                }
            }
        });
    }

    /**
     * The token URL comes from a format resource filled with app id, app secret and code, in that
     * order; a null context ends the flow with no listener call.
     */
    private void requestWeChatCodeToContinueLogin(Context context, String code) {
        if (context == null) {
            return;
        }
        LogFacade.debug(TAG, "enter wechatHandleIntent");
        // 向微信服务端获取access_token
        String requestUrl = context.getResources().getString(R.string.ac_wechat_auth_url, getAppId(), getAppSecret(), code);
        LogFacade.debug(TAG, "WeChatHttpGetTokenTask");
        new WeChatHttpGetTokenTask(context).sendGetRequest(requestUrl);
    }

    /**
     * A null activity returns without touching state or notifying the listener; otherwise a new
     * proxy and a new state replace any earlier ones, so a late response to an older request fails
     * the state check.
     */
    @Override
    public void login(Activity activity, ThirdPartyLoginListener listener) {
        if (activity == null) {
            return;
        }
        if (mApi == null) {
            // Uses the app id that onCreate read from the WECHAT config item, so onCreate has to
            // have run before the first login.
            mApi = WXAPIFactory.createWXAPI(activity, getAppId(), true);
            mApi.registerApp(getAppId());
        }
        mOnLoginListener = new LoginCallbackProxy(listener);
        // 微信登陆开始
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 第三方程序本身用来标识其请求的唯一性，最后跳转回第三方程序时，由微信终端回传。
        req.state = mState = newState();
        // 向微信发送请求
        mApi.sendReq(req);
    }

    /**
     * The receiver is registered only when a context is available; otherwise mContext stays null
     * and onDestroy skips unregistering.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册通知消息的广播
        mContext = getContext();
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,
                    new IntentFilter("cn.brivovia.accounts.inner.notification_on_activity_new_intent"));
        }
    }

    /**
     * Takes app id and secret from the first config item whose login type is WECHAT; with no such
     * item the config is left unset.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化微信ID和密钥
        for (AccountConfigItem configItem : AccountContext.getInstance().getAccountConfigItems()) {
            if (configItem.loginType == LoginType.WECHAT) {
                setThirdPartyConfig(configItem.appId, configItem.appSecret);
                break;
            }
        }
    }

    /**
     * isUserCancel comes from the base class; when it is true and login has been called,
     * forceStop4 reports a cancel to the delegate and mutes the proxy, so a token result that
     * lands later is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册通知消息的广播
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        // With mApi gone, any intent handed to handleLoginActivityIntent after destruction is
        // ignored.
        mApi = null;
        if (mOnLoginListener != null && isUserCancel()) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "onDestroy > forceStop()");
            }
            mOnLoginListener.forceStop4();
        }
    }

    /**
     * Pulls the intent stored under notification_bridge_intent and hands it on with the
     * broadcast's context.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent imIntent = intent.getParcelableExtra("notification_bridge_intent");
            handleLoginActivityIntent(context, imIntent);
        }
    };

    /**
     * 置换获取微信access_token
     */
    public class WeChatHttpGetTokenTask {
        /**
         * Used for resource strings and passed on to any follow-up refresh task.
         */
        public final Context context;

        public WeChatHttpGetTokenTask(Context context) {
            this.context = context;
        }

        /**
         * The listener gets the localized token-error text, not errMsg, which only goes to the
         * debug log; errCode tells the cause apart: -104 for HTTP, I/O or JSON errors, -102 for a
         * response without usable tokens.
         */
        private void onRequestFailed(String errMsg, int errCode) {
            LogFacade.debug(TAG, "enter wechatHandleIntent onRequestFailed:" + errMsg);
            if (mOnLoginListener != null) {
                mOnLoginListener.onLoginFailed("wechat",
                        context.getString(R.string.ac_login_wechat_access_token_error),
                        errCode);
            }
        }

        /**
         * Token fields and the listener are touched only from these UI-posted runnables.
         */
        private void postSuccessToUi(final JSONObject jsonObject) {
            TaskDispatcher.post(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(jsonObject);
                }
            });
        }

        private void postErrorToUi(final String errorMsg) {
            TaskDispatcher.post(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    onRequestFailed(errorMsg, -104);
                }
            });
            // The stat record is committed right away on the network thread, while the listener
            // call waits for the UI post.
            stateAction("request_failed", errorMsg);
        }

        /**
         * optString yields an empty string for a missing key, so absence and emptiness are treated
         * alike. Example: {"refresh_token":"r1"} with no access_token and no openid builds the
         * refresh URL with r1 and sends it; the refresh response comes back through this method
         * and is judged by the same rules.
         */
        private void onRequestSuccess(JSONObject jsonObject) {
            LogFacade.debug(TAG, "enter wechatHandleIntent onRequestSuccess");
            mAccessToken = jsonObject.optString("access_token");
            mOpenId = jsonObject.optString("openid");
            mRefreshToken = jsonObject.optString("refresh_token");
            mExpiresIn = jsonObject.optLong("expires_in");
            if (!TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)) {
                if (mOnLoginListener != null) {
                    // Needs both access token and open id; a response with only one of them takes
                    // the refresh or failure path.
                    mOnLoginListener.onLoginSuccess(LoginParamFactory.buildLoginInfo(LoginType.WECHAT, mAccessToken, mOpenId));
                }
            } else {
                if (!TextUtils.isEmpty(mRefreshToken)) {
                    String requestUrl = context.getString(R.string.ac_wechat_auth_refresh_url, getAppId(), mRefreshToken);
                    stateAction("request_refresh", "token openId empty,refreshToken not empty, do refresh");
                    new WeChatHttpGetTokenTask(context).sendGetRequest(requestUrl);
                } else {
                    onRequestFailed(context.getString(R.string.ac_login_wechat_access_token_error), -102);
                    LogFacade.debug(TAG, "enter wechatHandleIntent onRequestSuccess onLoginFailed");
                    stateAction("request_fail", "(token openId refreshToken) is empty, data = " + jsonObject.toString());
                }
            }
        }

        /**
         * Runs the GET on the NETWORK pool; only a response with isSucc whose body, decoded with
         * the platform default charset, parses as a JSON object reaches the success path, and all
         * else goes to postErrorToUi.
         */
        public void sendGetRequest(final String url) {
            TaskDispatcher.post(TaskMode.NETWORK, new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpResponse response = new HttpRequest().setUrl(url)
                                .setRequestMethod(HttpRequest.RequestMethod.GET)
                                .doGet(new byte[0]);

                        String errMsg = response.getMsg();
                        if (response.isSucc()) {
                            String resultStr = new String(response.getData());
                            JSONObject resultJson = new JSONObject(resultStr);
                            postSuccessToUi(resultJson);
                        } else {
                            postErrorToUi(errMsg);
                        }

                    } catch (IOException e) {
                        postErrorToUi("IOException = " + e.getMessage());
                    } catch (JSONException e) {
                        postErrorToUi("JSONException = " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Guards the caller's listener: after forceStop4 sets cancelled, later cancel, failure and
     * success calls are dropped. cancelled is never reset, but login creates a new proxy for each
     * attempt.
     */
    public static class LoginCallbackProxy implements LoginCallback2 {
        public final LoginCallback2 delegate;

        public boolean cancelled;

        public LoginCallbackProxy(LoginCallback2 onLoginListener) {
            this.delegate = onLoginListener;
        }

        /**
         * Sets the flag before notifying, so the delegate gets this cancel and nothing more from a
         * request still running.
         */
        public void forceStop4() {
            cancelled = true;
            if (delegate != null) {
                delegate.onLoginCancelled("wechat");
            }
        }

        @Override
        public void onLoginCancelled(String type) {
            if (!cancelled && delegate != null) {
                delegate.onLoginCancelled(type);
            }
        }

        @Override
        public void onLoginFailed(String type, String errorMsg, int errorCode) {
            if (!cancelled && delegate != null) {
                delegate.onLoginFailed(type, errorMsg, errorCode);
            }
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "LoginCallbackProxy > onLoginSuccess()");
            }
            if (!cancelled) {
                if (delegate != null) {
                    if (LogFacade.isLoggable()) {
                        LogFacade.debug(TAG, "LoginCallbackProxy > onLoginSuccess >>>");
                    }
                    delegate.onLoginSuccess(loginInfo);
                }
            }
        }
    }

    /**
     * Draws 16 bytes from SecureRandom and renders them as 32 lowercase hex characters; b & 0xff
     * turns each byte into 0 to 255, so byte -1 prints as ff.
     */
    private static String newState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Commits one technical stat event with the WeChat name, the step key and the message as
     * fields 0, 1 and 2; all steps share the same event id.
     */
    private static void stateAction(String key, String msg) {
        Stat.biz(10200)
                .ct(Ct.TECH)
                .add(0, WE_CHAT_NAME)
                .add(1, key)
                .add(2, msg)
                .commit();
    }
}
