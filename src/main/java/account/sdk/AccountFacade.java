/*
 * Wraps a single AccountManager and exposes login, logout, profile and account-store operations on
 * it. init must run first: it builds a ServiceContainer from the AccountConfiguration, with a
 * key-value store adapter, and hands it to the core. Several profile and page methods check
 * core.isInitialized() and do nothing or return null until then. Both login entry points copy the
 * "login_from", "login_datagram" and "pull_up_param" extras into the AccountContext singleton,
 * report a statistic, then delegate to the core. Login results pushed by the core are turned into
 * LoginSession objects and forwarded to the AccountStateListener captured in init.
 */
package account.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.log.LogFacade;
import app.login4.AccountManager;
import app.login4.AccountSaveCallback;
import app.login4.LoginCallback2;
import app.login4.LogoutCallback;
import app.login4.SyncCallback;
import app.login4.UserProfileCallback;

import account.adapter.DefaultBundleHandler;
import account.adapter.DefaultCodeListener;
import account.adapter.DefaultKeyValueStore;
import account.adapter.DefaultLogger;
import account.adapter.DefaultTaskExecutor;
import account.config.AccountConfiguration;
import account.login.bridge.PageNavigator;
import account.login3.AccountStateListener;
import account.login3.LocalStore;
import account.login3.LoginPageBuilder;
import account.login3.LoginSession;
import account.login3.PageEventListener;
import account.AccountModel;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.callback.AccountStates;
import cn.brivovia.accountsdk.app.fragment.pullup.AccountCacheManager;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.UserProfile;
import cn.brivovia.accountsdk.core.model.UserProfileModel;

import login.stat.LoginStat;

import java.util.List;
import java.util.UUID;

import sdk.core.KeyValueStore;
import sdk.core.ServiceContainer;

public class AccountFacade {

    /**
     * Stays null until generateClientId is called; nothing else in this class assigns it.
     */
    private String clientId;
    private AccountManager core;

    /**
     * Taken from the configuration in init and used by the container's login callback; when it is
     * null, notifyStates drops the event.
     */
    @Nullable
    private AccountStateListener loginListener;

    public AccountFacade() {
        this.core = new AccountManager();
    }

    /**
     * With a LocalStore, returns an adapter that forwards each call to it: update goes to
     * hasEntry, remove to hasKey, and getString and putString go to the methods of the same name,
     * so their results are whatever those methods return. Without one, it falls back to
     * DefaultKeyValueStore on the given context.
     */
    private KeyValueStore createKeyValueStore(Context context, LocalStore localStorage) {
        if (localStorage != null) {
            return new KeyValueStore() {
                @Override
                public boolean update(String key, String value) {
                    return localStorage.hasEntry(key, value);
                }

                @Override
                public boolean remove(String key) {
                    return localStorage.hasKey(key);
                }

                @Override
                public String getString(String key, String defValue) {
                    return localStorage.getString(key, defValue);
                }

                @Override
                public boolean putString(String key, String value) {
                    return localStorage.putString(key, value);
                }
            };
        }
        return new DefaultKeyValueStore(context);
    }

    private void notifyStates(AccountStates states, LoginSession loginSession) {
        if (loginListener != null) {
            loginListener.onAccountState(states, loginSession);
        }
    }

    /**
     * 带参数进行登录
     *
     * @param extras     参数配置
     * @param loginListener 登录的监听器
     */
    public void loginWithBundle(Bundle extras, LoginCallback2 loginListener) {
        // With null extras the AccountContext values from any earlier login are left untouched.
        // With non-null extras each missing key is stored as "", so a bundle with only
        // "login_from" clears the other two values.
        if (extras != null) {
            AccountContext.getInstance().setLoginFrom(extras.getString("login_from", ""));
            AccountContext.getInstance().setLoginDatagram(extras.getString("login_datagram", ""));
            AccountContext.getInstance().setPullUpParam(extras.getString("pull_up_param", ""));
        }
        // The statistic is reported before the core starts the login. isTaobaoLogin() reads
        // core.isLoggedIn().
        LoginStat.reportSwitchLoginViewShown(AccountContext.getInstance().getClientId(), isTaobaoLogin());
        core.startExtraLogin(extras, loginListener);
    }

    public void bindTokenListener(AccountModel account) {
        // Any exception from the core is printed and swallowed, so the caller never learns that
        // the save failed.
        try {
            core.saveAccount(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登录信息
     *
     * @param loginInfo 登录信息
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        try {
            core.saveLoginInfo(loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchAccountList(List<AccountModel> list, AccountSaveCallback callback) {
        // Hands the whole list to core.saveAccounts; the result arrives only through the callback.
        core.saveAccounts(list, callback);
    }

    /**
     * ucid, 没有登录信息时返回0
     */
    public long getUcid() {
        LoginInfo loginInfo = core.getLoginInfo();

        // Example: before any login the core has no LoginInfo, so 0 is returned rather than
        // throwing.
        if (loginInfo == null) {
            return 0L;
        }
        return loginInfo.ucid;
    }

    /**
     * 返回登录信息
     */
    public LoginInfo getLoginInfo() {
        return core.getLoginInfo();
    }

    public String getClientId() {
        return clientId;
    }

    public UserProfile getUserProfile() {
        return core.getCachedProfile();
    }

    public UserProfileModel getUserProfileModel() {
        return core.getProfileModel();
    }

    /**
     * 初始化登录模块
     *
     * @param builder 配置
     */
    public boolean init(@NonNull AccountConfiguration builder) {

        // Order matters: the store and the listener are resolved first, so that the login callback
        // built below can reach loginListener through notifyStates.
        Context context = builder.getContext();
        KeyValueStore keyValueStore = createKeyValueStore(context, builder.getLocalStore());
        loginListener = builder.getAccountStateListener();
        // The bundle handler, logger, code listener and task executor are always the Default
        // adapters; only the initialized flag and the store come from the configuration.
        ServiceContainer container = new ServiceContainer.Builder(context)
                .setInitialized(builder.isInitialized())
                .setBundleHandler(new DefaultBundleHandler())
                .setLogger(new DefaultLogger())
                .setCodeListener(new DefaultCodeListener())
                .setTaskExecutor(new DefaultTaskExecutor())
                .setKeyValueStore(keyValueStore)
                .setLoginCallback(new sdk.core.LoginCallback2() {
                    @Override
                    public void onLoginResult(boolean isLogin, LoginInfo result) {
                        // A null result still produces a notification, but with a null session.
                        // Example: isLogin=true with a result gives AccountStates.Login and a
                        // session whose id is localId converted to a string.
                        LoginSession loginSession = null;
                        if (result != null) {
                            loginSession = new LoginSession(String.valueOf(result.localId),
                                    result.ucid, result.loginType, result.account,
                                    result.serviceTicket, result.isNewAccount);
                        }
                        AccountStates states = isLogin ? AccountStates.Login : AccountStates.NotLogin;
                        if (isLogin) {
                            // The recommended-accounts cache is refreshed only on login, and
                            // before the listener is notified.
                            AccountCacheManager.INSTANCE.refreshRecommendAccountsCache();
                        }
                        notifyStates(states, loginSession);
                    }
                })
                .build();

        core.init(container);
        // Always returns true; an exception thrown by core.init propagates instead.
        return true;
    }

    public boolean isLoggedIn() {
        // Reports core.isInitialized(), the same check that gates the profile and page methods
        // below.
        return core.isInitialized();
    }

    public boolean isLoggingIn() {
        return core.isLoginPageShowing();
    }

    public boolean isTaobaoLogin() {
        return core.isLoggedIn();
    }

    public boolean isLoggedOut() {
        return core.isLoginCancelable();
    }

    public void refreshLoginInfo(boolean loginInfo, SyncCallback callback) {
        core.loadAccounts(loginInfo, callback);
    }

    /**
     * 返回缓存登录信息
     */
    public LoginInfo getCachedLoginInfo() {
        return core.getLastLoginInfo();
    }

    /**
     * 加载用户信息
     *
     * @param account
     * @param userProfileCallback
     */
    public void loadUserProfile(String account, UserProfileCallback userProfileCallback) {
        // When not initialized, the callback is invoked at once with null, so callers always get
        // an answer. The warning is logged only when logging is enabled.
        if (!core.isInitialized()) {

            if (LogFacade.isLoggable()) {
                LogFacade.warn("", "invoke init or login first!");
            }
            if (userProfileCallback != null) {
                userProfileCallback.onUserProfileLoad(null);
            }
        } else {

            // Always passes true as the first argument to fetchProfileForTicket.
            core.fetchProfileForTicket(true, account, userProfileCallback);
        }
    }

    /**
     * 加载用户信息
     *
     * @param isNewest
     * @param userProfileCallback
     */
    @NonNull
    public void reloadUserProfile(boolean isNewest, UserProfileCallback userProfileCallback) {
        if (!core.isInitialized()) {

            if (LogFacade.isLoggable()) {
                LogFacade.warn("", "invoke init or login first!");
            }
            if (userProfileCallback != null) {
                userProfileCallback.onUserProfileLoad(null);
            }
        } else {

            core.fetchUserProfile(isNewest, userProfileCallback);
        }
    }

    public UserProfile getCurrentProfile() {
        if (core.isInitialized()) {
            return core.getCurrentProfile();
        }
        return null;
    }

    public void fetchProfile(UserProfileCallback callback) {
        // When not initialized the callback is never invoked, unlike loadUserProfile, which
        // answers with null.
        if (core.isInitialized()) {
            core.fetchDefaultProfile(callback);
        }
    }

    /**
     * 登录入口
     *
     * @param extras    登录配置项
     * @param loginInfo 登录的回调
     */
    public void loginFromPullUp(Bundle extras, LoginCallback2 loginInfo) {
        // Same extras handling as loginWithBundle, but it reports reportSessionStart and starts
        // the login through core.login.
        if (extras != null) {
            AccountContext.getInstance().setLoginFrom(extras.getString("login_from", ""));
            AccountContext.getInstance().setLoginDatagram(extras.getString("login_datagram", ""));
            AccountContext.getInstance().setPullUpParam(extras.getString("pull_up_param", ""));
        }
        LoginStat.reportSessionStart(AccountContext.getInstance().getClientId(), isTaobaoLogin());
        core.login(extras, loginInfo);
    }

    /**
     * 登录注销
     *
     * @param logoutCallback 注销的回调
     */
    public void logout(LogoutCallback logoutCallback) {
        core.logout(logoutCallback);
    }

    /**
     * 生成一个clientId
     */
    public void generateClientId() {
        // Produces a fixed prefix followed by the 32 hex digits of a random UUID; the four hyphens
        // of the 36-character UUID string are removed. Each call replaces the previous id.
        clientId = "9game" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 更新用户资料
     *
     * @param info 用户信息
     */
    public void updateUserProfile(UserProfile info) {
        // Updates made before initialization are dropped silently.
        if (core.isInitialized()) {
            core.updateProfile(info);
        }
    }

    /**
     * 通过Context打开登录页面
     *
     * @param context       Context
     * @param builder
     * @param pageListener
     */
    public void openWithContext(Context context, LoginPageBuilder builder, PageEventListener pageListener) {
        // The page opens only when both core.isInitialized() and isTaobaoLogin() are true;
        // otherwise the call returns after an optional warning, and pageListener is never called.
        if (!core.isInitialized() || !isTaobaoLogin()) {
            if (LogFacade.isLoggable()) {
                LogFacade.warn("", "invoke init or login first!");
            }
            return;
        }

        PageNavigator.openPage(context, builder, pageListener);
    }

    /**
     * 通过Activity打开登录页面
     *
     * @param activity      activity
     * @param builder
     * @param pageListener
     */
    public void openWithActivity(FragmentActivity activity, LoginPageBuilder builder, PageEventListener pageListener) {
        if (!core.isInitialized() || !isTaobaoLogin()) {
            if (LogFacade.isLoggable()) {
                LogFacade.warn("", "invoke init or login first!");
            }
            return;
        }

        PageNavigator.openPageInActivity(activity, builder, pageListener);
    }
}
