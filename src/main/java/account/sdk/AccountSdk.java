/*
 * Static entry points for the account SDK. initWithThread, init4 and start all lead to initSdk.
 * initSdk configures the SDK environment, fills the AccountContext singleton from the
 * AccountConfiguration, then creates an AccountFacade, registers it in AccountContext and
 * initializes it. Account-list setup and the optional login providers are finished later, when the
 * system configuration is ready. Most other public methods look the facade up in AccountContext;
 * if it is absent they log "invoke init first!" and return null, false or nothing, so in async
 * mode calls made before the background task runs get those defaults. Results from the core arrive
 * as LoginInfo and UserProfile and are converted into LoginSession and callback UserProfile
 * objects for listeners.
 */
package account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.constants.EnvType;
import cn.selberix.ieu.member.base.tools.looper.MainThreadHandler;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.stat.StatLoginInfoProvider;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.LogoutAccountController;
import cn.brivovia.accountsdk.app.adapter.impl.WebContainerImpl;
import cn.brivovia.accountsdk.base.adapter.sysconfig.SysConfig;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.model.UserProfile;
import cn.brivovia.accountsdk.core.network.interceptor.NewChallengeInterceptor;
import cn.brivovia.accountsdk.core.network.recheck.RecheckUtil;
import cn.brivovia.accountsdk.webview.wv.jsbridge.NgLoginWvBridge;

import com.r2.diablo.base.DiablobaseApp;

import java.net.URLEncoder;
import java.util.List;

import app.config.EnvConfig;
import app.executor.TaskDispatcher;
import app.log.LogFacade;
import app.logging2.Logger;
import app.login4.LoginCallback2;
import app.login4.LogoutCallback;
import app.login4.UserProfileCallback;
import app.mobileauth.OneKeyLoginFactory;
import app.prefs2.SdkEnvironment;
import app.sdk.SdkConfig;
import app.sdk.SdkInitializer;

import account.auth.TaobaoAuthManager;
import account.config.AccountConfiguration;
import account.login3.LoginListener;
import account.login3.LogoutListener;
import account.login3.LoginPageBuilder;
import account.login3.LoginSession;
import account.login3.PageEventListener;
import account.login3.PageLifecycle;
import account.login3.PullUpChecker;
import account.login3.UserProfileListener;
import account.util.AccountListHelper;
import cn.brivovia.library.util.UrlUtil;

public class AccountSdk {


    /**
     * 初始化登录模块
     *
     * @param builder 配置项
     */
    public static void start(AccountConfiguration builder) {
        // Runs the whole initialization on the calling thread; the async path of initWithThread
        // calls this from a background task.
        initSdk(builder);
    }


    private static void initSdk(AccountConfiguration builder) {

        Context applicationContext = builder.getContext();
        // The SDK config is built and passed to SdkInitializer before any AccountContext value is
        // set. initEnvironment later reads its environment value from the same object.
        EnvConfig sdkConfig = new EnvConfig.ConfigBuilder(applicationContext)
                .withDeviceInfo(builder.getDeviceInfo())
                .withAppName(builder.getAppName())
                .withAppVersion(builder.getAppVersion())
                .withDebugMode(builder.isDebugMode())
                .withEnvironment(builder.getEnvironment())
                .withEnabled(builder.isEnabled())
                .withSdkVersion("8.1.4.0").getConfig();
        SdkInitializer.getInstance().asInitializer().init(sdkConfig);

        AccountContext.getInstance().setAppId(builder.getAppId());
        AccountContext.getInstance().setAppKey(builder.getAppKey());
        AccountContext.getInstance().setChannelId(builder.getChannelId());
        // The inner try lets a failed URL encoding still reach setWebContainer. Only failures
        // outside it are also sent to Logger.
        try {
            try {
                // Each redirect address is URL-encoded as UTF-8 before RecheckUtil receives it. An
                // exception in one of these calls skips the ones after it in the same block.
                RecheckUtil.initRecheckRedirectUrl(URLEncoder.encode("http://mikasa.ackerman" + "/" + "login" + "/" + "onRecheckSuccess", "utf-8"));

                RecheckUtil.initMobileAuthRedirectUrl(URLEncoder.encode("http://mikasa.ackerman" + "/" + "login" + "/" + "onMobileAuthSuccess", "utf-8"));

                RecheckUtil.initTipsRedirectUrl(URLEncoder.encode("http://mikasa.ackerman" + "/" + "login" + "/" + "onTipsIKnownClick", "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            NewChallengeInterceptor.INSTANCE.setWebContainer(new WebContainerImpl());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErrorWithThrowable(e);
        }

        // The same list goes to AccountListHelper.init twice: here with false, and again with true
        // inside the system-config callback.
        final List accounts = builder.getAccounts();
        AccountListHelper.init(false, accounts);
        AccountContext.getInstance().setContext(applicationContext);
        AccountContext.getInstance().setAccountConfigItems(accounts);
        AccountContext.getInstance().setConfirmDialogController(builder.getLoginConfig());
        AccountContext.getInstance().setLoginExtras(builder.getLoginExtras());
        AccountContext.getInstance().setImageLoader(builder.getUiConfig());
        AccountContext.getInstance().setThemeConfig(builder.getThemeConfig());
        AccountContext.getInstance().setPageCreateListener(builder.getPageConfig());
        // The facade is registered in AccountContext before initEnvironment runs, so
        // currentAccount(), used by the statistics provider, can find it. It is initialized only
        // after the environment is set up.
        AccountFacade facade = new AccountFacade();
        AccountContext.getInstance().setAccountFacade(facade);

        LogoutAccountController logoutAccountController = new LogoutAccountController();
        AccountContext.getInstance().setLogoutAccountController(logoutAccountController);
        AccountContext.getInstance().setAccountSwitchListener(builder.getLogoutHandler());
        AccountContext.getInstance().setAccountNotifier(builder.getAppCallback());
        //环境加载
        initEnvironment(applicationContext, sdkConfig);
        // Runs after initEnvironment; it captures the state listener and builds the core's service
        // container.
        facade.init(builder);


        // The runnable runs only from onSysConfigReady, after SdkConfig has received the loaded
        // SysConfig. The one-key login factory instance is created only when MOBILE_AUTH is an
        // available login type, and the auth platform is initialized only when LoginType.TAOBAO is
        // available.
        initSysConfigAsync(new Runnable() {
            @Override
            public void run() {
                if (SdkConfig.isDebugMode()) {
                    Logger.logDebug("SysConfig", "work after initSysConfig");
                }

                AccountListHelper.init(true, accounts);

                if (AccountContext.getInstance().isLoginTypeAvailable(LoginType.MOBILE_AUTH)) {
                    OneKeyLoginFactory.getInstance();
                }

                if (AccountContext.getInstance().isLoginTypeAvailable(LoginType.TAOBAO)) {
                    TaobaoAuthManager.getInstance().initPlatform("taobao");
                }
            }
        });
        // Registered last, under the bridge class's simple name, after the system-config load has
        // been started.
        WVPluginManager.registerPlugin(NgLoginWvBridge.class.getSimpleName(),
                NgLoginWvBridge.class);
    }

    public static String encodeUrl(String url) {
        return UrlUtil.encode(url);
    }

    /**
     * 登录
     *
     * @param extras
     */
    private static void loginInternal(AccountFacade account, Bundle extras,
                                      final LoginListener listener) {

        // Each callback forwards to listener only when it is non-null. The success session carries
        // only the six constructor fields; mode and pull-up status are not set, unlike in
        // currentAccount().
        LoginCallback2 loginCallback = new LoginCallback2() {

            @Override
            public void onLoginSuccess(LoginInfo info) {
                LoginSession login = new LoginSession(String.valueOf(info.localId),
                        info.ucid, info.loginType, info.account, info.serviceTicket,
                        info.isNewAccount);
                if (listener != null) {
                    listener.onLoginSucceeded(login);
                }
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg, int requestedPage) {
                if (listener != null) {
                    listener.onLoginFailed(errorCode, errorMsg, requestedPage);
                }
            }

            @Override
            public void onLoginCancelled(String reason) {
                if (listener != null) {
                    listener.onLoginCancelled(reason);
                }
            }
        };
        // Goes through loginFromPullUp, which reports a session-start statistic and calls
        // core.login.
        account.loginFromPullUp(extras, loginCallback);
    }

    /**
     * 获取当前登录会话
     */
    @Nullable
    public static LoginSession currentAccount() {
        // Returns null when the facade is missing or no login info exists. Otherwise the session
        // also gets the ticket type as its mode and the elevate permission as its pull-up status.
        AccountFacade account = AccountContext.getInstance().getAccountFacade();
        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return null;
        }
        LoginSession loginSession = null;
        LoginInfo info = account.getLoginInfo();
        if (info != null) {
            loginSession = new LoginSession(String.valueOf(info.localId), info.ucid,
                    info.loginType, info.account, info.serviceTicket, info.isNewAccount);
            loginSession.setMode(info.getStType());
            loginSession.setPullUpStatus(info.getElevatePermission());
        }
        return loginSession;
    }

    /**
     * 获取账户管理器
     *
     * @return TaobaoAuthManager
     */
    public static TaobaoAuthManager getAccountManager() {
        return TaobaoAuthManager.getInstance();
    }


    /**
     * 在后台线程进行初始化
     *
     * @param builder
     */
    public static void init4(@NonNull AccountConfiguration builder) {
        // Same as initWithThread with asyncMode true.
        initWithThread(builder, true);
    }

    /**
     * init method
     *
     * @param builder
     * @param asyncMode In async mode the work runs on a background task and does not block the current thread
     */
    public static void initWithThread(@NonNull AccountConfiguration builder, boolean asyncMode) {
        // Checked on the calling thread, so a missing context throws here even in async mode,
        // before any task is queued.
        if (builder.getContext() == null) {
            throw new IllegalArgumentException("Context in AccountConfiguration must not null!");
        }

        // Installed on every call. In debug mode the error is logged with the thread name and id;
        // the exception is then passed to the default handler, if one is set.
        TaskDispatcher.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (SdkConfig.isDebugMode()) {
                    Logger.logErrorWithThrowable(ex, "BG-TASKPOOL", thread.getName(), thread.getId());
                }

                if (Thread.getDefaultUncaughtExceptionHandler() != null) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, ex);
                }
            }
        });

        // In async mode this returns at once and start runs on a background task. Otherwise
        // initSdk runs on the caller's thread.
        if (asyncMode) {
            TaskDispatcher.execute(TaskMode.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    start(builder);
                }
            });
        } else {
            initSdk(builder);
        }
    }


    private static void initEnvironment(Context applicationContext, EnvConfig sdkConfig) {
        // Mapping: 1 or 4 gives DAILY, 2 gives PRE, and 3 or any other value gives PROD. A null
        // config also leaves PROD.
        EnvType envType = EnvType.PROD;
        if (sdkConfig != null) {
            int env = sdkConfig.getEnvironment();
            if (env == 1) {
                envType = EnvType.DAILY;
            } else if (env == 2) {
                envType = EnvType.PRE;
            } else if (env == 3) {
                envType = EnvType.PROD;
            } else if (env == 4) {
                envType = EnvType.DAILY;
            }
        }
        // The DiablobaseApp options are read directly, so they must already be available when
        // initSdk reaches this point.
        Env.getInstance().init(SdkEnvironment.getInstance().getApplication(), envType,
                DiablobaseApp.getInstance().getOptions().getUtdid(),
                DiablobaseApp.getInstance().getOptions().getUtdid(), "", "jiuyou",
                "8.1.4.0", "jiuyou", "jiuyou",
                "default", -1, "jiuyou", false, MainThreadHandler.instance());

        // The provider is queried later, on demand. Each getter calls currentAccount() and returns
        // "" when there is no session. Otherwise the sid comes from getSource(), and the uid is
        // getAccountName() converted with String.valueOf.
        MemberLogBuilder.init(applicationContext, new StatLoginInfoProvider() {
            @Override
            public String getIeuMemberSid() {
                LoginSession login = currentAccount();
                if (login == null) {
                    return "";
                }
                return login.getSource();
            }

            @Override
            public String getIeuMemberUid() {
                LoginSession login = currentAccount();
                if (login == null) {
                    return "";
                }
                return String.valueOf(login.getAccountName());
            }
        });
    }

    @WorkerThread
    private static void initSysConfigAsync(Runnable workWhenInit) {

        SysConfig sysConfig = new SysConfig();
        // SysConfig calls back when it is ready; onSysConfigReady stores it in SdkConfig and then
        // runs workWhenInit.
        sysConfig.init(() -> onSysConfigReady(sysConfig, workWhenInit));
    }

    /**
     * 当前是否是登录状态
     */
    public static boolean isLoggedIn() {
        AccountFacade account = AccountContext.getInstance().getAccountFacade();
        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return false;
        }
        // The facade's isLoggedIn reports whether the core is initialized.
        return account.isLoggedIn();
    }

    public static boolean isLoggingIn() {
        AccountFacade account = AccountContext.getInstance().getAccountFacade();
        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return false;
        }
        // Delegates to the facade's isTaobaoLogin(), which reads core.isLoggedIn().
        return account.isTaobaoLogin();
    }

    private static void onSysConfigReady(SysConfig sysConfig, Runnable workWhenInit) {
        // Stored before workWhenInit runs, so the queued work sees the loaded SysConfig through
        // SdkConfig.
        SdkConfig.setSysConfig(sysConfig);

        if (workWhenInit != null) {
            workWhenInit.run();
        }
    }

    /**
     * 获取缓存登录信息
     */
    @Nullable
    public static LoginSession getCachedAccount() {
        AccountFacade account = AccountContext.getInstance().getAccountFacade();
        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return null;
        }
        // Same conversion as currentAccount(), but from the core's last login info instead of the
        // current one.
        LoginInfo info = account.getCachedLoginInfo();
        LoginSession loginSession = null;
        if (info != null) {

            loginSession = new LoginSession(String.valueOf(info.localId),
                    info.ucid, info.loginType, info.account, info.serviceTicket, info.isNewAccount);
            loginSession.setMode(info.getStType());
            loginSession.setPullUpStatus(info.getElevatePermission());
        }
        return loginSession;
    }

    /**
     * 加载用户数据信息
     *
     * @param isNewest
     * @param listener
     */
    @Nullable
    public static void loadUserProfile(boolean isNewest, final UserProfileListener listener) {

        // Without a facade the listener gets null immediately. The facade's reloadUserProfile also
        // answers null when the core is not initialized, so a non-null listener is always called
        // back.
        AccountFacade account = AccountContext.getInstance().getAccountFacade();
        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            if (listener != null) {
                listener.onProfileLoaded(null);
            }
            return;
        }

        account.reloadUserProfile(isNewest, new UserProfileCallback() {
            @Override
            public void onUserProfileLoad(UserProfile profile) {
                if (listener != null) {
                    if (profile != null) {
                        // Copies six fields (ucid, avatar, nick name, show name, mobile and the
                        // default-nick flag) into the callback-side UserProfile type.
                        cn.brivovia.accountsdk.app.callback.UserProfile userProfile = new cn.brivovia.accountsdk.app.callback.UserProfile(profile.ucid, profile.avatarUri, profile.nickName, profile.showName, profile.mobile, profile.isDefaultNickName);
                        listener.onProfileLoaded(userProfile);
                    } else {
                        listener.onProfileLoaded(null);
                    }
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param extras      扩展参数
     * @param loginInfo 状态监听, 用于监听登录结果
     */
    public static void login(Bundle extras, final LoginListener loginInfo) {
        AccountFacade account = AccountContext.getInstance().getAccountFacade();
        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return;
        }

        // Rejects the call when the login page is showing or the core reports the login as
        // cancelable. The listener then gets UC's type name, a fixed message and the page code
        // -11, and no login is started.
        if (account.isLoggingIn() || account.isLoggedOut()) {

            if (loginInfo != null) {
                loginInfo.onLoginFailed(LoginType.UC.typeName(), "已经在登录中", -11);
            }
        } else {

            loginInternal(account, extras, loginInfo);
        }
    }

    public static void logout(final LogoutListener listener) {
        // Logs out without recording the logout in LogoutAccountController.
        logoutInternal(false, listener);
    }

    public static void logoutInternal(boolean recordLogout, final LogoutListener listener) {
        AccountFacade account = AccountContext.getInstance().getAccountFacade();
        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return;
        }

        // When a login or pull-up login is in progress and the current activity is still alive, a
        // cancel broadcast is delivered synchronously through LocalBroadcastManager, so its
        // receivers run before logout starts.
        if (AccountContext.getInstance().isLoginInProgress() || AccountContext.getInstance().isPullUpLogin()) {
            Activity currentActivity = AccountContext.getInstance().getCurrentActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                LocalBroadcastManager.getInstance(currentActivity).sendBroadcastSync(new Intent("cn.brivovia.accounts.canceled.by.pull.up"));
            }
        }
        // Ticket, ucid and client id are captured before calling logout, so the success callback
        // uses the values from before the logout.
        LoginInfo info = account.getCachedLoginInfo();
        final String finalTicket = info.serviceTicket;
        final String finalUcid = String.valueOf(info.ucid);
        final String finalClientId = AccountContext.getInstance().getClientId();
        account.logout(new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                LogoutAccountController logoutAccountController = AccountContext.getInstance().getLogoutAccountController();
                // The logout is recorded only when recordLogout is true and a controller was
                // registered during init; the listener is notified either way.
                if (logoutAccountController != null && recordLogout) {
                    logoutAccountController.handleLogoutSuccess(finalUcid, finalTicket, finalClientId);
                }
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFailed(String errorMessage, int errorCode) {
                if (listener != null) {
                    listener.onLogoutFailed(errorMessage, errorCode);
                }
            }
        });

    }

    /**
     * 注册登录的监听器
     *
     * @param loginListener
     */
    public static void addLoginListener(PageLifecycle loginListener) {
        AccountContext.getInstance().addPageLifecycle(loginListener);
    }

    public static void addLogoutListener(PullUpChecker pullUpChecker) {
        // Stores the checker in AccountContext through setPullUpChecker.
        AccountContext.getInstance().setPullUpChecker(pullUpChecker);
    }

    public static void openLogin(Context context, LoginPageBuilder builder, PageEventListener listener) {
        AccountFacade accountFacade = AccountContext.getInstance().getAccountFacade();
        if (accountFacade == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return;
        }

        // The facade applies its own checks next; the page opens only if the core is initialized
        // and isTaobaoLogin() is true.
        accountFacade.openWithContext(context, builder, listener);
    }

    public static void openLoginActivity(FragmentActivity activity, LoginPageBuilder builder, PageEventListener listener) {
        AccountFacade accountFacade = AccountContext.getInstance().getAccountFacade();
        if (accountFacade == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return;
        }

        accountFacade.openWithActivity(activity, builder, listener);
    }


    /**
     * App登录接口
     *
     * @param from       页面来源
     * @param listener   登录事件监听器
     */
    public static void loginFrom(String from, final LoginListener listener) {
        AccountFacade account = AccountContext.getInstance().getAccountFacade();

        if (account == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return;
        }

        // Both the facade and the application context must be present; either one missing ends the
        // call without notifying the listener.
        if (AccountContext.getInstance().getContext() == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return;
        }

        // The bundle carries only "login_from", so loginWithBundle resets the stored datagram and
        // pull-up parameter to "".
        Bundle b = new Bundle();
        b.putString("login_from", from);
        LoginCallback2 loginCallback = new LoginCallback2() {
            @Override
            public void onLoginSuccess(LoginInfo info) {
                LogFacade.debug("AccountSDK", ">>onLoginSuccess");
                LoginSession account = new LoginSession(String.valueOf(info.localId),
                        info.ucid, info.loginType, info.account, info.serviceTicket,
                        info.isNewAccount);
                if (listener != null) {
                    listener.onLoginSucceeded(account);
                }
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg, int requestedPage) {
                LogFacade.debug("AccountSDK", ">>onLoginFailed");
                if (listener != null) {
                    listener.onLoginFailed(errorCode, errorMsg, requestedPage);
                }
            }

            @Override
            public void onLoginCancelled(String reason) {
                LogFacade.debug("AccountSDK", ">>onLoginCancelled");
                if (listener != null) {
                    listener.onLoginCancelled(reason);
                }
            }

        };
        // Starts through loginWithBundle, which reports the switch-view statistic. Unlike login(),
        // there is no check for a login already in progress.
        account.loginWithBundle(b, loginCallback);
    }
}
