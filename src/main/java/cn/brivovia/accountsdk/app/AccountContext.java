package cn.brivovia.accountsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import account.login3.AccountNotifier;
import account.login3.AccountSwitchListener;
import account.login3.ConfirmDialogController;
import account.login3.DatagramSource;
import account.login3.ImageLoader;
import account.login3.PageCreateListener;
import account.login3.PageLifecycle;
import account.login3.PullUpChecker;
import account.login3.PullUpStateListener;
import account.sdk.AccountFacade;
import app.log.LogFacade;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import config.AccountConfigItem;

/**
 * Holds what the account SDK was started with (ids, configured login ways, facade, logout
 * controller) and the state of the login running now (current activity, pull-up parameters, from).
 * Third-party sign-in is not part of this build: intents and results from it are not handled.
 */
public class AccountContext {

    private static final String TAG = "AccountContext";
    private static final AccountContext INSTANCE = new AccountContext();

    private Context context;
    private int appId;
    private String appKey;
    private String channelId;
    private final List<AccountConfigItem> accountConfigItems = new ArrayList<>();
    private DatagramSource loginExtras;
    private Class<?> themeConfig;
    private PageCreateListener pageCreateListener;
    private AccountSwitchListener accountSwitchListener;
    private AccountNotifier accountNotifier;
    private AccountFacade accountFacade;
    private LogoutAccountController logoutAccountController;
    private final List<PageLifecycle> pageLifecycles = new ArrayList<>();
    private PullUpChecker pullUpChecker;
    private PullUpStateListener pullUpStateListener;
    private ImageLoader imageLoader;
    private ConfirmDialogController confirmDialogController;
    private Class<? extends View> loadingViewClass;

    private WeakReference<Activity> currentActivity;
    private String loginFrom;
    private String loginDatagram;
    private String pullUpParamJson;
    private int pullUpState;
    private boolean autoLogin;
    private boolean autoSelect;
    private boolean fromLocalHistory;
    private boolean inOtherAccountCallback;
    private boolean pullupLoadingNow;
    private boolean pullupAutoLogin;
    private boolean newAccount;

    private final ActivityHolder activityHolder = new ActivityHolder();
    private final LoginState loginState = new LoginState();
    private final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
            if (owner instanceof Activity && getCurrentActivity() == owner) {
                clearCurrentActivity();
            }
        }
    };

    public static AccountContext get() {
        return INSTANCE;
    }

    public static AccountContext getInstance() {
        return INSTANCE;
    }

    // ---- set up by AccountSdk.start ----

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAccountConfigItems(List<AccountConfigItem> items) {
        accountConfigItems.clear();
        if (items != null) {
            accountConfigItems.addAll(items);
        }
    }

    /** The dialog the login pages confirm with (also the licence one). */
    public void setConfirmDialogController(ConfirmDialogController controller) {
        this.confirmDialogController = controller;
    }

    public void setLoginExtras(DatagramSource loginExtras) {
        this.loginExtras = loginExtras;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setThemeConfig(Class<?> themeConfig) {
        this.themeConfig = themeConfig;
    }

    public void setPageCreateListener(PageCreateListener listener) {
        this.pageCreateListener = listener;
    }

    public void setAccountFacade(AccountFacade facade) {
        this.accountFacade = facade;
    }

    public void setLogoutAccountController(LogoutAccountController controller) {
        this.logoutAccountController = controller;
    }

    public void setAccountSwitchListener(AccountSwitchListener listener) {
        this.accountSwitchListener = listener;
    }

    public void setAccountNotifier(AccountNotifier notifier) {
        this.accountNotifier = notifier;
    }

    public void addPageLifecycle(PageLifecycle lifecycle) {
        if (lifecycle != null && !pageLifecycles.contains(lifecycle)) {
            pageLifecycles.add(lifecycle);
        }
    }

    public void setPullUpChecker(PullUpChecker checker) {
        this.pullUpChecker = checker;
    }

    public void setLoginDatagram(String loginDatagram) {
        this.loginDatagram = loginDatagram;
    }

    public String getClientId() {
        return accountFacade == null ? null : accountFacade.getClientId();
    }

    public boolean isLoginTypeAvailable(LoginType type) {
        return isLoginTypeSupported(type) && isLoginTypeEnabled(type);
    }

    // ---- readable names ----

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public AccountFacade getAccountFacade() {
        return accountFacade;
    }

    public AccountFacade getAccountController() {
        return accountFacade;
    }

    public AccountFacade getController() {
        return accountFacade;
    }

    public LogoutAccountController getLogoutController() {
        return logoutAccountController;
    }

    public LogoutAccountController getLogoutAccountController() {
        return logoutAccountController;
    }

    public LoginState getAccountManager() {
        return loginState;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public List<AccountConfigItem> getLoginConfigs() {
        return accountConfigItems;
    }

    public List<AccountConfigItem> getAccountConfigItems() {
        return accountConfigItems;
    }

    /** The configured ways that sign in through a third party, those with an app id of their own. */
    public List<AccountConfigItem> getThirdPartyConfigs() {
        List<AccountConfigItem> result = new ArrayList<>();
        for (AccountConfigItem item : accountConfigItems) {
            if (item != null && !TextUtils.isEmpty(item.appId)) {
                result.add(item);
            }
        }
        return result;
    }

    public AccountConfigItem getLoginConfig(LoginType type) {
        for (AccountConfigItem item : accountConfigItems) {
            if (item != null && item.loginType == type) {
                return item;
            }
        }
        return null;
    }

    public boolean isLoginTypeSupported(LoginType type) {
        return getLoginConfig(type) != null;
    }

    /** A third-party way needs its app id; the others are enabled once configured. */
    public boolean isLoginTypeEnabled(LoginType type) {
        AccountConfigItem item = getLoginConfig(type);
        if (item == null) {
            return false;
        }
        switch (type) {
            case UC:
            case PHONE:
            case MOBILE_AUTH:
                return true;
            default:
                return !TextUtils.isEmpty(item.appId);
        }
    }

    public boolean isTypeEnabled(LoginType type) {
        return isLoginTypeEnabled(type);
    }

    public boolean isTypeVisible(LoginType type) {
        return isLoginTypeSupported(type);
    }

    public boolean isThirdPartyLoginEnabled(LoginType type) {
        return isLoginTypeEnabled(type);
    }

    /** No SDK-side third-party login provider is part of this build: the app's own ones are used. */
    public Object getSdkThirdPartyLoginProvider() {
        return null;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ConfirmDialogController getConfirmDialogController() {
        return confirmDialogController;
    }

    public ConfirmDialogController getLicenseViewController() {
        return confirmDialogController;
    }

    /** The licence must be agreed to before any login while a licence view is configured. */
    public boolean isLicenseRequired() {
        return getLicenseViewController() != null;
    }

    public PullUpChecker getPullUpChecker() {
        return pullUpChecker;
    }

    /** The app's page listener, told before a login activity builds its page; null if none. */
    public ActivityInterceptor getActivityInterceptor() {
        final PageCreateListener listener = pageCreateListener;
        if (listener == null) {
            return null;
        }
        return new ActivityInterceptor() {
            @Override
            public void onPreCreate(Activity activity) {
                listener.onPageCreated(activity);
            }
        };
    }

    public Class<?> getThemeConfig() {
        return themeConfig;
    }

    public AccountSwitchListener getAccountSwitchListener() {
        return accountSwitchListener;
    }

    public AccountNotifier getAccountNotifier() {
        return accountNotifier;
    }

    public ActivityHolder getActivityHolder() {
        return activityHolder;
    }

    public LifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    public void setLoadingViewClass(Class<? extends View> loadingViewClass) {
        this.loadingViewClass = loadingViewClass;
    }

    /** A new view of the configured loading class, or null for the default one. */
    public View getLoadingView() {
        Context ctx = getCurrentActivity() != null ? getCurrentActivity() : context;
        if (loadingViewClass == null || ctx == null) {
            return null;
        }
        try {
            return loadingViewClass.getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
            LogFacade.warn(TAG, "loading view " + loadingViewClass.getName() + ": " + e);
            return null;
        }
    }

    // ---- the activity on screen ----

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        for (PageLifecycle lifecycle : new ArrayList<>(pageLifecycles)) {
            lifecycle.onEnter(activity);
        }
    }

    public void clearCurrentActivity() {
        Activity activity = getCurrentActivity();
        currentActivity = null;
        if (activity != null) {
            for (PageLifecycle lifecycle : new ArrayList<>(pageLifecycles)) {
                lifecycle.onExit(activity);
            }
        }
    }

    public void attachActivity(Activity activity) {
        setCurrentActivity(activity);
    }

    public void detachActivity() {
        clearCurrentActivity();
    }

    public void attach(Activity activity) {
        setCurrentActivity(activity);
    }

    public void detach() {
        clearCurrentActivity();
    }

    /** Asks the login page on screen to get ready; a previous page left open is closed. */
    public void prepareLogin() {
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        clearCurrentActivity();
        autoLogin = false;
        autoSelect = false;
        fromLocalHistory = false;
    }

    // ---- third-party callbacks: sign-in through them is not available in this build ----

    public boolean handleIntent(Context context, Intent intent) {
        LogFacade.warn(TAG, "third-party sign-in is not available, intent not handled");
        return false;
    }

    public void handleWechatCallback(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogFacade.warn(TAG, "third-party sign-in is not available, result " + requestCode + " dropped");
    }

    // ---- the login running now ----

    public boolean isLoginInProgress() {
        return accountFacade != null && accountFacade.isLoggingIn();
    }

    public boolean isLogging() {
        return isLoginInProgress();
    }

    public void refreshAccountInfo() {
        if (accountFacade != null) {
            accountFacade.refreshLoginInfo(true, null);
        }
    }

    public String getLoginFrom() {
        return loginFrom;
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public String getLoginSource() {
        return loginFrom;
    }

    /** The datagram of this login, else the one the app supplies. */
    public String getLoginDatagram() {
        if (!TextUtils.isEmpty(loginDatagram) || loginExtras == null) {
            return loginDatagram;
        }
        return loginExtras.getDatagram();
    }

    public void setPullUpParam(String pullUpParamJson) {
        this.pullUpParamJson = pullUpParamJson;
    }

    /** The pull-up parameters as the caller app sent them (JSON). */
    public String getPullUpParamJson() {
        return pullUpParamJson;
    }

    /** The pull-up parameters read from their JSON, or null when this is no pull-up login. */
    public PullUpParam getPullUpParam() {
        return PullUpParam.parse(pullUpParamJson);
    }

    public boolean isPullUpLogin() {
        return !TextUtils.isEmpty(pullUpParamJson);
    }

    public String getPullupSource() {
        PullUpParam param = getPullUpParam();
        return param == null ? null : param.pkg;
    }

    public String getLoginTypeName() {
        PullUpParam param = getPullUpParam();
        return param == null ? null : param.loginType;
    }

    /** UC (or no) login type is the quick login card, any other is third party. */
    public String getCardType() {
        String type = getLoginTypeName();
        if (type == null || LoginType.UC.typeName().equals(type)) {
            return "QUICK_LOGIN";
        }
        return "LOGIN_THIRD_PARTY";
    }

    public int getGameId() {
        PullUpParam param = getPullUpParam();
        return param == null ? 0 : param.gameId;
    }

    public void setPullUpStateListener(PullUpStateListener listener) {
        this.pullUpStateListener = listener;
    }

    /** One of PullUpStateListener's codes: 100 start, 101 success, 102 failure. */
    public void setPullUpState(int state) {
        this.pullUpState = state;
        if (pullUpStateListener != null) {
            pullUpStateListener.onPullUpState(state);
        }
    }

    public void setPullUpStatus(int state) {
        setPullUpState(state);
    }

    public int getPullUpState() {
        return pullUpState;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public boolean isFromLocalHistory() {
        return fromLocalHistory;
    }

    public void setFromLocalHistory(boolean fromLocalHistory) {
        this.fromLocalHistory = fromLocalHistory;
    }

    public boolean isInOtherAccountCallback() {
        return inOtherAccountCallback;
    }

    public void setInOtherAccountCallback(boolean inOtherAccountCallback) {
        this.inOtherAccountCallback = inOtherAccountCallback;
    }

    public boolean isPullupLoadingNow() {
        return pullupLoadingNow;
    }

    public void setPullupLoadingNow(boolean pullupLoadingNow) {
        this.pullupLoadingNow = pullupLoadingNow;
    }

    public boolean isPullupAutoLogin() {
        return pullupAutoLogin;
    }

    public void setPullupAutoLogin(boolean pullupAutoLogin) {
        this.pullupAutoLogin = pullupAutoLogin;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public void setNewAccount(boolean newAccount) {
        this.newAccount = newAccount;
    }

    /** The parameters a game sends when it pulls the login up. */
    public static class PullUpParam {
        public int gameId;
        public String chId;
        public String loginType;
        public String pkg;

        static PullUpParam parse(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(json);
                PullUpParam param = new PullUpParam();
                param.gameId = object.optInt("gameId");
                param.chId = object.optString("ch", null);
                param.loginType = object.optString("loginType", null);
                param.pkg = object.optString("pkg", null);
                return param;
            } catch (Exception e) {
                LogFacade.warn(TAG, "bad pull-up param: " + e);
                return null;
            }
        }
    }

    /** Called before a login activity builds its page. */
    public interface ActivityInterceptor {
        void onPreCreate(Activity activity);
    }

    /** Lets a page that is not an account activity stand as the current one. */
    public class ActivityHolder {
        public void setActivity(Activity activity) {
            setCurrentActivity(activity);
        }
    }

    /** The signed-in state as the login pages see it. */
    public class LoginState {
        public long getCurrentUcid() {
            return accountFacade == null ? 0 : accountFacade.getUcid();
        }

        /** A page registers to stand as the current activity while it is shown. */
        public void register(Activity activity) {
            setCurrentActivity(activity);
        }
    }
}
