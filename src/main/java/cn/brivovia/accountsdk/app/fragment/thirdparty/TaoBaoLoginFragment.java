/*
 * Runs a Taobao OAuth login through TaobaoAuthManager and the OauthService of AliMemberSDK, and
 * reports to the caller through a proxy that can be silenced. login wraps the listener,
 * initialises the "taobao" platform first if it is not ready, then launches the OAuth screen. The
 * callbacks go to handleOauthSuccess or handleOauthFailed; code 10004 counts as a cancel. A
 * success is accepted only when both openId and authCode are present. onDestroy stops the proxy
 * when isUserCancel() holds, so later results are dropped.
 */
package cn.brivovia.accountsdk.app.fragment.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.app.fragment.model.ThirdPartyLoginViewModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;

import java.util.Map;

import account.auth.TaobaoAuthManager;
import app.login4.LoginCallback2;
import app.log.LogFacade;
import app.login.LoginParamFactory;

/**
 * 淘宝登录
 *
 */
public class TaoBaoLoginFragment extends BaseThirdPartyLoginFragment<ThirdPartyLoginViewModel> {

    private static final String TAG = "TabBaoAccount";

    private static final String TAO_BAO_NAME = "淘宝";
    private static final String TAO_BAO_PKG_NAME = "com.taobao.taobao";

    private String mState;

    /**
     * Replaced on every login call and null before the first one, when the result handlers do
     * nothing.
     */
    private LoginCallbackProxy mOnLoginListener;

    @Nullable
    private Context mContext;

    @Override
    public LoginType getLoginType() {
        return LoginType.TAOBAO;
    }

    @Nullable
    @Override
    public String getClientPackage() {
        return TAO_BAO_PKG_NAME;
    }

    @Nullable
    @Override
    public String getThirdPartyName() {
        return TAO_BAO_NAME;
    }

    /**
     * Always reports true, whatever the context.
     */
    @Override
    public boolean isLoginValid(Context context) {
        return true;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public void login(Activity activity, final ThirdPartyLoginListener listener) {
        if (activity == null) {
            return;
        }
        stateAction(0, "start");

        // Assigned before any async work starts, so both the init-failure path and the OAuth
        // callbacks use this attempt's proxy.
        mOnLoginListener = new LoginCallbackProxy(listener);
        // If the platform is already ready, initialisation is skipped and the OAuth screen opens
        // at once.
        if (TaobaoAuthManager.getInstance().isReady("taobao")) {
            pullOauthActivity(activity);
        } else {
            TaobaoAuthManager.getInstance().initPlatformWithCallback("taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    stateAction(0, "initSuccess");
                    pullOauthActivity(activity);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The init error code is used as the stat state, with the message added to the
                    // step text.
                    stateAction(code, "initOnFailure msg = " + msg);

                    // Init failures are reported as login failures under the same login type as
                    // OAuth failures.
                    mOnLoginListener.onLoginFailed("taobao_ucc_havana", msg, code);
                }
            });
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mOnLoginListener != null && isUserCancel()) {
            if (LogFacade.isLoggable()){
                LogFacade.debug(TAG, "onDestroy > forceStop()");
            }
            mOnLoginListener.forceStop3();
        }
    }

    // 拉起授权
    private void pullOauthActivity(final Activity activity) {
        LogFacade.debug(TAG, " pullOauthActivity start");
        stateAction(0, "pullOauthActivity start");
        // Results come back asynchronously, and both outcomes end in the handleOauth helpers.
        AliMemberSDK.getService(OauthService.class).oauth(activity, "taobao", new OauthCallback() {
            @Override
            public void onSuccess(String authorizeCode, Map resultMap) {
                //resultMap数据为 {openId: "xxxxx", authCode: "xxxxx", accessToken: "xxxxx"}
                LogFacade.debug(TAG, " pullOauthActivity onSuccess resultMap keys = " + resultMap.keySet().toString());
                stateAction(0, "pullOauthActivity success");
                handleOauthSuccess(resultMap);
            }

            @Override
            public void onFail(String authorizeCode, int code, String msg) {
                handleOauthFailed(code, msg);
            }
        });
    }

    private void handleOauthFailed(int code, String msg) {
        LogFacade.debug(TAG, " handleOauthFailed onFail " + code + "<>" + msg);
        stateAction(code, "handleOauthFailed " + code + " <> " + msg);
        // 10004 becomes a cancel; every other code, including 50000 from handleOauthSuccess,
        // becomes a failure.
        if (code == 10004) {// 取消
            if (mOnLoginListener != null) {
                mOnLoginListener.onLoginCancelled("taobao_ucc_havana");
            }
        } else {
            if (mOnLoginListener != null) {
                mOnLoginListener.onLoginFailed("taobao_ucc_havana", msg, code);
            }
        }
    }

    /**
     * The map values are cast to String. accessToken is used only in the log text, and LoginInfo
     * is built from authCode and openId.
     */
    private void handleOauthSuccess(Map resultMap) {
        String openId = (String) resultMap.get("openId");
        String authCode = (String) resultMap.get("authCode");
        String accessToken = (String) resultMap.get("accessToken");

        // For example, openId "u1" with an empty authCode leads to handleOauthFailed(50000, ...)
        // and the caller sees a failure with code 50000.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(authCode)) {
            // accessToken 不写入日志，只标明是否为空
            handleOauthFailed(50000, "params empty," + "openId = " + openId + " authCode = " + authCode + " accessToken = " + (TextUtils.isEmpty(accessToken) ? accessToken : "***"));
            return;
        }
        if (this.mOnLoginListener != null) {
            this.mOnLoginListener.onLoginSuccess(LoginParamFactory.buildLoginInfo(LoginType.TAOBAO, authCode, openId));
        }
    }


    /**
     * Records a tech-category event under biz id 10400 with the slots name, "login", an int state
     * and step.
     */
    private static void stateAction(int state, String step) {
        Stat.biz(10400)
                .ct(Ct.TECH)
                .add(0, TAO_BAO_NAME)
                .add(1, "login")
                .add(2, state)
                .add(3, step)
                .commit();
    }

    /**
     * Passes callbacks on until forceStop3 sets cancelled, and drops them afterwards; a null
     * delegate is tolerated.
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
         * Sets the flag before notifying, so SDK results that arrive later are dropped, and
         * reports the cancel directly under "taobao_ucc_havana".
         */
        public void forceStop3() {
            cancelled = true;
            if (delegate != null) {
                delegate.onLoginCancelled("taobao_ucc_havana");
            }
        }
    }
}
