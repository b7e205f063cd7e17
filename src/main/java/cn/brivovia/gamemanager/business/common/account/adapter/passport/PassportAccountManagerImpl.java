/*
 * Adapts a passport SDK's member, OAuth and security components to the AccountService interface,
 * and caches account, localId, ucid, loginInfo and userProfile in fields. initialize seeds those
 * caches from the SDK's local account info and registers a login listener. That listener refills
 * the caches on login and resets them on logout. startLogin stores the caller's request and
 * callback as pending, then calls one SDK entry point. Results come back through switchAccount's
 * callback or through the registered listener, and both paths go to handleLoginSuccess or
 * handleLoginFailure for tracking, the caller's callback and the bind-phone check. The static
 * methods at the end read and write the same private state for code that holds an instance.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.passport;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.bean.PullupParam;
import cn.brivovia.accountsdk.app.callback.UserProfile;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.network.AccountResponseCode;
import cn.brivovia.accountsdk.passport.PassportInit;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountStatusAdapter;
import cn.brivovia.gamemanager.business.common.account.adapter.bindthird.ThirdAuthInfo;
import cn.brivovia.gamemanager.business.common.account.adapter.config.BindPhoneConfig;
import cn.brivovia.gamemanager.business.common.account.adapter.model.AccountModel;
import cn.brivovia.gamemanager.business.common.account.adapter.pojo.VerifyCode;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

import app.activity.FrameworkManager;

import account.sdk.AccountSdk;
import account.tracking.SignInTracker;
import account.FeatureSwitch;
import app.prefs2.SdkEnvironment;
import app.route.PageInfo2;
import app.route.RouteRequest;
import auth.thirdparty.ThirdPartyAuthCallback;
import auth.thirdparty.ThirdPartyType;
import account.login2.AccountAdapter;
import account.login2.AccountService;
import account.login2.BooleanCallback2;
import account.login2.LoginCallback2;
import account.login2.LoginChecks;
import account.login2.LogoutCallback;
import account.login2.PullUpLoginListener;
import account.login2.UserProfileListener;
import account.login2.VerifyCallback;
import account.login3.LoginSession;
import account.login3.PullUpChecker;
import account.login3.PullUpStateListener;
import app.util.BundleBuilder2;
import log.Logger2;
import passport.PassportAccount;
import track.metalog.MetaLogTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PassportAccountManagerImpl implements AccountService {
    public static final String IS_ACCOUNT_DEBUG = "is_account_debug";
    /**
     * Path value that, together with a valid request, makes startLogin call autoLoginByCode with
     * the request title instead of switchAccount.
     */
    private static String switchLoginKey = "switch_login";
    private static final String TAG = "PassportAccountManagerImpl";
    /**
     * Request and callback of the latest startLogin call that reached the SDK. The ILoginListener
     * registered in initialize reads them to route login results that arrive without a direct
     * callback. The callback is cleared on success, cancel and logout. The request is only
     * replaced by the next startLogin.
     */
    private RouteRequest pendingLoginParam;
    private LoginCallback2 pendingLoginCallback;
    /**
     * Set by initialize. It receives onProfileResult after a listener-reported login or a pull-up
     * success, and onLogout when the SDK reports logout.
     */
    private UserProfileListener loginStateListener = null;
    /**
     * Cached profile. Null means it has not been fetched yet or was cleared on logout. The name
     * and avatar getters return an empty string while it is null.
     */
    private UserProfile userProfile = null;
    /**
     * Starts as the application context and is replaced by the context passed to initialize.
     */
    private Context appContext = DiablobaseApp.getInstance().getApplicationContext();
    /**
     * Cached session. getLoginInfo builds it lazily, login callbacks replace it, and logout or
     * kick-off set it to null.
     */
    private LoginSession loginInfo = null;
    /**
     * "0", "" and 0 act as "not cached" markers. While a field holds its marker, its getter
     * reloads it from getLocalAccountInfo. onLogout puts all three back to their markers.
     */
    private String localId = "0";
    private String account = "";
    private long ucid = 0;
    /**
     * Initialized with a null listener as the last step of initialize.
     */
    private AccountAdapter startupHelper = new AccountAdapter();

    /**
     * Binds a third-party account through AccountModel using the token, openId and unionId from
     * bindInfo. Success and failure are both reported with type 1, the same code that login2
     * answers with the WeChat-specific message. The failure reports only the message and drops the
     * error code.
     */
    private void bindThirdAuth(ThirdAuthInfo bindInfo, ThirdPartyAuthCallback thirdPartyAuthCallback) {
        new AccountModel().bindWeChatAccount(bindInfo.getToken(), bindInfo.getOpenId(), bindInfo.getUnionId(), new DataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                thirdPartyAuthCallback.onSuccess(1);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                thirdPartyAuthCallback.onFailed(1, errorMessage);
            }
        });
    }

    /**
     * Builds login options from the request. Every bundle gets login_from set to the route path. A
     * valid request adds switch_login=true and uses its title as service_ticket; otherwise an
     * auto-start request adds auto_login=true. Extras are copied last, so they overwrite any of
     * these keys. Example: an invalid request with path "auto" and autoStart set gives
     * {login_from:"auto", auto_login:true}.
     */
    private Bundle buildLoginBundle(RouteRequest routeRequest) {
        boolean isLadengLogin = routeRequest.isValid();
        Bundle loginOptions = new Bundle();
        loginOptions.putString("login_from", routeRequest.getPath());
        if (isLadengLogin) {
            loginOptions.putBoolean("switch_login", true);
            loginOptions.putString("service_ticket", routeRequest.title);
        } else if (routeRequest.autoStart) {
            loginOptions.putBoolean("auto_login", true);
        }
        if (routeRequest.extras != null) {
            loginOptions.putAll(routeRequest.extras);
        }
        return loginOptions;
    }

    /**
     * Lets startLogin work before anyone has called initialize. If PassportAccountManager reports
     * it is not initialized, this calls initialize with the SDK environment's Application and a
     * new AccountStatusAdapter. That call registers listeners and seeds the caches.
     */
    private void ensureInitialized() {
        if (!PassportAccountManager.Companion.isInitialized()) {
            Application application = SdkEnvironment.getInstance().getApplication();
            Logger2.log("AccountAdapter### account login , but not init");
            initialize(application, new AccountStatusAdapter());
        }
    }

    /**
     * Writes the cached profile's isDefaultNickName into key-value storage. With no cached
     * profile, it starts an asynchronous fetch instead. The fetch caches the profile and writes
     * the flag when data arrives, so the caller still sees an empty cache on this call.
     */
    private void syncDefaultNickFlag() {
        if (userProfile == null) {
            PassportAccount.getInstance().getMemberComponent().findUserProfile(true, new IDataCallback<QueryUserInfo>() {
                @Override
                public void onData(QueryUserInfo queryUserInfo) {
                    long userProfileUcId = queryUserInfo.getUcid();
                    // The nick name is passed for both name arguments, and the last argument is
                    // always false for profiles built from a fetch.
                    UserProfile userProfile = new UserProfile(userProfileUcId, queryUserInfo.getAvatar(), queryUserInfo.getNickName(), queryUserInfo.getNickName(), queryUserInfo.getMobile(), false);
                    setUserProfile(PassportAccountManagerImpl.this, userProfile);
                    SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_is_user_default_nick_name", userProfile.isDefaultNickName);
                }

                // Fetch errors are ignored: the cache stays empty and the storage flag is not
                // written.
                @Override
                public void onError(String errorCode, String errorMessage, Object... data) {
                }
            });
        } else {
            SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_is_user_default_nick_name", userProfile.isDefaultNickName);
        }
    }

    /**
     * Maps the SDK login type onto the unified LoginType. Any value without a case keeps the ST
     * default, as does AUTO_LOGIN. Example: PHONE_PASSWORD gives UC and SWITCH_LOGIN gives
     * SWITCH_SUB_ACCOUNT. A null argument throws NullPointerException at the enum switch, so
     * callers must pass a value.
     */
    private LoginType convertLoginType(com.r2.diablo.sdk.unified_account.export.entity.LoginType loginType) {
        LoginType loginTypeNew = LoginType.ST;
        switch (loginType) {
            case PHONE_SMS:
                loginTypeNew = LoginType.PHONE;
                break;
            case AUTO_LOGIN:
                loginTypeNew = LoginType.ST;
                break;
            case MOBILE_AUTH:
                loginTypeNew = LoginType.MOBILE_AUTH;
                break;
            case PHONE_PASSWORD:
                loginTypeNew = LoginType.UC;
                break;
            case SWITCH_LOGIN:
                loginTypeNew = LoginType.SWITCH_SUB_ACCOUNT;
                break;
            case THIRD_PARTY_TAOBAO:
                loginTypeNew = LoginType.TAOBAO;
                break;
            case THIRD_PARTY_ALIPAY:
                loginTypeNew = LoginType.ALIPAY;
                break;
        }
        return loginTypeNew;
    }

    /**
     * The check runs through unregisterListener, which fetches the profile and reports whether a
     * mobile number is present. If none is present, registerListener(null) opens the bind-phone
     * page through fetchUserProfile. Because that listener is null, the page's own result is not
     * delivered anywhere. A profile fetch error stops the chain with no page shown.
     */
    private void promptBindPhone(boolean needPrompt) {
        if (needPrompt) {
            // If no phone is bound yet, open the bind phone page
            unregisterListener(new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    boolean isBindPhoneSuccess = bundle.getBoolean("key_is_bind_phone_result");
                    if (!isBindPhoneSuccess) {
                        registerListener(null);
                    }
                }
            });
        }
    }

    /**
     * Only the notification name is broadcast through the framework environment; nothing from the
     * session or request is sent with it.
     */
    private void notifyNewRegister(LoginSession loginSession, RouteRequest routeRequest) {
        FrameworkManager.getInstance().getEnvironment().sendNotification("account_new_register_user");
    }

    /**
     * The session's isRemember flag selects which config applies. True uses the new-account rule
     * and false uses the general login rule. The prompt is also skipped for keepAlive requests.
     * Example: isRemember true, new-account rule on and keepAlive false give notNeedPrompt false,
     * so promptBindPhone receives true.
     */
    private void checkBindPhoneOnLogin(RouteRequest routeRequest, LoginSession loginSession) {
        boolean needBindPhone = BindPhoneConfig.isLoginNeedBind();
        boolean needBindPhoneWhenRegister = BindPhoneConfig.isNewAccountLoginNeedBind();
        Logger2.log("AccountAdapter### loginInfo isNewAccount = " + loginSession.isRemember());
        boolean notNeedPrompt;
        if (loginSession.isRemember()) {
            notNeedPrompt = !needBindPhoneWhenRegister;
        } else {
            notNeedPrompt = !needBindPhone;
        }
        promptBindPhone(!routeRequest.keepAlive && !notNeedPrompt);
    }

    /**
     * Indirection used by handleLoginSuccess, the pull-up success path and triggerProfileRefresh.
     * It starts an asynchronous profile reload.
     */
    private void refreshProfileState() {
        refreshUserProfile();
    }

    /**
     * Records the failure twice, once with the type, path and auto flag and once with the current
     * ucid, then logs it. The caller's callback is notified only when it is non-null. autoLogin
     * passes none, and the listener path passes whatever pending callback remains.
     */
    private void handleLoginFailure(String errorMessage, int errorCode, String loginTypeName, LoginCallback2 callback, String routePath, boolean autoLogin) {
        SignInTracker.trackSignInFail(errorMessage, errorCode, loginTypeName, routePath, autoLogin);
        SignInTracker.reportSignInFail(errorMessage, errorCode, getUcid());
        Logger2.log("AccountAdapter### account login fail loginType: %s, errorCode: %d, errorMsg: %s", loginTypeName, errorCode, errorMessage);
        if (callback != null) {
            callback.onLoginFailed(loginTypeName, errorCode, errorMessage);
        }
    }

    /**
     * A null request returns before anything else. That means no profile refresh, no callback, no
     * login-state update and no tracking. Otherwise the order is: start a profile refresh, notify
     * the callback, set PassportInit's login state, then track. Auto-start requests stop there.
     * Other requests continue to the bind-phone check and, for sessions flagged isRemember, the
     * new-register notice.
     */
    private void handleLoginSuccess(LoginSession session, @Nullable RouteRequest routeRequest, LoginCallback2 callback) {
        if (routeRequest == null) {
            return;
        }
        routeRequest.isValid();
        Logger2.log("login### success loginType:" + session.getLoginType() + " account:" + session.getAccountName() + " ucid:" + session.getTimestamp());
        refreshProfileState();
        if (callback != null) {
            Logger2.log("login### login success - callback call");
            callback.onLoginSucceed();
        }
        PassportInit.INSTANCE.setLoginState(true);
        SignInTracker.trackSignInSuccess(routeRequest, session);
        if (routeRequest.autoStart) {
            return;
        }
        checkBindPhoneOnLogin(routeRequest, session);
        if (session.isRemember()) {
            notifyNewRegister(session, routeRequest);
        }
    }

    private void clearUserProfile() {
        userProfile = null;
    }

    /**
     * Acts only when the SDK reports a login or force is true. In any other case it does nothing
     * and the callback is never called. The sid is read before the SDK logout, so both events
     * carry the session id from before sign-out. PassportInit is marked logged out and
     * btn_account_logout is logged right away. account_logout_success and the callback's
     * logoutSuccess wait for the SDK's completion function. pageInfo must be non-null, since its
     * name is read first.
     */
    private void logoutInner(boolean forceLogoutSt, PageInfo2 pageInfo, LogoutCallback callback,
                             boolean force) {
        Logger2.log("PassportAccountManagerImpllogoutInner: forceLogoutSt = " + forceLogoutSt + ", logoutParam = " + pageInfo.getName() + ", callback = " + callback + ", force = " + force);
        boolean isLogin = PassportAccount.getInstance().getMemberComponent().isLogin();
        if (isLogin || force) {
            System.currentTimeMillis();
            boolean enabled = pageInfo.isEnabled();
            // Captured in a final local so the completion lambda reports this value after the SDK
            // has cleared the session.
            final String sid = PassportAccount.getInstance().getMemberComponent().getSid();
            PassportAccount.getInstance().getMemberComponent().logout(enabled, new Function1<Boolean, Unit>() {
                @Override public Unit invoke(Boolean aBoolean) {
                    BizLogBuilder.make("account_logout_success")
                            .eventOf(1006)
                            .setArgs("k1", pageInfo.getName())
                            .setArgs("k2", sid)
                            .commit();
                    if (callback != null) {
                        callback.logoutSuccess();
                    }
                    return Unit.INSTANCE;
                }
            });
            PassportInit.INSTANCE.setLoginState(false);
            BizLogBuilder.make("btn_account_logout")
                    .eventOf(1006)
                    .setArgs("k1", pageInfo.getName())
                    .setArgs("k2", sid)
                    .commit();
        }
    }

    /**
     * Returns true when the request is valid or the user is not logged in. The already-logged-in
     * case with an invalid request is described at the call site in startLogin. When that non-auto
     * case has a null callback, it returns false without telling anyone.
     */
    private boolean shouldProceedWithLogin(RouteRequest routeRequest, LoginCallback2 callback) {
        boolean proceed = false;
        if (!routeRequest.isValid() && isLogin()) {
            if (routeRequest.autoStart) {
                proceed = true;
            } else if (callback != null) {
                callback.onLoginSucceed();
            }
        } else {
            proceed = true;
        }
        return proceed;
    }

    /**
     * Runs only when the application's package name equals the hard-coded one; any other package
     * fails at once with a resource message. Type 2 starts OAuth login with PLATFORM_TAOBAO and
     * type 3 with PLATFORM_ALIPAY. Type 1 gets the WeChat-specific not-supported message. Every
     * other type gets the generic one, and both unsupported branches also log
     * bind_third_unsupport. callback is used on every path and must be non-null.
     */
    @Override
    public void login2(String uri, @ThirdPartyType int thirdPartyType, ThirdPartyAuthCallback callback) {
        if (!"cn.brivovia.gamemanager".equals(SdkEnvironment.getInstance().getApplication().getPackageName())) {
            callback.onFailed(thirdPartyType, SdkEnvironment.getInstance().getApplication().getString(R.string.third_login_package_not_support));
            return;
        }
        BizLogBuilder.make("bind_third_account")
                .eventOf(1006)
                .setArgs("k1", uri)
                .commit();
        // The route uri is passed to the SDK as page_from, and the same value is logged as k1
        // above.
        Bundle bundle = new Bundle();
        bundle.putString("page_from", uri);
        if (thirdPartyType == 2) {
            PassportAccount.getInstance().getOauthComponent().thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO, bundle, new PassportOauthInterface.ThirdPartyLoginListener() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(2);
                }

                // The SDK's first argument is dropped; only the message reaches the callback, with
                // the platform's type code.
                @Override
                public void onFail(String s, String message) {
                    callback.onFailed(2, message);
                }
            });
        } else if (thirdPartyType == 3) {
            PassportAccount.getInstance().getOauthComponent().thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY, bundle, new PassportOauthInterface.ThirdPartyLoginListener() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(3);
                }

                @Override
                public void onFail(String s, String message) {
                    callback.onFailed(3, message);

                }
            });
        } else if (thirdPartyType == 1) {
            callback.onFailed(thirdPartyType, SdkEnvironment.getInstance().getApplication().getString(R.string.third_login_type_not_support_for_wechat));
            BizLogBuilder.make("bind_third_unsupport")
                    .eventOf(1006)
                    .setArgs("k1", thirdPartyType)
                    .commit();
        } else {
            callback.onFailed(thirdPartyType, SdkEnvironment.getInstance().getApplication().getString(R.string.third_login_type_not_support));
            BizLogBuilder.make("bind_third_unsupport")
                    .eventOf(1006)
                    .setArgs("k1", thirdPartyType)
                    .commit();
        }
    }

    /**
     * Uses a request with path "auto" flagged autoStart and no callback. Results therefore reach
     * only tracking and loginStateListener. If the request is not valid, startLogin ends in the
     * member component's autoLogin.
     */
    @Override
    public void autoLogin() {
        RouteRequest routeRequest = RouteRequest.of("auto");
        routeRequest.autoStart = true;
        startLogin(routeRequest, null);
    }

    /**
     * Outside a login, the listener gets onVerifyCanceled and a short toast is shown, with no SDK
     * call. Otherwise the SDK security flow starts on the current activity. That activity must be
     * a FragmentActivity or the cast throws ClassCastException. The container's user id must parse
     * as a long or Long.parseLong throws NumberFormatException.
     */
    @Override
    public void verify(String entrance, final VerifyCallback listener) {
        if (!isLogin()) {
            listener.onVerifyCanceled();
            ToastUtils.showAppShortMessage("请先登录账号，才可以进行实名认证。");
            return;
        }

        String containerAppId = PassportEntry.getContainerConfig().getAppId();
        String sid = PassportAccount.getInstance().getMemberComponent().getSid();
        long userId = Long.parseLong(PassportEntry.getContainerConfig().getAccountInfo().getUserId());
        PassportAccount.getInstance().getSecurityComponent().startRNByNative((FragmentActivity) FrameworkManager.getInstance().getEnvironment().getCurrentActivity(),
                containerAppId,
                sid,
                1,
                "normal",
                userId, new OnSecurityStateChangeListener() {
                    @Override
                    public void onStart() {
                        Logger2.log("开始实名认证...");
                    }

                    @Override
                    public void onFinish(boolean success, SecurityRespInfo securityRespInfo) {
                        if (success) {
                            listener.onVerifySuccess();
                        } else {
                            listener.onVerifyFailed();
                        }
                        Logger2.log("实名认证结果:" + success);
                    }
                });
    }

    /**
     * A null listener is ignored. When logged out, the listener gets null at once. A cached
     * profile is delivered synchronously. Otherwise the profile is fetched, and on a fetch error
     * the listener gets null.
     */
    @Override
    public void setBindPhoneListener(final accountkit.UserProfileListener listener) {
        if (listener == null) {
            return;
        }

        if (!PassportAccount.getInstance().getMemberComponent().isLogin()) {
            listener.onProfileLoaded(null);
            return;
        }

        // Copied into a local so the null check and the delivered value are the same reference,
        // even if a callback replaces the field in between.
        UserProfile currentProfile = userProfile;
        if (currentProfile == null) {
            PassportAccount.getInstance().getMemberComponent().findUserProfile(true, new IDataCallback<QueryUserInfo>() {
                @Override
                public void onData(QueryUserInfo queryUserInfo) {
                    long userProfileUcId = queryUserInfo.getUcid();
                    UserProfile userProfile = new UserProfile(userProfileUcId, queryUserInfo.getAvatar(), queryUserInfo.getNickName(), queryUserInfo.getNickName(), queryUserInfo.getMobile(), false);
                    // The fetched profile is stored first and then read back through
                    // getUserProfile, so the listener gets whatever the field holds at that
                    // moment.
                    setUserProfile(PassportAccountManagerImpl.this, userProfile);

                    listener.onProfileLoaded(getUserProfile(PassportAccountManagerImpl.this));
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object... data) {
                    listener.onProfileLoaded(null);
                }
            });
        } else {
            listener.onProfileLoaded(currentProfile);
        }
    }

    /**
     * Always fetches the profile, even when one is cached, then caches it. The callback gets true
     * on data and false on error, and must be non-null.
     */
    @Override
    public void setSwitchListener(BooleanCallback2 callback) {
        PassportAccount.getInstance().getMemberComponent().findUserProfile(true, new IDataCallback<QueryUserInfo>() {
            @Override
            public void onData(QueryUserInfo queryUserInfo) {
                long userProfileUcId = queryUserInfo.getUcid();
                UserProfile userProfile = new UserProfile(userProfileUcId, queryUserInfo.getAvatar(), queryUserInfo.getNickName(), queryUserInfo.getNickName(), queryUserInfo.getMobile(), false);
                setUserProfile(PassportAccountManagerImpl.this, userProfile);
                callback.onResult(true);
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object... data) {
                callback.onResult(false);
            }
        });
    }

    /**
     * Opens the bind-phone flow for the listener, passing the login-needs-bind config as the
     * second argument.
     */
    @Override
    public void registerListener(IResultListener listener) {
        fetchUserProfile(listener, BindPhoneConfig.isLoginNeedBind());
    }

    /**
     * A null listener returns before any fetch. Otherwise the profile is fetched and cached, and
     * the listener gets key_is_bind_phone_result, which is true when the mobile is non-empty. On a
     * fetch error the listener is never called, so callers cannot rely on a reply.
     */
    @Override
    public void unregisterListener(final IResultListener listener) {
        if (listener == null) {
            return;
        }

        PassportAccount.getInstance().getMemberComponent().findUserProfile(true, new IDataCallback<QueryUserInfo>() {
            @Override
            public void onData(QueryUserInfo queryUserInfo) {
                long userProfileUcId = queryUserInfo.getUcid();
                UserProfile userProfile = new UserProfile(userProfileUcId, queryUserInfo.getAvatar(), queryUserInfo.getNickName(), queryUserInfo.getNickName(), queryUserInfo.getMobile(), false);
                setUserProfile(PassportAccountManagerImpl.this, userProfile);
                boolean mobileNotEmpty = !TextUtils.isEmpty(queryUserInfo.getMobile());

                Bundle result = new Bundle();
                result.putBoolean("key_is_bind_phone_result", mobileNotEmpty);
                listener.onResult(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object... data) {
            }
        });
    }

    @Override
    public void setPullUpLoginListener(final PullUpLoginListener listener) {
        if (listener == null) {
            return;
        }
        // The checker is registered through AccountSdk.addLogoutListener; canPullUp returns its
        // answer to that SDK.
        AccountSdk.addLogoutListener(new PullUpChecker() {
            @Override public boolean canPullUp(PullupParam param) {
                String loginType = param.getLoginType();
                LoginType type = LoginType.WECHAT;

                // Only third-party login types may be pulled up
                boolean pull = type.typeName().equals(loginType)
                        || LoginType.QQ.typeName().equals(loginType)
                        || LoginType.SINA.typeName().equals(loginType)
                        || LoginType.TAOBAO.typeName().equals(loginType)
                        || LoginType.ALIPAY.typeName().equals(loginType);

                // A pull-up also needs a positive game id and a non-empty package name, and then
                // the listener decides. Example: a matching type with gameId 0 returns false
                // without consulting the listener. A non-matching type never reaches the listener.
                if (pull) {
                    int appId = param.getGameId();
                    String pkg = param.getPkg();
                    if (appId > 0 && !TextUtils.isEmpty(pkg)) {
                        return listener.onPullUpLoginRequest(loginType, pkg, appId);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns "" when logged out but keeps the cached value. The cache fills only when local
     * account info exists, and while it stays empty each call queries the SDK again.
     */
    @Override
    public String getAccount() {
        if (!isLogin()) {
            return "";
        }

        if (account.isEmpty()) {
            QueryUserInfo userProfile = PassportAccount.getInstance().getMemberComponent().getLocalAccountInfo();
            if (userProfile != null) {
                account = userProfile.getPassportId();
            }
        }
        return account;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    /**
     * Same lazy pattern as getAccount with "0" as the marker, so a real localId of "0" is looked
     * up again on every call.
     */
    @Override
    public String getLocalId() {
        if (!isLogin()) {
            return "0";
        }

        if (localId.equals("0")) {
            QueryUserInfo userProfile = PassportAccount.getInstance().getMemberComponent().getLocalAccountInfo();
            if (userProfile != null) {
                localId = userProfile.getLocalId();
            }
        }

        return localId;
    }

    /**
     * Returns null before SDK initialization. Otherwise it returns the cached session without
     * checking the login state. When building one, the type is always PHONE and the id is the
     * current sid. Without local account info the field stays null, so the next call tries again.
     */
    @Override
    public LoginSession getLoginInfo() {
        if (!PassportAccount.getInstance().isInitialized()) {
            return null;
        }
        if (loginInfo != null){
            return loginInfo;
        }
        QueryUserInfo queryUserInfo = PassportAccount.getInstance().getMemberComponent().getLocalAccountInfo();
        if (queryUserInfo != null) {
            String accid = PassportAccount.getInstance().getMemberComponent().getSid();
            loginInfo = new LoginSession(queryUserInfo.getLocalId(), queryUserInfo.getUcid(), LoginType.PHONE
                    , queryUserInfo.getPassportId(), accid, queryUserInfo.isRegister());
        } else {
            loginInfo = null;
        }
        return loginInfo;
    }

    /**
     * Returns "" before SDK initialization. getSTOrOld below has no such check and goes straight
     * to the member component.
     */
    @Override
    public String getST() {
        if (!PassportAccount.getInstance().isInitialized()) {
            return "";
        }
        return PassportAccount.getInstance().getMemberComponent().getSid();
    }

    @Override
    public String getSTOrOld() {
        return PassportAccount.getInstance().getMemberComponent().getSidOrOld();
    }

    /**
     * Returns 0 when logged out. It reloads from local account info while the cache holds 0, and
     * leaves it at 0 if that info is null.
     */
    @Override
    public long getUcid() {
        if (!isLogin()) {
            return 0;
        }

        if (ucid == 0) {
            QueryUserInfo userProfile = PassportAccount.getInstance().getMemberComponent().getLocalAccountInfo();
            if (userProfile != null) {
                ucid = userProfile.getUcid();
            }
        }
        return ucid;
    }

    /**
     * syncDefaultNickFlag may start a fetch, but the return reads the cache as it is now. The
     * first call with no cached profile gives "".
     */
    @Override
    public String getUserAvatarUrl() {
        syncDefaultNickFlag();
        return userProfile != null ? userProfile.avatarUri : "";
    }

    @Override
    public String getUserName() {
        syncDefaultNickFlag();
        return userProfile != null ? userProfile.nickName : "";
    }

    /**
     * The argument is used as a navigation target with an empty Bundle, and only while logged in;
     * otherwise the call does nothing.
     */
    @Override
    public void setAccount(String account) {
        if (!isLogin()) {
            return;
        }

        NGNavigation.jumpTo(account, new Bundle());
    }

    @Override
    public boolean hasUserProfile() {
        return this.userProfile != null;
    }

    /**
     * Logs the bind-phone event and opens the SDK's bind-phone web flow. A success and a page
     * close each write key_bind_phone_result into one shared Bundle and pass it to the listener,
     * which may be null. A listener that keeps the reference sees the last value written. A mobile
     * change produces no result. autoCloseOnClient is not read here.
     */
    @Override
    public void fetchUserProfile(final IResultListener listener, boolean autoCloseOnClient) {
        Logger2.log("AccountPage### Show bind phone page");
        BizLogBuilder.make("account_bind_phone")
                .eventOf(1006)
                .setArgs("k2", getUcid())
                .commit();

        final Bundle result = new Bundle();
        PassportAccount.getInstance().getMemberComponent().bindPhone(new IWebListener() {
            @Override
            public void onH5BindMobileSuccess() {
                Logger2.log("AccountPage### bind phone success");
                BizLogBuilder.make("account_bind_phone_success")
                        .eventOf(1006)
                        .setArgs("k2", getUcid())
                        .commit();
                result.putBoolean("key_bind_phone_result", true);
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onH5ChangeMobileSuccess() {
            }

            @Override
            public void onH5WebActivityClose() {
                result.putBoolean("key_bind_phone_result", false);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * These three methods return the constants 0, 0 and false without querying the SDK.
     */
    @Override
    public int getElevatePermission() {
        return 0;
    }

    @Override
    public int getStType() {
        return 0;
    }

    @Override
    public boolean isDowngrade() {
        return false;
    }

    @Override
    public boolean isLogging() {
        return PassportAccount.getInstance().getMemberComponent().isLogging();
    }

    /**
     * Checks that the SDK is initialized and not downgraded before asking the member component.
     * Most getters above depend on this check, and return their markers when it fails.
     */
    @Override
    public boolean isLogin() {
        if (!PassportAccount.getInstance().isInitialized() || PassportAccount.getInstance().isDowngrade()) {
            return false;
        }

        return PassportAccount.getInstance().getMemberComponent().isLogin();
    }

    /**
     * Same guards as isLogin, then the member component's old-login state.
     */
    @Override
    public boolean isOldLogin() {
        if (!PassportAccount.getInstance().isInitialized() || PassportAccount.getInstance().isDowngrade()) {
            return false;
        }

        return PassportAccount.getInstance().getMemberComponent().isOldLogin();
    }

    /**
     * Signed out already, the caller's next step (a new login, the notice) runs at once.
     */
    @Override
    public void logout2(PageInfo2 logoutParam, LogoutCallback callback) {
        if (!PassportAccount.getInstance().getMemberComponent().isLogin()) {
            if (callback != null) {
                callback.logoutSuccess();
            }
            return;
        }
        // The user is known to be logged in at this point, so force stays false and logoutInner
        // always reaches the SDK.
        logoutInner(true, logoutParam, callback, false);
    }

    @Override
    public void startLogin(RouteRequest loginParam, LoginCallback2 callback) {
        // Initialization and prepareLogin run before the request check, even when the request
        // turns out to be missing.
        ensureInitialized();
        AccountContext.getInstance().prepareLogin();

        boolean hasLoginParam = LoginChecks.hasRequest(loginParam);
        // A missing request returns without touching the callback, so the caller receives no
        // result at all.
        if (!hasLoginParam) {
            return;
        }
        Logger2.log("login###login - start,from:" + loginParam.getPath());
        // shouldProceedWithLogin returns true when login should go ahead. When the user
        // is already logged in and the request is not valid, a non-auto request gets
        // onLoginSucceed at once and stops here, while an auto request still goes on to autoLogin.
        boolean isAccountLogin = shouldProceedWithLogin(loginParam, callback);
        if (!isAccountLogin) {
            return;
        }
        // Stored before any SDK call, so the registered ILoginListener can route a result that
        // arrives with no direct callback.
        pendingLoginParam = loginParam;
        pendingLoginCallback = callback;
        MetaLogTracker.newEventBuilder().addSpmB("account").commitToCustom();

        SignInTracker.trackAccountDialog(loginParam);
        Bundle options = buildLoginBundle(loginParam);

        Logger2.log("login###login - start call ladeng ,from:" + loginParam.getPath());
        boolean isLadengLogin = loginParam.isValid();
        // The switch_login path logs in by code using the request title. No callback is passed
        // here, so the outcome reaches the caller only through the ILoginListener and the pending
        // fields.
        if (isLadengLogin && switchLoginKey.equals(loginParam.getPath())) {
            PassportAccount.getInstance().getMemberComponent().autoLoginByCode(loginParam.title,
                    null, null);
        } else if (isLadengLogin) {
            options.putBoolean("switch_login", true);
            options.putString("service_ticket", loginParam.title);
            PassportAccount.getInstance().getMemberComponent().switchAccount(new ILoginCallback() {
                @Override
                public void onLoginSuccess(QueryUserInfo queryUserInfo) {
                    // The cached account, localId and ucid are updated before the session is
                    // built, so the getters already see the new user. The sid is read after the
                    // switch completes.
                    Logger2.log("login###login - ladeng onLoginSuccess, isLogin:" + PassportAccountManagerImpl.this.isLogin() + " ucid:" + queryUserInfo.getUid());
                    LoginType loginType = convertLoginType(queryUserInfo.getLoginType());
                    account = queryUserInfo.getPassportId();
                    localId = queryUserInfo.getLocalId();
                    ucid = queryUserInfo.getUcid();
                    // A value of "1" marks the local passport gray through PassportEntry.
                    if ("1".equals(queryUserInfo.getHasUpgradeToPassport())) {
                        PassportEntry.setLocalPassportGray();
                    }
                    String sid = PassportAccount.getInstance().getMemberComponent().getSid();
                    LoginSession loginInfo = new LoginSession(queryUserInfo.getLocalId(), ucid, loginType, queryUserInfo.getPassportId(), sid, queryUserInfo.isRegister());
                    setLoginInfo(PassportAccountManagerImpl.this, loginInfo);
                    SignInTracker.trackSignInSuccessV2(loginParam, loginInfo);
                    handleLoginSuccess(loginInfo, loginParam, callback);
                }

                @Override
                public void onLoginFailed(String errMsg, int code) {
                    Logger2.log("login###login - ladeng onLoginFailed, errMsg:" + errMsg);
                    // Failures from this path are always recorded with the PHONE type name,
                    // whatever method was tried.
                    LoginType loginTypeNew = LoginType.PHONE;
                    handleLoginFailure(errMsg, code, loginTypeNew.typeName(), callback, loginParam.getPath(), loginParam.autoStart);
                    if (!isLadengLogin && AccountResponseCode.INSTANCE.isNeedLogout(code)) {
                        logoutInner(false, PageInfo2.of("sdk_st_expired"), null, true);
                    }
                }
            });
        } else if (loginParam.autoStart) {
            // Auto-start and plain login pass no callback; their outcomes arrive through the
            // ILoginListener registered in initialize.
            PassportAccount.getInstance().getMemberComponent().autoLogin();
        } else {
            PassportAccount.getInstance().getMemberComponent().login();
        }
    }

    /**
     * The new login starts only after logout succeeds. When no user is logged in, the login
     * starts at once.
     */
    @Override
    public void startLoginSilently(final RouteRequest a, LoginCallback2 b) {
        logout2(PageInfo2.of("switchaccount"), new LogoutCallback() {
            @Override
            public void logoutSuccess() {
                startLogin(a, b);
            }

            @Override
            public void logoutFailed() {
                // On logout failure only a short toast is shown; no login is started and b is not
                // called.
                ToastUtils.showShortMessage(appContext, "切换账号失败，请重试。");
            }
        });
    }

    /**
     * The runnable runs at once when logged in, or once for each onLoginSucceed of the login this
     * starts. Failure or cancel drops it.
     */
    @Override
    public void loginThenRun(RouteRequest loginParam, final Runnable a) {
        if (isLogin()) {
            a.run();
        } else {
            startLogin(loginParam, new LoginCallback2() {
                @Override
                public void onLoginFailed(String loginType, int code, String errMsg) {

                }

                @Override
                public void onLoginSucceed() {
                    a.run();
                }

                @Override
                public void onLoginCancel() {

                }
            });
        }
    }

    /**
     * Unlike logout2, nothing happens and the callback is never called when no user is logged in,
     * because force is false.
     */
    @Override
    public void logoutWithReason(PageInfo2 logoutParam, LogoutCallback callback) {
        logoutInner(false, logoutParam, callback, false);
    }

    /**
     * Every path ends in exactly one onResult. An empty ST gives Bundle.EMPTY at once. Otherwise
     * the service ticket is sent to the vcode endpoint. The reply becomes a bundle holding
     * stVcode, and a null reply or a failure gives Bundle.EMPTY.
     */
    @Override
    public void addProfileListener(final IResultListener listener) {
        if (listener == null) {
            return;
        }
        String st = getST();
        if (TextUtils.isEmpty(st)) {
            listener.onResult(Bundle.EMPTY);
            return;
        }

        NGRequest request = new NGRequest("api/acount_server.account.getServiceTicketVcode?ver=1.0.0");
        request.setStrategy(0);
        request.setHost(NGHost.SYSTEM_SERVICE);
        // The ticket sent is read through AccountHelper's account manager rather than the st
        // checked above.
        request.put("serviceTicket", AccountHelper.getAccountManager().getST());
        NGNetwork.getInstance().asyncCall(request, new DataCallback<VerifyCode>() {
            @Override
            public void onSuccess(VerifyCode verifyCode) {
                if (verifyCode == null) {
                    listener.onResult(Bundle.EMPTY);
                } else {
                    Bundle bundle = new BundleBuilder2().putString("stVcode", verifyCode.getStVcode()).create();
                    listener.onResult(bundle);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                listener.onResult(Bundle.EMPTY);
            }
        });

    }

    /**
     * Synchronized so concurrent callers run one at a time. The order is: seed the caches from
     * local account info, install the pull-up state listener, refresh the profile for an existing
     * login when the feature switch is on, add the SDK login listener, and initialize
     * startupHelper last. ensureInitialized calls this on the first startLogin when the SDK
     * reports it is uninitialized.
     */
    @Override
    public synchronized void initialize(final Context context, final UserProfileListener accountStatusListener) {
        appContext = context;
        loginStateListener = accountStatusListener;

        QueryUserInfo queryUserInfo = PassportAccount.getInstance().getMemberComponent().getLocalAccountInfo();
        if (queryUserInfo != null) {
            account = queryUserInfo.getPassportId();
            localId = queryUserInfo.getLocalId();
            ucid = queryUserInfo.getUcid();

            // The seeded session uses the biz sid, a fixed PHONE type and a false final flag.
            // Login callbacks later replace it with one built from getSid.
            String sid = PassportAccount.getInstance().getMemberComponent().getBizSid();
            Logger2.log("PassportAccountManagerImpl init: passportId = " + account + ", localId = " + localId + ", ucId = " + ucid);
            loginInfo = new LoginSession(localId, ucid, LoginType.PHONE, account, sid, false);
        }

        AccountContext.getInstance().setPullUpStateListener(new PullUpStateListener() {
            @Override
            public void onPullUpState(int code) {
                // The codes are handled by the event each one logs: 100 logs a start with Wi-Fi
                // and mobile-data state as 1 or 0, 101 logs a success, and 102 logs an SDK
                // failure. Any other code is ignored.
                switch (code) {
                    case 100: {
                        BizLogBuilder.make("login_pull_up_start")
                                .eventOf(1006)
                                .setArgs("k1", "sdk_pull_up")
                                .setArgs("k2", NetworkStateManager.isWifiConnected(context) ? 1 : 0)
                                .setArgs("k3", NetworkStateManager.getDataEnabled(context) ? 1 : 0)
                                .commit();
                        break;
                    }
                    case 101:
                        BizLogBuilder.make("login_pull_up_success")
                                .eventOf(1006)
                                .setArgs("k1", "sdk_pull_up")
                                .setArgs("k2", getUcid())
                                .commit();
                        // A pull-up login refreshes the profile and tells the listener with false,
                        // meaning it is not reported as a different user.
                        PassportAccountManagerImpl.this.refreshProfileState();
                        if (PassportAccountManagerImpl.this.loginStateListener != null) {
                            PassportAccountManagerImpl.this.loginStateListener.onProfileResult(false);
                        }
                        break;
                    case 102:
                        BizLogBuilder.make("login_pull_up_fail")
                                .eventOf(1006)
                                .setArgs("k1", "sdk_pull_up")
                                .setArgs("k3", "sdk inner fail")
                                .commit();
                        break;
                }
            }
        });

        boolean isLogin = PassportAccount.getInstance().getMemberComponent().isLogin();
        Logger2.log("AccountAdapter### account sdk init complete  isLogin = " + isLogin);
        // Both conditions are needed. A logged-in user with the switch off gets no startup refresh
        // until a later call fills the cache.
        if (isLogin && FeatureSwitch.getInstance().isEnabled()) {
            PassportAccountManagerImpl.this.refreshUserProfile();
            BizLogBuilder.make("account_startup_logined")
                    .eventOf(1006)
                    .commit();
        }

        PassportAccount.getInstance().getMemberComponent().addLoginListener(new ILoginListener() {
            @Override public void onInitCompleted() {
                Logger2.log("login#onInitCompleted");
            }

            @Override public void onLoginSuccess(QueryUserInfo info) {
                // A null info is ignored entirely: no cache update, no callback and no tracking.
                if (info == null) return;
                String account = info.getPassportId();
                PassportAccountManagerImpl.this.account = account;
                localId = info.getLocalId();
                // Read before ucid is overwritten, so it holds the previous user's id. Example:
                // old 100 and new 200 give isNewUcId true; an old value of 0, as on a first login,
                // gives false.
                long oldUcid = getUcid();
                ucid = info.getUcid();
                if ("1".equals(info.getHasUpgradeToPassport())) {
                    PassportEntry.setLocalPassportGray();
                }
                String sid = PassportAccount.getInstance().getMemberComponent().getSid();

                LoginType loginType = convertLoginType(info.getLoginType());
                LoginSession loginSession = new LoginSession(localId, ucid, loginType, PassportAccountManagerImpl.this.account, sid, info.isRegister());
                setLoginInfo(PassportAccountManagerImpl.this, loginSession);
                // The profile is rebuilt straight from the login info instead of fetched, so
                // userProfile is non-null when nickName is read for tracking below.
                userProfile = new UserProfile(ucid, info.getAvatar(), info.getNickName(), info.getNickName(), info.getMobile(), false);
                PassportInit.INSTANCE.setLoginState(true);
                // Routed only when both pending values are set. The callback is cleared
                // afterwards, so a later SDK-driven login does not call it again.
                if (pendingLoginParam != null && pendingLoginCallback != null) {
                    handleLoginSuccess(loginSession, pendingLoginParam, pendingLoginCallback);
                }

                if (loginStateListener != null) {
                    boolean isNewUcId = oldUcid != 0 && oldUcid != ucid;
                    loginStateListener.onProfileResult(isNewUcId);
                }
                pendingLoginCallback = null;
                Logger2.log("login#onLoginSuccess");
                MetaLogTracker.newEventBuilder()
                        .addSpmB("account")
                        .addSpmC("loginStatus")
                        .add("status", "login_success")
                        .add("k1", localId)
                        .add("k2", ucid)
                        .add("k3", userProfile.nickName)
                        .commitToCustom();
            }

            @Override
            public void onLogout() {
                // loginStateListener.onLogout runs after the session and profile are cleared but
                // before ucid, localId and account return to their markers. The getters still
                // return markers during the callback because they check isLogin first.
                setLoginInfo(PassportAccountManagerImpl.this, null);
                clearUserProfile();
                if (loginStateListener != null) {
                    loginStateListener.onLogout();
                }
                userProfile = null;
                loginInfo = null;
                ucid = 0L;
                localId = "0";
                account = "";
                pendingLoginCallback = null;
            }

            @Override public void onUnbind(
                    String type,
                    String typeId) {
            }

            // Only the session is dropped here. The cached ids, account and profile stay until a
            // logout or the next login replaces them.
            @Override public void onKickOff(String reason) {
                setLoginInfo(PassportAccountManagerImpl.this, null);
            }

            @Override public void onLoginCancel(String action) {
                Logger2.log("login###login - ladeng onLoginCancel, action:" + action);
                // The pending callback is cleared without being called, so a later result does not
                // reach it; only logging and tracking run.
                pendingLoginCallback = null;
                Logger2.log("login#onLoginCancel");
                MetaLogTracker.newEventBuilder()
                        .addSpmB("account")
                        .addSpmC("loginStatus")
                        .add("status", "login_cancel")
                        .commitToCustom();
            }

            // The error code is fixed at -999. The type name comes from the SDK enum, or is
            // "NO_LOGIN" when none is given. The path and auto flag come from the pending request,
            // or are "" and false without one. The pending callback is passed and left set, unlike
            // in the success and cancel handlers.
            @Override public void onLoginFail(
                    String action,
                    String result,
                    @Nullable com.r2.diablo.sdk.unified_account.export.entity.LoginType loginType) {
                Logger2.log("login###login - ladeng onLoginFailed, errMsg:" + result);
                String from = "";
                boolean autoLogin = false;
                if (pendingLoginParam != null) {
                    from = pendingLoginParam.getPath();
                    autoLogin = pendingLoginParam.autoStart;
                }

                String type = null;
                if (loginType != null) {
                    type = loginType.name();
                } else {
                    type = "NO_LOGIN";
                }
                handleLoginFailure(result, -999, type, pendingLoginCallback, from, autoLogin);
                Logger2.log("login#onLoginFail");
                MetaLogTracker.newEventBuilder()
                        .addSpmB("account")
                        .addSpmC("loginStatus")
                        .add("status", "login_fail")
                        .add("k1", action)
                        .add("k2", result)
                        .commitToCustom();
            }

            @Override public void onDestroyAccount() {

            }
        });

        startupHelper.initialize(context, null);
    }

    /**
     * Fetches the profile and replaces the cache on data. Errors keep the old cache without
     * reporting anything.
     */
    @Override
    public void refreshUserProfile() {
        PassportAccount.getInstance().getMemberComponent().findUserProfile(true, new IDataCallback<QueryUserInfo>() {
            @Override
            public void onData(QueryUserInfo queryUserInfo) {
                long userProfileUcId = queryUserInfo.getUcid();
                UserProfile userProfile = new UserProfile(userProfileUcId, queryUserInfo.getAvatar(), queryUserInfo.getNickName(), queryUserInfo.getNickName(), queryUserInfo.getMobile(), false);
                setUserProfile(PassportAccountManagerImpl.this, userProfile);
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object... data) {
            }
        });
    }

    @Override
    public void showSwitchAccountPage() {
        // Acts only with a current activity and an active login. A successful switch jumps to the
        // home page, and a failure does nothing.
        if (FrameworkManager.getInstance().getEnvironment().getCurrentActivity() != null && isLogin()) {
            PassportAccount.getInstance().getMemberComponent().switchAccount(new ILoginCallback() {
                @Override
                public void onLoginSuccess(QueryUserInfo queryUserInfo) {
                    PageRouterMapping.HOME.jumpTo();
                }

                @Override
                public void onLoginFailed(String errMsg, int code) {

                }
            });
        }
    }

    /**
     * Static accessors that take the instance explicitly and read or write its private state; each
     * setter returns the value it stored.
     */
    public static String setLocalId(PassportAccountManagerImpl passportAccountManagerImpl, String localId) {
        passportAccountManagerImpl.localId = localId;
        return localId;
    }

    public static long peekUcid(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.ucid;
    }

    public static long setUcid(PassportAccountManagerImpl passportAccountManagerImpl, long ucid) {
        passportAccountManagerImpl.ucid = ucid;
        return ucid;
    }

    public static LoginType convertLoginTypeOf(PassportAccountManagerImpl passportAccountManagerImpl, com.r2.diablo.sdk.unified_account.export.entity.LoginType loginType) {
        return passportAccountManagerImpl.convertLoginType(loginType);
    }

    /**
     * Used by both login paths and by onLogout and onKickOff, with null, so it is the single
     * writer of the session besides getLoginInfo and initialize.
     */
    public static LoginSession setLoginInfo(PassportAccountManagerImpl passportAccountManagerImpl, LoginSession loginSession) {
        passportAccountManagerImpl.loginInfo = loginSession;
        return loginSession;
    }

    public static UserProfile getUserProfile(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.userProfile;
    }

    /**
     * Every profile fetch in this class stores its result through this setter before notifying
     * anyone.
     */
    public static UserProfile setUserProfile(PassportAccountManagerImpl passportAccountManagerImpl, UserProfile userProfile) {
        passportAccountManagerImpl.userProfile = userProfile;
        return userProfile;
    }

    public static RouteRequest getPendingLoginParam(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.pendingLoginParam;
    }

    public static LoginCallback2 getPendingLoginCallback(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.pendingLoginCallback;
    }

    public static LoginCallback2 setPendingLoginCallback(PassportAccountManagerImpl passportAccountManagerImpl, LoginCallback2 loginCallback2) {
        passportAccountManagerImpl.pendingLoginCallback = loginCallback2;
        return loginCallback2;
    }

    public static UserProfileListener getLoginStateListener(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.loginStateListener;
    }

    /**
     * Starts the same asynchronous profile reload as refreshUserProfile.
     */
    public static void triggerProfileRefresh(PassportAccountManagerImpl passportAccountManagerImpl) {
        passportAccountManagerImpl.refreshProfileState();
    }

    /**
     * Keeps handleLoginSuccess's rule: a null request makes the call a no-op.
     */
    public static void handleLoginSuccessFor(PassportAccountManagerImpl passportAccountManagerImpl, LoginSession loginSession, RouteRequest routeRequest, LoginCallback2 loginCallback2) {
        passportAccountManagerImpl.handleLoginSuccess(loginSession, routeRequest, loginCallback2);
    }

    public static void handleLoginFailureFor(PassportAccountManagerImpl passportAccountManagerImpl, String errorMessage, int errorCode, String loginTypeName, LoginCallback2 loginCallback2, String routePath, boolean autoLogin) {
        passportAccountManagerImpl.handleLoginFailure(errorMessage, errorCode, loginTypeName, loginCallback2, routePath, autoLogin);
    }

    public static void clearUserProfileFor(PassportAccountManagerImpl passportAccountManagerImpl) {
        passportAccountManagerImpl.clearUserProfile();
    }

    /**
     * Same rule as logoutInner: nothing happens unless the SDK reports a login or force is true.
     */
    public static void logoutFor(PassportAccountManagerImpl passportAccountManagerImpl, boolean forceLogoutSt, PageInfo2 pageInfo2, LogoutCallback logoutCallback, boolean force) {
        passportAccountManagerImpl.logoutInner(forceLogoutSt, pageInfo2, logoutCallback, force);
    }

    public static Context getAppContext(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.appContext;
    }

    public static String peekAccount(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.account;
    }

    public static String setAccount(PassportAccountManagerImpl passportAccountManagerImpl, String account) {
        passportAccountManagerImpl.account = account;
        return account;
    }

    public static String peekLocalId(PassportAccountManagerImpl passportAccountManagerImpl) {
        return passportAccountManagerImpl.localId;
    }
}
