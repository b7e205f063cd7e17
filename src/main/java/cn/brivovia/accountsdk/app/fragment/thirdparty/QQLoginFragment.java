/*
 * Runs QQ login through the Tencent SDK and converts its response into a LoginInfo for the
 * caller's listener. onCreate takes the QQ app id and key from the account configs.
 * onActivityCreated registers a local broadcast receiver that passes bridged activity results to
 * Tencent.onActivityResultData. login() creates or reuses the Tencent instance and starts login
 * with a CancellableUiListener wrapping a LoginUiListener, whose stored token, openid and expiry
 * are reapplied on the next login() call. onDestroy unregisters the receiver, drops the Tencent
 * instance and cancels the pending listener when isUserCancel() holds.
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

import config.AccountConfigItem;
import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.model.ThirdPartyLoginViewModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;
import app.log.LogFacade;
import app.login4.LoginCallback2;
import app.login.LoginParamFactory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.List;

public class QQLoginFragment extends BaseThirdPartyLoginFragment<ThirdPartyLoginViewModel> {
    private static final String TAG = "QQLoginFragment";
    private static String QQ_NAME = "QQ";
    private String QQ_PKG_NAME = "com.tencent.mobileqq";
    private String mAccessToken, mExpiresIn, mOpenId;
    private CancellableUiListener mUiListener;
    @Nullable
    private Context mContext;
    private boolean mUserCancel;
    private Tencent mTencent;

    /**
     * Commits a tech stat under biz 10300, with QQ_NAME, the sub-action and the state in slots 0
     * to 2.
     */
    private static void stateError(String LoginSubAction, String state) {
        Stat.biz(10300).ct(Ct.TECH).add(0, QQ_NAME).add(1, LoginSubAction).add(2, state).commit();
    }

    @Override
    public String getClientPackage() {
        return QQ_PKG_NAME;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.QQ;
    }

    @Override
    public String getThirdPartyName() {
        return QQ_NAME;
    }

    /**
     * Unpacks the original request code, result code and intent forwarded through the local
     * broadcast; a missing code defaults to 0.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent originIntent = intent.getParcelableExtra("notification_bridge_intent");
            int requestCode = intent.getIntExtra("notification_bridge_request_code", 0);
            int resultCode = intent.getIntExtra("notification_bridge_result", 0);
            handleLoginActivityResult(requestCode, resultCode, originIntent);
        }
    };

    /**
     * The listener given to the SDK here only finishes the fragment. When onActivityResultData
     * returns false, the fragment is finished directly.
     */
    public void handleLoginActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "onComplete");
                }
                finishFragment();
            }

            @Override
            public void onError(UiError uiError) {
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "onError");
                }
                finishFragment();
            }

            @Override
            public void onCancel() {
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "onCancel");
                }
                finishFragment();
            }
        })) {
            finishFragment();
        }
    }

    @Override
    public void login(Activity activity, ThirdPartyLoginListener callback) {
        if (activity == null) {
            return;
        }

        // Created once per fragment and reused until onDestroy clears it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(getAppId(), activity);
        }

        // An openid stored from an earlier successful response is applied together with its token
        // and the absolute expiry string.
        if (!TextUtils.isEmpty(mOpenId)) {
            mTencent.setOpenId(mOpenId);
            mTencent.setAccessToken(mAccessToken, mExpiresIn);
        }

        // Each call replaces mUiListener, so only the newest listener can be cancelled in
        // onDestroy.
        mUiListener = new CancellableUiListener(new LoginUiListener(activity, callback));
        mTencent.login(activity, "get_simple_userinfo", mUiListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the cancel flag and keeps the context, so onDestroy unregisters with the same
        // one; no receiver is registered when the context is null.
        mUserCancel = false;
        mContext = getContext();
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,
                    new IntentFilter("cn.brivovia.accounts.inner.notification_on_activity_result"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the first config whose type is QQ; with none, no app id or key is set before
        // login() reads getAppId().
        List<AccountConfigItem> infos = AccountContext.getInstance().getThirdPartyConfigs();
        for (AccountConfigItem item : infos) {
            if (item.loginType == LoginType.QQ) {
                setThirdPartyConfig(item.appId, item.appKey);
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

        if (mTencent != null) {
            mTencent = null;
        }

        // Cancelling sends one onCancel to the wrapped listener and then suppresses every later
        // SDK callback on this wrapper.
        if (mUiListener != null && isUserCancel()) {
            mUiListener.cancel();
        }
    }

    /**
     * Wraps an SDK listener so the fragment can cut off its callbacks: after cancel(), onComplete,
     * onError and onCancel are all dropped.
     */
    public static class CancellableUiListener implements IUiListener {
        private final IUiListener listener;
        private boolean cancelled;

        public CancellableUiListener(IUiListener listener) {
            this.listener = listener;
        }

        public void cancel() {
            this.cancelled = true;
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onComplete(Object o) {
            if (!this.cancelled && this.listener != null) {
                this.listener.onComplete(o);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (!this.cancelled && this.listener != null) {
                this.listener.onError(uiError);
            }
        }

        @Override
        public void onCancel() {
            if (!this.cancelled && this.listener != null) {
                this.listener.onCancel();
            }
        }
    }

    /**
     * Turns SDK callbacks into LoginCallback2 calls and stat records; as an inner class it writes
     * the fragment's token fields, which the next login() reuses.
     */
    public class LoginUiListener implements IUiListener {

        private final Activity activity;
        private final LoginCallback2 loginCallback;

        public LoginUiListener(Activity activity, LoginCallback2 loginCallback) {
            this.activity = activity;
            this.loginCallback = loginCallback;
        }

        @Override
        public void onComplete(Object obj) {
            if (obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                mAccessToken = json.optString("access_token");
                mOpenId = json.optString("openid");
                String expiresIn = json.optString("expires_in");
                // The relative expires_in seconds become an absolute time in milliseconds, stored
                // as a string; for example, 7776000 at time T gives T + 7776000000.
                mExpiresIn = String.valueOf(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
                // Both the token and the openid are required. Code -102 means one of them is
                // empty, and -104 means the response was not a JSONObject.
                if (!TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)) {
                    LoginInfo loginInfo = LoginParamFactory.buildLoginInfo(LoginType.QQ, mAccessToken, mOpenId);
                    loginCallback.onLoginSuccess(loginInfo);
                } else {
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed("qq", activity.getString(R.string.ac_login_qq_access_token_error), -102);
                    }
                    stateError("handle_intent", "token or openId is empty");
                }
            } else {
                if (loginCallback != null) {
                    loginCallback.onLoginFailed("qq", activity.getString(R.string.ac_login_qq_access_token_error), -104);
                }
                stateError("handle_intent", "return data is not JSONObject");
            }
        }

        @Override
        public void onError(UiError obj) {
            // A null UiError is reported with a null message and code -9999.
            String errorMsg = null;
            int errorCode = -9999;

            if (obj != null) {
                errorMsg = obj.errorMessage;
                errorCode = obj.errorCode;
            }

            if (loginCallback != null) {
                loginCallback.onLoginFailed("qq", errorMsg, errorCode);
            }

            stateError("handle_intent", errorMsg);
        }

        @Override
        public void onCancel() {
            // Cancellation is reported under the literal source name qq and also recorded as a
            // stat.
            if (loginCallback != null) {
                loginCallback.onLoginCancelled("qq");
            }
            stateError("handle_intent", "intent_user cancel");
        }
    }
}
