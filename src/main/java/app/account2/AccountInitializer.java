/*
 * Boots the account SDK: startAccount checks the context, marks the module initialized, installs a
 * crash handler on the task dispatcher's pool, then runs setup either as a background task or on
 * the calling thread. Setup builds an SdkConfig and hands it to the shared service client, then
 * stores the login listener and context in AccountContext. It derives the environment type for Env
 * and wires a provider that feeds session and user ids into member logging. Finally it starts
 * loading SysConfig asynchronously and registers the login bridge as a webview plugin.
 */
package app.account2;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import androidx.annotation.WorkerThread;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.constants.EnvType;
import cn.selberix.ieu.member.base.tools.looper.MainThreadHandler;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.stat.StatLoginInfoProvider;
import cn.brivovia.accountsdk.webview.wv.jsbridge.NgLoginWvBridge;
import cn.brivovia.unifiedaccount.app.AccountContext;
import cn.brivovia.unifiedaccount.base.adapter.sysconfig.SysConfig;
import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import log.Logger2;

import account.login3.PullUpStateListener;

import passport.PassportAccount;

import bgservice.pool.TaskDispatcher;

import app.prefs2.SdkEnvironment;

import sdk.config.SdkConfig;

import account.login3.ChannelInfo;
import accountcore.AccountDebug;
import accountcore.ServiceHub;

public class AccountInitializer {
    /**
     * Set to true at the start of startAccount, before setup runs, so it reports that startup was
     * requested, not that setup finished; a background setup may still be pending or may have
     * thrown. Nothing here resets it.
     */
    private static boolean initialized = false;


    /**
     * Creates a fresh SysConfig and starts its init; when init reports completion,
     * onSysConfigReady publishes the instance to AccountDebug and only then runs the given
     * callback.
     */
    @WorkerThread
    private static void initSysConfig(final Runnable runnable) {
        final SysConfig sysConf = new SysConfig();
        sysConf.init(() -> onSysConfigReady(sysConf, runnable));
    }


    /**
     * @param backgroundThread 是否在后台线程开启 account SDK
     */
    public static void startAccount(
            final Context context,
            final ChannelInfo conf,
            final int environment,
            final PullUpStateListener loginListener,
            boolean backgroundThread) {
        // A null context is rejected before any state changes, so the flag and the pool handler
        // stay untouched on failure.
        if (context == null) {
            throw new IllegalArgumentException("Context in AccountConfiguration must not null!");
        }

        initialized = true;

        // Installed before setup is scheduled, so an exception thrown by the background setup task
        // is logged when logging is on and then passed to the process default handler if one
        // exists; with no default handler the throwable is only logged.
        TaskDispatcher.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (AccountDebug.isLogEnabled()) {
                    Logger2
                            .error(e, "BG-TASKPOOL", t.getName(), t.getId());
                }
                if (Thread.getDefaultUncaughtExceptionHandler() != null) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(t, e);
                }
            }
        });

        // With backgroundThread false, setup runs synchronously and any exception propagates to
        // the caller rather than to the pool handler.
        if (backgroundThread) {
            // 在后台线程初始化 account SDK
            TaskDispatcher.execute(TaskMode.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    startAccountNow(context, conf, environment, loginListener);
                }
            });
        } else {
            startAccountNow(context, conf, environment, loginListener);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void startAccountInBackground(
            final Context context,
            final ChannelInfo conf,
            final int environment,
            final PullUpStateListener loginListener) {
        startAccount(context, conf, environment, loginListener, true);
    }

    /**
     * Runs setup directly on the calling thread without the null-context check, without setting
     * the initialized flag and without installing the pool exception handler; startAccount is the
     * entry that does those steps first.
     */
    public static void startAccountNow(
            Context context,
            ChannelInfo conf,
            int environment,
            PullUpStateListener loginListener) {
        setupAccount(context, conf, environment, loginListener);
    }

    /**
     * initEnv reads the environment back from this same SdkConfig, so the service client and Env
     * are configured from one value.
     */
    private static void setupAccount(
            Context context,
            ChannelInfo conf,
            int environment,
            PullUpStateListener loginListener) {
        // init service client
        SdkConfig sdkConfig = new SdkConfig.Builder(context).setDeviceInfo(conf)
                .setAppSecret("112")
                .setAppTag("0")
                .setDebug(false)
                .setEnvironment(environment)
                .setEnabled(false)
                .setAppVersion("8.1.4.0")
                .build();

        ServiceHub.getInstance()
                .getServiceClient()
                .init(sdkConfig);

        // 注册账号登录监听器
        AccountContext.getInstance().setLoginListener(loginListener);

        // 初始化AccountContext
        AccountContext.getInstance().setContext(context);

        // 初始化 env
        initEnv(context, sdkConfig);

        // 预加载 sysconfig 数据
        initSysConfig(new Runnable() {
            @Override
            public void run() {
                // Runs only after SysConfig init completes, which may be after setupAccount has
                // already returned and the webview plugin is registered.
                logSysConfigInit();
            }
        });

        // 注册webview hybrid jsbridge plugin
        WVPluginManager
                .registerPlugin(NgLoginWvBridge.class.getSimpleName(), NgLoginWvBridge.class);
    }


    /**
     * 初始化 env
     */
    private static void initEnv(Context context, SdkConfig sdkConfig) {
        // Defaults to PROD; the switch maps environment 1 or 4 to DAILY and 2 to PRE, so
        // setEnvironment(2) yields PRE while 0 or 3 stay PROD. A null config also stays PROD.
        EnvType env = EnvType.PROD;
        if (sdkConfig != null) {
            switch (sdkConfig.getEnvironment()) {
                case 0x01:
                case 0x04:
                    env = EnvType.DAILY;
                    break;
                case 0x02:
                    env = EnvType.PRE;
                    break;
                default:
                    break;
            }
        }
        // The same device id from the DiablobaseApp options is passed in two argument slots.
        Env.getInstance()
                .init(
                        SdkEnvironment.getInstance()
                                .getApplication(),
                        env,
                        DiablobaseApp.getInstance()
                                .getOptions()
                                .getUtdid(),
                        DiablobaseApp.getInstance()
                                .getOptions()
                                .getUtdid(),
                        "",
                        "jiuyou",
                        "8.1.4.0",
                        "jiuyou",
                        "jiuyou",
                        "default",
                        -1,
                        "jiuyou",
                        false,
                        MainThreadHandler.instance());

        // 初始化核心库日志拓展信息
        MemberLogBuilder.init(context, new StatLoginInfoProvider() {
            // Each getter looks up the local account at call time instead of caching it, so log
            // entries follow the current login; with no local account both return an empty string
            // instead of null.
            @Override
            public String getIeuMemberSid() {
                QueryUserInfo userInfo = PassportAccount.getInstance()
                        .getMemberComponent()
                        .getLocalAccountInfo();
                return userInfo == null ? "" : userInfo.getSessionId();
            }

            @Override
            public String getIeuMemberUid() {
                QueryUserInfo userInfo = PassportAccount.getInstance()
                        .getMemberComponent()
                        .getLocalAccountInfo();
                return userInfo == null ? "" : userInfo.getLocalId();
            }
        });
    }

    /**
     * Logs only when AccountDebug logging is enabled; setupAccount uses it as the SysConfig-ready
     * callback.
     */
    private static void logSysConfigInit() {
        if (AccountDebug.isLogEnabled()) {
            Logger2.debug("SysConfig", "work after initSysConfig");
        }
    }

    /**
     * Publishes the config to AccountDebug before running the callback, so the callback can rely
     * on it being set; a null callback is allowed.
     */
    private static void onSysConfigReady(SysConfig sysConf, Runnable runnable) {
        AccountDebug.setSysConfig(sysConf);
        if (runnable != null) {
            runnable.run();
        }
    }
}
