package accountconfig;

import android.content.Context;
import android.content.pm.PackageInfo;

import account.config.AccountConfiguration;
import account.login3.AccountNotifier;
import account.login3.AccountStateListener;
import account.login3.AccountSwitchListener;
import account.login3.ChannelInfo;
import account.login3.ConfirmDialogController;
import account.login3.DatagramSource;
import account.login3.EventReporter;
import account.login3.ImageLoader;
import account.login3.LocalStore;
import account.login3.PageCreateListener;
import account.login3.PullUpStateListener;
import account.login3.UriRequester;
import app.config.EnvConfig;
import config.AccountConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app's account SDK configuration. The SDK reads it under its own names: the test switch
 * gives the environment and test mode, the game id the app key, the SDK app id the app id, the
 * datagram source the login extras, the confirm dialog the login config, the image loader the UI
 * config, the loading view the theme config and the fragment launcher the page config.
 */
public class AccountSdkConfig implements AccountConfiguration {

    private Context context;
    private ChannelInfo channelInfo;
    private String gameId;
    private String subGameId;
    private int sdkAppId;
    private boolean testEnv;
    private boolean debugMode;
    private String processName;
    private LocalStore localStore;
    private ImageLoader imageLoader;
    private UriRequester uriRequester;
    private AccountNotifier notifier;
    private AccountStateListener stateListener;
    private DatagramSource datagramSource;
    private AccountSwitchListener accountSwitchListener;
    private PullUpStateListener pullUpStateListener;
    private ConfirmDialogController confirmDialogController;
    private PageCreateListener pageCreateListener;
    private EventReporter customerServiceRouter;
    private Class<?> loadingViewClass;
    private final List<AccountConfigItem> loginConfigs = new ArrayList<>();

    private AccountSdkConfig() {
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ChannelInfo getDeviceInfo() {
        return channelInfo;
    }

    /** The app's label, or its package name when it has none. */
    @Override
    public String getAppName() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    @Override
    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public int getEnvironment() {
        return testEnv ? EnvConfig.TEST : EnvConfig.ONLINE;
    }

    @Override
    public boolean isEnabled() {
        return testEnv;
    }

    @Override
    public int getAppId() {
        return sdkAppId;
    }

    @Override
    public String getAppKey() {
        return gameId;
    }

    @Override
    public String getChannelId() {
        return channelInfo == null ? "" : channelInfo.getChannelId();
    }

    @Override
    public List<AccountConfigItem> getAccounts() {
        return loginConfigs;
    }

    @Override
    public ConfirmDialogController getLoginConfig() {
        return confirmDialogController;
    }

    @Override
    public DatagramSource getLoginExtras() {
        return datagramSource;
    }

    @Override
    public ImageLoader getUiConfig() {
        return imageLoader;
    }

    @Override
    public Class<?> getThemeConfig() {
        return loadingViewClass;
    }

    @Override
    public PageCreateListener getPageConfig() {
        return pageCreateListener;
    }

    @Override
    public AccountSwitchListener getLogoutHandler() {
        return accountSwitchListener;
    }

    @Override
    public AccountNotifier getAppCallback() {
        return notifier;
    }

    @Override
    public LocalStore getLocalStore() {
        return localStore;
    }

    @Override
    public AccountStateListener getAccountStateListener() {
        return stateListener;
    }

    /** A configuration from the builder always starts the SDK afresh. */
    @Override
    public boolean isInitialized() {
        return false;
    }

    public static class Builder {

        private final AccountSdkConfig config = new AccountSdkConfig();

        public Builder(Context context) {
            config.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder setGameId(String gameId) {
            config.gameId = gameId;
            return this;
        }

        public Builder setSubGameId(String subGameId) {
            config.subGameId = subGameId;
            return this;
        }

        public Builder setChannelInfo(ChannelInfo channelInfo) {
            config.channelInfo = channelInfo;
            return this;
        }

        public Builder setLocalStore(LocalStore localStore) {
            config.localStore = localStore;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder setUriRequester(UriRequester uriRequester) {
            config.uriRequester = uriRequester;
            return this;
        }

        public Builder setNotifier(AccountNotifier notifier) {
            config.notifier = notifier;
            return this;
        }

        public Builder setStateListener(AccountStateListener stateListener) {
            config.stateListener = stateListener;
            return this;
        }

        public Builder setTestEnv(boolean testEnv) {
            config.testEnv = testEnv;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setProcessName(String processName) {
            config.processName = processName;
            return this;
        }

        public Builder setDatagramSource(DatagramSource datagramSource) {
            config.datagramSource = datagramSource;
            return this;
        }

        public Builder setAccountSwitchListener(AccountSwitchListener listener) {
            config.accountSwitchListener = listener;
            return this;
        }

        public Builder setPullUpStateListener(PullUpStateListener listener) {
            config.pullUpStateListener = listener;
            return this;
        }

        public Builder setConfirmDialogController(ConfirmDialogController controller) {
            config.confirmDialogController = controller;
            return this;
        }

        public Builder setLoginFragmentLauncher(PageCreateListener launcher) {
            config.pageCreateListener = launcher;
            return this;
        }

        public Builder setCustomerServiceRouter(EventReporter router) {
            config.customerServiceRouter = router;
            return this;
        }

        public Builder setLoadingViewClass(Class<?> loadingViewClass) {
            config.loadingViewClass = loadingViewClass;
            return this;
        }

        public Builder addLoginConfig(AccountConfigItem item) {
            if (item != null) {
                config.loginConfigs.add(item);
            }
            return this;
        }

        public Builder setSdkAppId(int sdkAppId) {
            config.sdkAppId = sdkAppId;
            return this;
        }

        public AccountSdkConfig build() {
            return config;
        }
    }
}
