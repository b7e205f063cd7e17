/*
 * Implements the member-side account interface as one process-wide instance that mostly hands work
 * to the shared login, mobile-auth, remote-config and notify services. Callers run initialize
 * first. It registers the web bridge and the inner member interface, gives the static listener
 * list to the notify service, then loads config, user storage and migration data before marking
 * the instance ready. Login, logout, account switching and H5 pages are started by navigating to
 * fragments or routing URLs. Their results come back through bundle listeners and are adapted to
 * the caller's callback types. Login state, tickets and profile data are read from the login
 * service on each call rather than stored here.
 */
package com.r2.diablo.sdk.passport.account.member;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.member.bridge.MemberBridgeHandler;
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch;
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService;
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService;
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService;
import com.r2.diablo.sdk.passport.account.member.ui.LogoutDialogFragment;
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment;
import com.r2.diablo.sdk.passport.account.member.ui.SwitchAccountFragment;
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils;
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.PassportAccountPage;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

import app.activity.FrameworkManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.account.stats.PassportLogHelper;

import app.connect2.LiveStateHolder;

import org.json.JSONObject;

import converter.RealNameInfoConverter;

import app.log2.PassportLog;

import log.Logger2;

/**
 * 会员模块接口实现，会员模块入口
 */
public class PassportMemberImp implements PassportMemberInterface {

    /**
     * Tag used by the debug logs in the real-name and real-person lookups.
     */
    private static final String TAG = "MemberInterfaceImp";

    /**
     * Created eagerly when the class loads. The instance fields below are initialized at the same
     * moment, so each service singleton is fetched once, at class load.
     */
    private static final PassportMemberImp sInstance = new PassportMemberImp();

    //登录观察者
    private final static CopyOnWriteArrayList<ILoginListener> loginListeners = new CopyOnWriteArrayList<>();
    //会员模块核心实现类：主登录接口实现类
    private final MainLoginService mainLoginService = MainLoginService.Companion.getInstance();
    //会员模块核心实现类：手机验证service
    private final MobileAuthService mobileAuthService = MobileAuthService.Companion.getInstance();
    //会员模块核心实现类：动态配置拉取
    private final AccountConfigFetch accountConfigFetch = AccountConfigFetch.Companion.getInstance();

    /**
     * Receives the static listener list in initialize and is told when the loading steps there
     * finish.
     */
    private final MemberNotifyService memberNotifyService = MemberNotifyService.Companion.getInstance();

    /**
     * Set to true at the end of initialize even when a loading step throws, because that exception
     * is caught earlier.
     */
    private boolean isInit = false;

    public static PassportMemberImp getInstance() {
        return sInstance;
    }

    @Override
    public void addLoginListener(ILoginListener listener) {
        // A null listener is ignored. Duplicates are not checked, so adding the same listener
        // twice stores it twice.
        if (listener == null) {
            return;
        }
        // Inserting at index 0 puts the newest listener first in iteration order. The
        // copy-on-write list lets listeners be added or removed while a notification loop is
        // iterating, without affecting that loop.
        loginListeners.add(0, listener);
    }

    @Override
    public void allUserAvatar(IDataCallback<List<String>> callback) {
        mainLoginService.loadAllUserAvatar(callback);
    }

    /**
     * Only one auto-login path runs. A connect-login in progress skips both. The old-login path is
     * checked first and wins over the normal one. When neither applies and no user is logged in,
     * nothing happens. Each path that does run logs a login_start event first.
     */
    @Override
    public void autoLogin() {
        //正在走连登流程时跳过自动登录
        if (mainLoginService.isConnectLogin()) {
            return;
        }

        if (mainLoginService.isOldNeedAutoLogin()) {
            PassportLogHelper.INSTANCE.createLog("login_start", "", "", true, "").commitWithTime();
            mainLoginService.autoLoginByOld();
        } else if(isLogin()) {
            PassportLogHelper.INSTANCE.createLog("login_start", "", "", true, "").commitWithTime();
            mainLoginService.autoLogin();
        }
    }

    @Override
    public void autoLoginByCode(String code, String countryCode, final LiveStateHolder callback) {
        // Forwards unchanged; the outcome is reported through the given state holder, not a return
        // value.
        mainLoginService.autoLoginByCode(code, countryCode, callback);
    }

    /**
     * Opens the account-safety H5 page with the bizId and appCode from the container config. The
     * result bundle's "result" flag decides the callback: true means bind success, while false, a
     * missing flag or a null bundle all count as the page closing. With a null listener the result
     * is dropped.
     */
    @Override
    public void bindPhone(final IWebListener listener) {
        //H5落地方案
        PassportEntry.routerUrl(String.format("https://member.passport.example/pages/account-safety/out-middle?bizId=%s&appCode=%s&funcType=MOBILE",
                PassportEntry.getContainerConfig().getBizId(), PassportEntry.getContainerConfig().getAppCode()), new Bundle(), new IResultListener.BundleResultListener() {
            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                if (listener != null){
                    if (bundle == null){
                        listener.onH5WebActivityClose();
                    }else {
                        if (bundle.getBoolean("result",false)){
                            listener.onH5BindMobileSuccess();
                        }else {
                            listener.onH5WebActivityClose();
                        }
                    }
                }
            }
        });
    }

    /**
     * Routes to the same H5 page with the same parameters as bindPhone. The only difference is
     * that a true "result" flag reports a mobile change instead of a bind.
     */
    @Override
    public void changeMobile(final IWebListener listener) {
        //H5落地方案
        PassportEntry.routerUrl(String.format("https://member.passport.example/pages/account-safety/out-middle?bizId=%s&appCode=%s&funcType=MOBILE",
                PassportEntry.getContainerConfig().getBizId(), PassportEntry.getContainerConfig().getAppCode()), new Bundle(), new IResultListener.BundleResultListener() {
            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                if (listener != null){
                    if (bundle == null){
                        listener.onH5WebActivityClose();
                    }else {
                        if (bundle.getBoolean("result",false)){
                            listener.onH5ChangeMobileSuccess();
                        }else {
                            listener.onH5WebActivityClose();
                        }
                    }
                }
            }
        });
    }

    /**
     * Password, SMS, switch and auto login are always allowed. One-key, Alipay and Taobao login
     * follow the flags currently held by the remote config fetcher. Any enum value not listed
     * leaves enable at false.
     */
    @Override
    public boolean checkLoginType(LoginType type) {
        boolean enable = false;
        switch (type) {
            case PHONE_PASSWORD:
                enable = true;
                break;
            case PHONE_SMS:
                enable = true;
                break;
            case SWITCH_LOGIN:
                enable = true;
                break;
            case MOBILE_AUTH:
                enable = AccountConfigFetch.Companion.getInstance().isShowOneKeyLogin();
                break;
            case AUTO_LOGIN:
                enable = true;
                break;
            case THIRD_PARTY_ALIPAY:
                enable = AccountConfigFetch.Companion.getInstance().isShowAlipayLogin();
                break;
            case THIRD_PARTY_TAOBAO:
                enable = AccountConfigFetch.Companion.getInstance().isShowTaobaoLogin();
                break;
        }
        return enable;
    }

    @Override
    public boolean checkSessionValid() {
        // Validity comes from the login service's ticket check, not from the sid value.
        return mainLoginService.isTicketValid();
    }

    /**
     * Requires a logged-in user and a loaded app init config. The security H5 URL from that config
     * gets fullscreen=true appended, so a URL ending in ?a=1 becomes ?a=1&fullscreen=true.
     */
    @Override
    public void enterAccountSafe(BooleanCallback callback) {
        if (!isLogin()) {
            callback.onError("FAILED_USER_IS_NOT_LOGIN", "user not login");
            return;
        }
        AppInitConfigRespDTO appConfig = mainLoginService.appInitConfig();
        if (appConfig == null) {
            if (callback != null) {
                callback.onError("FAILED_APP_CONFIG_IS_NULL", "appConfig is null");
            }
            return;
        }
        String url = appConfig.getSecurityManageH5Url();
        try {
            //拼接fullscreen=true参数
            Uri uri = Uri.parse(url);
            url = uri.buildUpon().appendQueryParameter("fullscreen","true").build().toString();
        } catch (Exception e) {
            // If parsing or rebuilding the URL throws, the stack trace is printed and the URL is
            // routed without the extra parameter.
            e.printStackTrace();
        }
        // Routing does not wait for the page. The true passed to onData below only means
        // navigation was requested, not that the user finished anything there.
        PassportEntry.routerUrl(url, new Bundle());
        if (callback != null) {
            callback.onData(true);
        }
    }

    @Override
    public void enterDestroyAccount(BooleanCallback callback) {

    }

    /**
     * The security service can be null before the security ability is set up, and that case is
     * reported as FAILED_SDK_INIT_ERROR. Otherwise it queries the user's real-name record and
     * converts it with RealNameInfoConverter. Errors pass through with their code, message and
     * extra data unchanged.
     */
    @Override
    public void findRealName(final IDataCallback<AccountRealNameInfo> callback) {
        ISecurityService securityService = PassportAbility.getInstance().getSecurityService();
        if (securityService == null) {
            PassportLog.logDebug(TAG, "findRealName securityService is null");
            callback.onError("FAILED_SDK_INIT_ERROR", "securityService is null");
            return;
        }
        securityService.queryRealNameInfo(new IDataCallback<UserRealNameInfo>() {
            @Override
            public void onData(UserRealNameInfo data) {
                if (data != null) {
                    PassportLog.logDebug(TAG, "findRealName success. onData data is not null");
                    callback.onData(RealNameInfoConverter.toRealNameInfo(data));
                } else {
                    PassportLog.logDebug(TAG, "findRealName onData data is null");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object... errorData) {
                PassportLog.logDebug(TAG, "findRealName onError code = " + errorCode + " errorMsg = " + errorMsg);
                callback.onError(errorCode, errorMsg, errorData);
            }
        });
    }

    /**
     * Runs the same real-name query as findRealName but converts the record to the real-person
     * shape. Error handling is the same.
     */
    @Override
    public void findRealPerson(final IDataCallback<AccountRealPersonInfo> callback) {
        ISecurityService securityService = PassportAbility.getInstance().getSecurityService();
        if (securityService == null) {
            PassportLog.logDebug(TAG, "findRealPerson securityService is null");
            callback.onError("FAILED_SDK_INIT_ERROR", "securityService is null");
            return;
        }
        securityService.queryRealNameInfo(new IDataCallback<UserRealNameInfo>() {
            @Override
            public void onData(UserRealNameInfo data) {
                if (data != null) {
                    PassportLog.logDebug(TAG, "findRealPerson success. onData data is not null");
                    callback.onData(RealNameInfoConverter.toRealPersonInfo(data));
                } else {
                    PassportLog.logDebug(TAG, "findRealPerson onData data is null");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object... errorData) {
                PassportLog.logDebug(TAG, "findRealPerson onError code = " + errorCode + " errorMsg = " + errorMsg);
                callback.onError(errorCode, errorMsg, errorData);
            }

        });
    }

    /**
     * Defaults to a fresh query rather than the cache.
     */
    @Override
    public void findUserProfile(IDataCallback<QueryUserInfo> callback) {
        findUserProfile(false, callback);
    }

    /**
     * A null result from the login service is turned into a DATA_IS_NULL error. This way every
     * onData the caller receives carries a non-null profile.
     */
    @Override
    public void findUserProfile(boolean fromCache, final IDataCallback<QueryUserInfo> callback) {
        mainLoginService.queryUserInfo(fromCache, new IDataCallback<QueryUserInfo>() {
            @Override
            public void onError(String errorCode, String errorMsg, Object... errorData) {
                callback.onError(errorCode, errorMsg, errorData);
            }

            @Override
            public void onData(QueryUserInfo data) {
                if (data != null) {
                    callback.onData(data);
                } else {
                    callback.onError("DATA_IS_NULL", "data is null.");
                }
            }
        });
    }

    /**
     * Looks up basic info for the given user id, passing an empty string as the second argument of
     * the query.
     */
    @Override
    public void findUserProfile(String userId, final IDataCallback<QueryUserInfo> callback){
        mainLoginService.queryUserBasicInfo(userId,"", new IDataCallback<QueryUserInfo>() {
            @Override
            public void onError(String errorCode, String errorMsg, Object... errorData) {
                callback.onError(errorCode, errorMsg, errorData);
            }

            @Override
            public void onData(QueryUserInfo data) {
                if (data != null) {
                    callback.onData(data);
                }
            }
        });
    }

    /**
     * The business sid is the same session id that getSid returns.
     */
    @Override
    public String getBizSid() {
        return getSid();
    }

    /**
     * Deprecated; always returns 0 regardless of the stored profile.
     */
    @Override
    @Deprecated
    public int getGender() {
        return 0;
    }

    @Override
    public long getCurrentUcid() {
        // Reads the ucid held by the login service.
        return mainLoginService.getUcid();
    }

    @Override
    public List<QueryUserInfo> getHistoryAccountList() {
        // The history list comes from the switch-account session store, not from the login
        // service.
        return SwitchAccountSessionUtils.INSTANCE.getQueryUserInfoList();
    }

    @Override
    public QueryUserInfo getLocalAccountInfo() {
        return mainLoginService.getQueryUserInfo();
    }

    @Override
    public String getNickName() {
        // Falls back to an empty string when no basic info is cached. The same holds for
        // getUserPicUrl below.
        UserBasicInfo info = mainLoginService.getUserBasicInfo();
        if (info != null) {
            return info.getNickName();
        }
        return "";
    }

    /**
     * Returns null when there is no login ticket or the ticket has no session info. Otherwise it
     * returns that session's id.
     */
    @Override
    public String getSid() {
        LoginRespDTO loginRespDTO = MainLoginService.Companion.getInstance().loginTicket();
        if (loginRespDTO == null || loginRespDTO.getSessionInfo() == null) {
            return null;
        }

        return loginRespDTO.getSessionInfo().getSessionId();
    }

    //老登录服务运行中时返回老登录服务的sid
    @Override
    public String getSidOrOld() {

        // The old service's sid is used only when old login is both needed and currently running.
        // In every other case it falls back to the business sid, which may be null.
        if (isOldLogin() && MainLoginService.Companion.getInstance().isOldLoginRunning()) {
            return MainLoginService.Companion.getInstance().getOldSessionId();
        }
        return getBizSid();
    }

    @Override
    public String getUserPicUrl() {
        UserBasicInfo info = mainLoginService.getUserBasicInfo();
        if (info != null) {
            return info.getAvatar();
        }

        return "";
    }

    @Override
    public String getVersion() {
        return "1.0.1-04171131";
    }

    /**
     * Always returns true. The bridge handler and inner interface are registered outside the try
     * block, so they are in place even if a later loading step fails.
     */
    @Override
    public boolean initialize(Context context, JSONObject jsonObject) {
        // Logs uptime at the start and the end so the cost of initialization can be measured.
        Logger2.log("PassportAccountManager" + " PassportMemberImp init:" + SystemClock.uptimeMillis());
        //注册桥接的H5实现类，用于H5能调用的native端接口实现
        PassportAbility.getInstance().registerWebHandler(new MemberBridgeHandler());

        // 注册原生专用接口
        PassportAbility.getInstance().setInnerMemberInterface(new PassportInnerMemberImp());

        // Given the listener list before any loading step runs, so the notify service holds it
        // before onInitCompleted is signalled below.
        memberNotifyService.init(loginListeners);

        // The steps run in order: app config, area codes, user storage, then migration of
        // old-login sid and switch-login data, then a config refresh and mobile-auth setup. One
        // exception stops the remaining steps and skips onInitCompleted, but isInit is still set.
        try {
            //加载登陆相关的配置数据
            mainLoginService.loadAppInitConfig();
            mainLoginService.loadAreaCodeData();
            mainLoginService.initUserStorage();
            //老用户兼容
            mainLoginService.oldLoginSidMigrate();
            mainLoginService.oldSwitchLoginStMigrate();
            //拉取登录配置
            accountConfigFetch.refresh();
            mobileAuthService.init(context);

            memberNotifyService.onInitCompleted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.log("PassportAccountManager" + " PassportMemberImp end:" + SystemClock.uptimeMillis());
        isInit = true;
        return true;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public boolean isLogin() {
        return mainLoginService.isLoggedIn();
    }

    @Override
    public boolean isLogging() {
        return mainLoginService.isLogging();
    }

    /**
     * Deprecated; always false.
     */
    @Override
    @Deprecated
    public boolean isSwitching() {
        return false;
    }

    @Override
    public boolean isOldLogin() {
        // Reports whether the old login path is needed; it does not check whether a user is logged
        // in.
        return mainLoginService.isNeedOldLogin();
    }

    /**
     * With forceLogout, a logout is requested before the login check. Whether that check then sees
     * the user as logged out depends on the logout having already cleared state. If logged in and
     * showLoginViews is false, it auto-logs in. In every other case it logs login_start and opens
     * the main login fragment.
     */
    @Override
    public void login(boolean showLoginViews, boolean forceLogout) {
        if (forceLogout) {
            mainLoginService.logout(true, null, null);
        }
        if (isLogin() && !showLoginViews) {
            autoLogin();
        } else {
            PassportLogHelper.INSTANCE.createLog("login_start", "", "", true, "").commitWithTime();
            PassportEntry.navigation(MainLoginFragment.class, new Bundle());
        }
    }

    /**
     * Does nothing when no user is logged in, and the callback is not called in that case. Without
     * the pre-dialog, the logout runs directly and its result is forwarded only if a callback was
     * given.
     */
    @Override
    public void logout(Boolean showPreDialog, @Nullable final Function1<Boolean, Unit> callback) {
        if (!isLogin()) {
            return;
        }
        if (!showPreDialog) {
            MainLoginService.Companion.getInstance().logout(true, null, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean i) {
                    if(callback != null){
                        callback.invoke(i);
                    }
                    return Unit.INSTANCE;
                }
            });
        } else {
            // The current activity may be missing or not a FragmentActivity. A failed lookup or
            // cast leaves this null, so no dialog is shown and the callback is not called.
            FragmentActivity currentActivity = null;
            try {
                currentActivity = (FragmentActivity) FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            } catch (Exception e) {
                // ignore
            }
            if (currentActivity != null) {
                // The dialog gets the caller's callback and runs the logout itself when the user
                // confirms.
                LogoutDialogFragment dialogFragment = new LogoutDialogFragment();
                dialogFragment.setLogoutCallback(callback);
                dialogFragment.show(currentActivity.getSupportFragmentManager(), "logout");
            }
        }
    }

    @Override
    public void logoutForConnect(Function1<Boolean, Unit> logouted) {
        // Skips the login check and the dialog and passes the caller's function straight to the
        // logout.
        MainLoginService.Companion.getInstance().logout(true, null, logouted);
    }

    @Override
    @Deprecated
    public void openSNSAuthManagePage() {

    }

    @Override
    public void randomAvatar(IDataCallback<String> callback) {
        mainLoginService.randomUserAvatar(callback);
    }

    /**
     * Re-fetches the account config through refreshAccountConfig, a different entry point from the
     * refresh() used during initialize.
     */
    @Override
    public void refreshOrange() {
        Logger2.log("MemberInterfaceImp refreshOrange");
        AccountConfigFetch.Companion.getInstance().refreshAccountConfig();
    }

    @Override
    public void removeLoginListener(ILoginListener listener) {
        // A null listener is ignored. remove drops only the first matching entry, so a listener
        // added twice needs two removals.
        if (listener == null) {
            return;
        }

        loginListeners.remove(listener);
    }

    @Override
    public void saveLoginTicket(JSONObject json) {
        // Forwards the JSON ticket to the login service, which parses and stores it.
        mainLoginService.saveLoginTicketFromJson(json);
    }

    @Override
    public void saveUserProfileCache(JSONObject json) {
    }

    @Override
    @Deprecated
    public void setContentString(String content,String tip) {

    }

    /**
     * Dispatches on the page id from the JSON model. A null id returns without touching the
     * callback, and an unknown id does nothing. The login page case never reports a result.
     */
    @Override
    @Deprecated
    public void showPage(Context from, JSONObject pageModel, final IAccountPageCallback callback) {
        final PassportAccountPage page = PassportAccountPage.fromJsonObj(pageModel);
        String pageId = page.getPageId();
        if (pageId == null) {
            return;
        }
        switch (pageId) {
            case "p_verify_realname": {
                // Reads bizId, sid and the container's user id for the real-name flow.
                String bizId = PassportEntry.getContainerConfig().getBizId();
                String sid = getBizSid();
                String useridStr = PassportEntry.getContainerConfig().getAccountInfo().getUserId();
                long userId = 0;
                // A null or non-numeric user id leaves userId at 0, for example when the container
                // has no account yet.
                try {
                    userId = Long.parseLong(useridStr);
                } catch (Exception e) {
                    // ignore
                }
                // Prefers the caller's context when it is a FragmentActivity and otherwise uses
                // the framework's current activity. Without either, the callback gets failure code
                // -1.
                Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                FragmentActivity activity = null;
                if (from instanceof FragmentActivity) {
                    activity = (FragmentActivity) from;
                } else if (currentActivity instanceof FragmentActivity) {
                    activity = (FragmentActivity) currentActivity;
                }
                if (activity == null) {
                    callback.onViewResultFailed(page, -1, "activity is null");
                    return;
                }
                // Starts native real-name verification, passing 1 and "normal" as fixed arguments.
                // onStart is ignored. onFinish maps to page success, or to failure with code -1.
                PassportAbility.getInstance().getSecurityService().startRealNameByNative(activity, bizId, sid, 1, "normal", userId, new OnSecurityStateChangeListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(boolean success, SecurityRespInfo securityInfo) {
                        if (success) {
                            if (callback != null) {
                                callback.onViewResultSuccess(page);
                            }
                        } else {
                            if (callback != null) {
                                callback.onViewResultFailed(page, -1, "real name failed");
                            }
                        }
                    }
                });
                break;
            }
            case "p_switch_account":
                // Maps switchAccount's login result to the page result, keeping the failure code
                // and message.
                switchAccount(new ILoginCallback() {
                    @Override
                    public void onLoginSuccess(QueryUserInfo info) {
                        if (callback != null) {
                            callback.onViewResultSuccess(page);
                        }
                    }

                    @Override
                    public void onLoginFailed(String err, int code) {
                        if (callback != null) {
                            callback.onViewResultFailed(page, code, err);
                        }
                    }
                });
                break;
            case "p_login_main":
                // Opens the login page with no callback, so the caller gets no result for this
                // page.
                login();
                break;

            case "p_bd_phone":
                // Closing the H5 page maps to a page cancel. Both bind and change success map to
                // page success.
                bindPhone(new IWebListener() {
                    @Override
                    public void onH5WebActivityClose() {
                        if (callback != null) {
                            callback.onViewResultCancel(page);
                        }
                    }

                    @Override
                    public void onH5BindMobileSuccess() {
                        if (callback != null) {
                            callback.onViewResultSuccess(page);
                        }
                    }

                    @Override
                    public void onH5ChangeMobileSuccess() {
                        if (callback != null) {
                            callback.onViewResultSuccess(page);
                        }
                    }
                });
                break;

            case "p_account_center": {
                // Maps enterAccountSafe's error to a page failure with the error message.
                enterAccountSafe(new BooleanCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg, Object... errorData) {
                        if (callback != null) {
                            // 错误码可能不是数字
                            int code = -1;
                            // The numeric code is kept when the string parses: "1001" becomes
                            // 1001, while "FAILED_USER_IS_NOT_LOGIN" stays at -1.
                            try {
                                code = Integer.parseInt(errorCode);
                            } catch (NumberFormatException e) {
                                // ignore
                            }
                            callback.onViewResultFailed(page, code, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onViewResultSuccess(page);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Logs login_start, then opens the switch-account fragment. Success depends only on whether
     * the returned bundle carries a parcelable under "userInfo". A null bundle or a missing entry
     * reports failure with code -1.
     */
    @Override
    public void switchAccount(@Nullable final ILoginCallback callback) {
        PassportLogHelper.INSTANCE.createLog("login_start", "", "", true, "").commitWithTime();
        PassportEntry.navigation(SwitchAccountFragment.class, new Bundle(), new IResultListener.BundleResultListener(){

            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                QueryUserInfo queryUserInfo = bundle != null ? bundle.getParcelable("userInfo") : null;
                if (queryUserInfo == null){
                    if (callback != null){
                        callback.onLoginFailed("切换账号失败",-1);
                    }
                } else {
                    if (callback != null){
                        callback.onLoginSuccess(queryUserInfo);
                    }
                }
            }

        });
    }

    /**
     * Opens the main login fragment with the platform name under "oauthPlatform". The mustShowUI
     * flag is stored under the "isAgree" key.
     */
    @Override
    public void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig platform, boolean mustShowUI) {
        Bundle bundle = new Bundle();
        bundle.putString("oauthPlatform", platform.getPlatform());
        bundle.putBoolean("isAgree", mustShowUI);
        PassportEntry.navigation(MainLoginFragment.class, bundle);
    }

    @Override
    @Deprecated
    public void updateUserGender(final int gender, final BooleanCallback callback) {

    }

    @Override
    public void updateAvatar(String url, IntegerCallback callback) {
        // Forwards to the login service, which reports the outcome through the integer callback.
        mainLoginService.updateAvatar(url, callback);
    }

    @Override
    @Deprecated
    public void updateUserInfo(String nick, int gender, String iconURL, IntegerCallback callback) {

    }

    @Override
    public void updateNick(String nick, IntegerCallback callback) {
        // Forwards the new nickname to the login service. The result comes back through the
        // integer callback.
        mainLoginService.updateNickName(nick, callback);
    }
}
