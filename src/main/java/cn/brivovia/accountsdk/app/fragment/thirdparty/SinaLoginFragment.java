/*
 * Runs a Weibo single sign-on inside a fragment and hands the result to the caller's listener
 * through a proxy that can be silenced. onCreate installs the Weibo SDK from the first SINA entry
 * in the account config. onActivityCreated registers a local broadcast receiver that passes
 * bridged activity results to SsoHandler.authorizeCallBack, and only that call makes
 * SsoAuthListener fire. Success, cancel and failure then go through the handleOauth helpers into
 * the proxy. onDestroy unregisters the receiver and, when isUserCancel() holds, stops the proxy so
 * later SDK callbacks are dropped. Each step also records a stat event.
 */
package cn.brivovia.accountsdk.app.fragment.thirdparty;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.model.ThirdPartyLoginViewModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.login4.LoginCallback2;
import config.AccountConfigItem;
import app.log.LogFacade;
import app.login.LoginParamFactory;

/**
 * 新浪微博登录
 *
 */
public class SinaLoginFragment extends BaseThirdPartyLoginFragment<ThirdPartyLoginViewModel> {

    private static final String TAG = "SinaLoginFragment";

    /**
     * Static because the static stateAction reads it; it is also returned as the display name.
     */
    private static String SINA_NAME = "新浪微博";
    private String SINA_PKG_NAME = "com.sina.weibo";

    /**
     * Holds the token from the latest onSuccess and is written on the UI thread; it is saved with
     * AccessTokenKeeper only when its session is valid.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Replaced by every login call and null before the first one, so the handleOauth helpers do
     * nothing until a login has started.
     */
    private LoginCallbackProxy mOnLoginListener;

    /**
     * Built on the first login with that call's activity and reused afterwards, so a later login
     * with a different activity still uses the first one.
     */
    private SsoHandler mSsoHandler;

    private static final String SCOPE = null;

    /**
     * Kept so onDestroy unregisters through the same context; when it is null the receiver was
     * never registered and unregistering is skipped.
     */
    @Nullable
    private Context mContext;

    @Override
    public LoginType getLoginType() {
        return LoginType.SINA;
    }

    @Nullable
    @Override
    public String getClientPackage() {
        return SINA_PKG_NAME;
    }

    @Nullable
    @Override
    public String getThirdPartyName() {
        return SINA_NAME;
    }

    /**
     * Does nothing before the first login, because mSsoHandler is still null then.
     */
    public void handleLoginActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        if (mContext != null) {
            // Only broadcasts with exactly this action reach mReceiver, which unpacks the bridged
            // request code, result code and intent.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter("cn.brivovia.accounts.inner.notification_on_activity_result"));
        }
    }

    @Override
    public void login(Activity activity, final ThirdPartyLoginListener listener) {
        if (activity == null) {
            return;
        }
        stateAction("0", "start");

        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(activity);
        }
        // Each attempt gets a fresh proxy, so a cancelled flag set on an earlier proxy does not
        // block this one.
        mOnLoginListener = new LoginCallbackProxy(listener);
        // The listener receives results only after an activity result is passed to
        // handleLoginActivityResult.
        mSsoHandler.authorizeClientSso(new SsoAuthListener(activity, listener));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The break means the first SINA entry wins; if no entry exists, WbSdk.install is never
        // called.
        for (AccountConfigItem accountConfigInfo : AccountContext.get().getThirdPartyConfigs()) {
            if (accountConfigInfo.loginType == LoginType.SINA) {
                setThirdPartyConfig(accountConfigInfo.appId, accountConfigInfo.appKey);
                String redirectUrl = accountConfigInfo.redirectUrl;

                // Only appId and redirectUrl go into AuthInfo; appKey is stored through
                // setThirdPartyConfig alone.
                WbSdk.install(getActivity(), new AuthInfo(getActivity(), accountConfigInfo.appId, redirectUrl, SCOPE));
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        // Runs only when a login was started and the base class reports a user cancel.
        if (mOnLoginListener != null && isUserCancel()) {
            if (LogFacade.isLoggable()){
                LogFacade.debug(TAG,"onDestroy > forceStop()");
            }
            mOnLoginListener.forceStop2();
        }
    }

    /**
     * Passes each callback on to the delegate until forceStop2 sets cancelled, and drops it
     * afterwards; a null delegate is tolerated.
     */
    public static class LoginCallbackProxy implements LoginCallback2 {
        public final LoginCallback2 delegate;
        public boolean cancelled;

        public LoginCallbackProxy(LoginCallback2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            if (LogFacade.isLoggable()){
                LogFacade.debug(TAG, "LoginCallbackProxy > onLoginSuccess()");
            }
            if (!cancelled && delegate != null) {
                if (LogFacade.isLoggable()){
                    LogFacade.debug(TAG, "LoginCallbackProxy > onLoginSuccess >>>");
                }
                delegate.onLoginSuccess(loginInfo);
            }
        }

        @Override
        public void onLoginCancelled(String loginType) {
            if (!cancelled && delegate != null) {
                delegate.onLoginCancelled(loginType);
            }
        }

        @Override
        public void onLoginFailed(String loginType, String msg, int errorCode) {
            if (!cancelled && delegate != null) {
                delegate.onLoginFailed(loginType, msg, errorCode);
            }
        }

        /**
         * Sets the flag first so any later SDK result is dropped, then reports the cancel directly
         * to the delegate and skips the gate.
         */
        public void forceStop2() {
            cancelled = true;
            if (delegate != null) {
                delegate.onLoginCancelled("weibo");
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent bridgeIntent = intent.getParcelableExtra("notification_bridge_intent");
            // Missing extras default to 0 for both codes.
            int requestCode = intent.getIntExtra("notification_bridge_request_code", 0);
            int resultCode = intent.getIntExtra("notification_bridge_result", 0);

            handleLoginActivityResult(requestCode, resultCode, bridgeIntent);
        }
    };

    private void handleOauthCanceled() {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginCancelled("weibo");
        }
    }


    private void handleOauthSuccess(Oauth2AccessToken token) {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginSuccess(LoginParamFactory.buildLoginInfo(LoginType.SINA, token.getToken(), token.getUid()));
        }
    }

    /**
     * Converts the SDK's string code to an int and falls back to -1. For example "123" gives 123,
     * while "" (sent when errorMessage is null) fails to parse and leaves -1.
     */
    private void handleOauthFailed(String errCode, String message) {

        int code = -1;

        try {
            code = Integer.parseInt(errCode);
        } catch (Exception e) {

        }

        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginFailed("weibo", message, code);
        }
    }

    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #handleLoginActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     */
    public class SsoAuthListener implements WbAuthListener {
        public final Activity activity;
        public final LoginCallback2 listener;

        public SsoAuthListener(Activity activity, LoginCallback2 listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // If the activity is null or finishing, the listener gets no callback at all.
            if (activity == null) return;
            if (activity.isFinishing()) return;
            LogFacade.debug(TAG, "onSuccess() uid=" + (token == null ? null : token.getUid()));

            stateAction("0", "success");

            // Saving the token and calling the listener are moved onto the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    // A token whose session is not valid is reported as a failure with code -1.
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token
                        AccessTokenKeeper.writeAccessToken(activity, outerFragment().mAccessToken);
                        handleOauthSuccess(mAccessToken);
                    } else {
                        handleOauthFailed("-1", "auth success but accesstoken is not valid");
                    }
                }
            });
        }

        @Override
        public void cancel() {
            LogFacade.debug(TAG, "cancel()");
            stateAction("0", "cancel");
            handleOauthCanceled();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            LogFacade.debug(TAG, "onFailure errorMessage = " + errorMessage);
            // The SDK error code doubles as the stat state, or "-1" when errorMessage is null.
            stateAction(errorMessage == null ? "-1" : errorMessage.getErrorCode(), "failure");
            handleOauthFailed(errorMessage == null ? "" : errorMessage.getErrorCode(), errorMessage == null ? "" : errorMessage.getErrorMessage());
        }

        final SinaLoginFragment outerFragment() {
            return SinaLoginFragment.this;
        }
    }

    /**
     * Records a tech-category event under biz id 10600 with the slots name, "login", state and
     * step.
     */
    private static void stateAction(String state, String step) {
        Stat.biz(10600)
                .ct(Ct.TECH)
                .add(0, SINA_NAME)
                .add(1, "login")
                .add(2, state)
                .add(3, step)
                .commit();
    }
}
