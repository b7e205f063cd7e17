package account.config;

import android.content.Context;

import account.login3.AccountNotifier;
import account.login3.AccountStateListener;
import account.login3.AccountSwitchListener;
import account.login3.ChannelInfo;
import account.login3.ConfirmDialogController;
import account.login3.DatagramSource;
import account.login3.ImageLoader;
import account.login3.LocalStore;
import account.login3.PageCreateListener;
import config.AccountConfigItem;

import java.util.List;

/**
 * What the account SDK is started with (AccountSdk.start, AccountFacade.init). The host app builds
 * it with accountconfig.AccountSdkConfig.Builder.
 */
public interface AccountConfiguration {

    Context getContext();

    ChannelInfo getDeviceInfo();

    String getAppName();

    String getAppVersion();

    boolean isDebugMode();

    /** An app.config.EnvConfig environment: TEST or ONLINE. */
    int getEnvironment();

    /** Test mode. */
    boolean isEnabled();

    int getAppId();

    String getAppKey();

    String getChannelId();

    /** The login ways the app offers, with the third-party keys behind them. */
    List<AccountConfigItem> getAccounts();

    /** The confirm step a login may need (privacy consent, bound phone). */
    ConfirmDialogController getLoginConfig();

    /** The datagram sent along with a login. */
    DatagramSource getLoginExtras();

    ImageLoader getUiConfig();

    /** The view class shown while the SDK loads. */
    Class<?> getThemeConfig();

    PageCreateListener getPageConfig();

    AccountSwitchListener getLogoutHandler();

    AccountNotifier getAppCallback();

    LocalStore getLocalStore();

    AccountStateListener getAccountStateListener();

    /** Whether the SDK starts in its already-initialised state. */
    boolean isInitialized();
}
