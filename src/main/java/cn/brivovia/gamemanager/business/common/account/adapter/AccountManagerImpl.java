/*
 * Adapts the account SDK to the app's AccountService. initialize builds an AccountSdkConfig from
 * this class's local store, image loader, album-based image picker, event notifier and state
 * listener, then starts the SDK, which calls back into those adapters. Login requests go through
 * startLogin: it checks the current state, builds an argument Bundle and calls AccountSdk.login.
 * On success it stores the session, reloads the cached profile and may open the bind-phone page.
 * Logout goes through doLogout, which clears loginInfo and, on success, the cached profile. Most
 * methods share the cached userProfile and the context that only initialize sets.
 */
package cn.brivovia.gamemanager.business.common.account.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.bean.PullupParam;
import cn.brivovia.accountsdk.app.callback.AccountLoginType;
import cn.brivovia.accountsdk.app.callback.AccountStates;
import cn.brivovia.accountsdk.app.callback.UserProfile;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.network.AccountResponseCode;
import cn.brivovia.accountsdk.passport.PassportInit;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.bindthird.BindWeChatFragment;
import cn.brivovia.gamemanager.business.common.account.adapter.bindthird.ThirdAuthInfo;
import cn.brivovia.gamemanager.business.common.account.adapter.config.BindPhoneConfig;
import cn.brivovia.gamemanager.business.common.account.adapter.model.AccountModel;
import cn.brivovia.gamemanager.business.common.account.adapter.pojo.VerifyCode;
import cn.brivovia.gamemanager.business.common.adapter.privacy.PrivacyDialogManager;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.view.DefaultLoadingLottieView;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.BitmapHelper;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.imageloader.LoadImageCallback;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.File;

import account.login2.AccountService;
import account.login2.BooleanCallback2;
import account.login2.CustomerServiceRouter;
import account.login2.LoginCallback2;
import account.login2.LoginChecks;
import account.login2.LoginFragmentLauncher;
import account.login2.LoginLogger;
import account.login2.LogoutCallback;
import account.login2.PullUpLoginListener;
import account.login2.UserProfileListener;
import account.login2.VerifyCallback;

import account.login3.AccountNotifier;
import account.login3.AccountStateListener;
import account.login3.AccountSwitchListener;
import account.login3.ChannelInfo;
import account.login3.ConfirmDialogController;
import account.login3.DatagramSource;
import account.login3.ImageLoader;
import account.login3.LocalStore;
import account.login3.LoginListener;
import account.login3.LoginPageBuilder;
import account.login3.LoginSession;
import account.login3.LogoutListener;
import account.login3.PageEventListener;
import account.login3.PullUpChecker;
import account.login3.PullUpStateListener;
import account.login3.UriRequester;

import config.AccountConfigItem;
import accountconfig.AccountSdkConfig;
import account.sdk.AccountSdk;
import app.aegis.AegisHelper;
import album.AlbumKeys;
import app.util.BundleBuilder2;
import app.channel.ChannelReader;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import account.FeatureSwitch;
import app.activity.FrameworkManager;
import log.Logger2;
import app.route.PageInfo2;
import app.route.RouteRequest;
import account.stat.LoginReporter;
import track.metalog.MetaLogTracker;
import auth.thirdparty.ThirdPartyAuthCallback;
import auth.thirdparty.ThirdPartyType;

import mikasa.ackerman.eclipse.Turing;

public class AccountManagerImpl implements AccountService {

    public static final String IS_ACCOUNT_DEBUG = "is_account_debug";

    /**
     * Gets profile and login-state changes from stateListener, from the SDK's account switch
     * listener and from pull-up success. Only initialize sets it, so it is null before that and
     * every use checks for null.
     */
    private UserProfileListener accountListener;
    /**
     * Last profile loaded from the SDK. The loadUserProfile callbacks fill it, only with non-null
     * results. getUserName, getUserAvatarUrl, hasUserProfile and setBindPhoneListener read it, and
     * clearLoginState resets it to null after a successful logout.
     */
    private UserProfile userProfile;
    /**
     * Context passed to initialize. AccountSdk.openLogin pages use it as their host, and
     * getContext returns it, so both see null until initialize has run.
     */
    private Context context;

    // 保存授权登录成功后拿到的账号信息
    private LoginSession loginInfo;

    /**
     * Image picker handed to the SDK as its UriRequester. It opens the album page with
     * SELECTED_MODE 1, the default camera shown and cropping enabled. It answers the callback with
     * null when no bundle or no imageUrl comes back; otherwise compressImageToFile supplies a
     * resized file Uri.
     */
    public static UriRequester imageSelector = new UriRequester() {
        @Override
        public void requestUri(int width, int height, UriRequester.UriCallback imageSelectListener) {
            Bundle arg = new Bundle();
            arg.putInt(AlbumKeys.SELECTED_MODE, 1);
            arg.putBoolean(AlbumKeys.SHOW_DEFAULT_CAMERA, true);
            arg.putBoolean(AlbumKeys.CROP_IMAGE_ENABLE, true);
            openAlbumPage(arg, new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    // A null result bundle still answers the callback with null, so the requester
                    // gets a reply on this path as well.
                    if (bundle == null) {
                        imageSelectListener.onUriReceived(null);
                    } else {
                        // The picked image arrives as a Parcelable Uri under the imageUrl key.
                        Uri imageUri = bundle.getParcelable("imageUrl");
                        if (imageUri == null) {
                            imageSelectListener.onUriReceived(null);
                        } else {
                            // Resizing runs off the main thread, and the callback is answered
                            // later on the main thread.
                            compressImageToFile(imageUri, width, height, imageSelectListener);
                        }
                    }
                }
            });
        }
    };
    /**
     * Turns SDK login, bind, logout, error and cancel events into BizLog events with id 1006 in
     * the same column. K5 always carries the page name. K6 and K7 carry one of two fixed codes
     * picked by the success and isRegister flags: for example, success true and isRegister false
     * sends "ys" as K6 and "zdy" as K7.
     */
    private AccountNotifier trackListener = new AccountNotifier() {
        @Override
        public void notifyLogin(String pageName, boolean success, boolean isRegister) {
            BizLogBuilder.make("click").eventOf(1006).setArgs("column_name", "txncgxtc").setArgs("column_element_name", "tjan").setArgs("K5", pageName).setArgs("K6", success ? "ys" : "zdy").setArgs("K7", isRegister ? "ys" : "zdy").commit();
        }

        @Override
        public void notifyBind(String pageName, boolean success) {
            BizLogBuilder.make("click").eventOf(1006).setArgs("column_name", "txncgxtc").setArgs("column_element_name", "nc").setArgs("K5", pageName).setArgs("K6", success ? "ys" : "zdy").commit();
        }

        @Override
        public void notifyLogout(String pageName, boolean success) {
            BizLogBuilder.make("click").eventOf(1006).setArgs("column_name", "txncgxtc").setArgs("column_element_name", "tx").setArgs("K5", pageName).setArgs("K6", success ? "ys" : "zdy").commit();
        }

        @Override
        public void notifyError(String pageName) {
            // Error events carry only the page name, with no success code.
            BizLogBuilder.make("click").eventOf(1006).setArgs("column_name", "txncgxtc").setArgs("column_element_name", "gban").setArgs("K5", pageName).commit();
        }

        @Override
        public void notifyCancel(String pageName) {
            // Cancel is logged as a show event rather than a click, with an empty element name.
            BizLogBuilder.make("show").eventOf(1006).setArgs("column_name", "txncgxtc").setArgs("column_element_name", "").setArgs("K5", pageName).commit();
        }
    };
    /**
     * Passes SDK account-state changes on to accountListener. Avatar and nickname updates map to
     * their own callbacks, NotLogin to onLogout and Login to onProfileResult(true). Any other
     * state only reaches the debug log.
     */
    private AccountStateListener stateListener = new AccountStateListener() {

        @Override
        public void onAccountState(AccountStates state, @Nullable LoginSession info) {
            Logger2.debug("AccountAdapter### account state change sdk:" + state + (info != null ? " ucid:" + info.getTimestamp() + " account:" + info.getToken() : ""));
            switch (state) {
                case UserAvatarUpdate:
                    if (accountListener != null) {
                        accountListener.onAvatarChange();
                    }
                    break;
                case UserNicknameUpdate:
                    if (accountListener != null) {
                        accountListener.onNickNameChange();
                    }
                    break;
                case NotLogin:
                    if (accountListener != null) {
                        accountListener.onLogout();
                    }
                    break;
                case Login:
                    if (accountListener != null) {
                        accountListener.onProfileResult(true);
                    }
                    break;
            }
        }
    };
    /**
     * Key-value store handed to the SDK, backed by the app's SdkEnvironment key-value storage.
     * Every call is logged with its key only, never the value.
     */
    private LocalStore kvStore = new LocalStore() {

        @Override
        public boolean hasKey(String key) {
            SdkEnvironment.getInstance().getKeyValueStorage().remove(key);
            Logger2.debug("AccountAdapterSDS### deleteString key: %s", key);
            return true;
        }

        @Override
        public String getString(String key, String defValue) {
            // The caller's defValue is passed straight through, so a missing key yields that
            // default.
            String value = SdkEnvironment.getInstance().getKeyValueStorage().get(key, defValue);
            Logger2.debug("AccountAdapterSDS### getString key: %s", key);
            return value;
        }

        @Override
        public boolean putString(String key, String value) {
            SdkEnvironment.getInstance().getKeyValueStorage().put(key, value);
            Logger2.debug("AccountAdapterSDS### putString key: %s", key);
            return true;
        }

        @Override
        public boolean hasEntry(String key, String value) {
            SdkEnvironment.getInstance().getKeyValueStorage().put(key, value);
            Logger2.debug("AccountAdapterSDS### setString key: %s", key);
            return true;
        }
    };
    /**
     * Image loader handed to the SDK. Both methods delegate to the private loadImage. loadImage
     * sizes the default options to width by height and passes no view; displayImage keeps the
     * default options and draws into the given ImageView.
     */
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void loadImage(String url, int width, int height, ImageLoadListener listener) {
            AccountManagerImpl.this.loadImage(url, null, ImageUtils.getDefaultOptions().setSize(width, height), listener);
        }

        @Override
        public void displayImage(String url, ImageView imageView, ImageLoadListener listener) {
            AccountManagerImpl.this.loadImage(url, imageView, ImageUtils.getDefaultOptions(), listener);
        }

    };

    /**
     * Runs the resize on a TaskExecutors background thread, passing the larger of width and height
     * to BitmapHelper.resizeImageToFile; for example, 100 by 300 passes 300. It then posts the
     * result to the main thread. An empty or null path becomes a null Uri; otherwise the callback
     * gets a file Uri for the resized copy.
     */
    private static void compressImageToFile(Uri imageUri, int width, int height, UriRequester.UriCallback callback) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                Application application = SdkEnvironment.getInstance().getApplication();
                File imageDir = BitmapHelper.createImageDir(application);

                final String compressedPath = BitmapHelper.resizeImageToFile(application, imageUri, imageDir, Math.max(width, height));
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(compressedPath)) {
                            Uri uri = Uri.fromFile(new File(compressedPath));
                            callback.onUriReceived(uri);
                        } else {
                            callback.onUriReceived(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the token, openId and unionId returned by the bind page to
     * AccountModel.bindWeChatAccount and maps the outcome onto the third-party callback. Both
     * outcomes report type 1, the only type login2 routes here.
     */
    private void loginWithThirdAuth(ThirdAuthInfo authInfo, ThirdPartyAuthCallback callback) {
        new AccountModel().bindWeChatAccount(authInfo.getToken(), authInfo.getOpenId(), authInfo.getUnionId(), new DataCallback<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailed(1, errorMessage);
            }

            @Override
            public void onSuccess(String wxToken) {
                callback.onSuccess(1);
            }
        });
    }

    /**
     * Only the cn.brivovia.gamemanager package supports this, and others fail at once with
     * thirdType. Type 1 is the only type handled.
     */
    @Override
    public void login2(String from, @ThirdPartyType int thirdType, ThirdPartyAuthCallback callback) {
        boolean isBrivoVia = SdkEnvironment.getInstance().getApplication().getPackageName().equals("cn.brivovia.gamemanager");
        if (!isBrivoVia) {
            callback.onFailed(thirdType, SdkEnvironment.getInstance().getApplication().getString(R.string.third_login_package_not_support));
            return;
        }

        // The bind attempt is logged before the type check, so an unsupported type is logged here
        // and again as bind_third_unsupport.
        BizLogBuilder.make("bind_third_account").eventOf(1006).setArgs("k1", from).commit();

        Bundle bundle = new Bundle();
        bundle.putString("page_from", from);
        // Type 1 opens BindWeChatFragment with page_from and waits for its result Bundle. Code 200
        // carries a ThirdAuthInfo under result, which goes on to loginWithThirdAuth; any other
        // code shows the message and reports it as a failure.
        if (thirdType == 1) {
            Navigation.jumpTo(Navigation.Action.newAction(BindWeChatFragment.class.getName())
                    .setParams(bundle)
                    .setResultListener(new IResultListener() {
                        @Override
                        public void onResult(Bundle result) {
                            // Bundle.getInt returns 0 when code is absent, so a result without a
                            // code takes the failure branch.
                            int resultCode = result.getInt("code");
                            if (resultCode == 200) {
                                ThirdAuthInfo authInfo = result.getParcelable("result");
                                loginWithThirdAuth(authInfo, callback);
                            } else {
                                // message may be absent, in which case both the toast and the
                                // callback receive null.
                                @Nullable String resultMsg = result.getString("message");
                                ToastUtils.showAppShortMessage(resultMsg);
                                callback.onFailed(1, resultMsg);
                            }
                        }
                    }), false);
        } else {
            callback.onFailed(thirdType, SdkEnvironment.getInstance().getApplication().getString(R.string.third_login_type_not_support));
            BizLogBuilder.make("bind_third_unsupport").eventOf(1006).setArgs("k1", thirdType).commit();
        }

    }

    /**
     * Builds the argument Bundle for AccountSdk.login. login_from is always the request path. When
     * isValid is true the request is a switch login, with switch_login set and the request title
     * as service_ticket; otherwise autoStart adds auto_login. Extras are copied last, so an extra
     * with the same key overrides any of these values.
     */
    private Bundle buildLoginBundle(RouteRequest request) {
        boolean isSwitchLogin = request.isValid();

        Bundle argus = new Bundle();
        argus.putString("login_from", request.getPath());
        if (isSwitchLogin) {
            argus.putBoolean("switch_login", true);
            argus.putString("service_ticket", request.title);
        } else {
            if (request.autoStart) {
                argus.putBoolean("auto_login", true);
            }
        }
        if (request.extras != null) {
            argus.putAll(request.extras);
        }
        return argus;
    }

    /**
     * Initializes the SDK on demand when AccountSdk.isLoggedIn() reports false, using the
     * application from SdkEnvironment and a new AccountStatusAdapter as the listener.
     */
    private void ensureSdkInit() {
        if (!AccountSdk.isLoggedIn()) {
            Application application = SdkEnvironment.getInstance().getApplication();
            Logger2.debug("AccountAdapter### account login , but not init");
            initialize(application, new AccountStatusAdapter());
        }
    }

    /**
     * Stores under prefs_key_is_user_default_nick_name whether the user has a default nickname. It
     * uses the cached profile when one exists and otherwise loads it, caching a non-null result. A
     * load that returns null stores true.
     */
    private void syncDefaultNickName() {
        if (userProfile == null) {
            AccountSdk.loadUserProfile(true, new accountkit.UserProfileListener() {

                @Override
                public void onProfileLoaded(@Nullable UserProfile profile) {
                    if (profile != null) {
                        AccountManagerImpl.this.userProfile = profile;
                        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_is_user_default_nick_name", profile.isDefaultNickName);
                    } else {
                        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_is_user_default_nick_name", true);
                    }
                }

            });
        } else {
            SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_is_user_default_nick_name", userProfile.isDefaultNickName);
        }
    }

    /**
     * When binding is required, asks unregisterListener for the current bind state. If the profile
     * has no mobile, it opens the bind-phone page through registerListener with no listener, so
     * nothing here sees the page result.
     */
    private void checkBindPhone(boolean needBindPhone) {
        if (needBindPhone) {
            // 查询是否已绑定手机号，未绑定时打开绑定手机页面
            unregisterListener(new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    if (!bundle.getBoolean("key_is_bind_phone_result")) {
                        AccountManagerImpl.this.registerListener(null);
                    }
                }
            });

        }
    }

    /**
     * Broadcasts account_new_register_user through the framework environment. The session and
     * request arguments are not read.
     */
    private void onNewAccountRegistered(LoginSession loginInfo, RouteRequest request) {
        FrameworkManager.getInstance().getEnvironment().sendNotification("account_new_register_user");
    }

    /**
     * Picks the bind rule by loginInfo.isRemember(): true uses isNewAccountLoginNeedBind and false
     * uses isLoginNeedBind. A request with keepAlive set never requires binding; for example,
     * keepAlive true with both configs true still passes false.
     */
    private void checkNeedBindPhone(RouteRequest request, LoginSession loginInfo) {
        boolean loginNeedBindPhone = BindPhoneConfig.isLoginNeedBind();
        boolean newLoginNeedBindPhone = BindPhoneConfig.isNewAccountLoginNeedBind();
        Logger2.debug("AccountAdapter### loginInfo isNewAccount = " + loginInfo.isRemember());
        boolean needBindPhone;
        if (loginInfo.isRemember()) {
            needBindPhone = newLoginNeedBindPhone;
        } else {
            needBindPhone = loginNeedBindPhone;
        }
        checkBindPhone(request.keepAlive ? false : needBindPhone);
    }

    /**
     * Common refresh step after login, account switch and pull-up success; it only reloads the
     * cached profile.
     */
    private void onLoginRefresh() {
        refreshUserProfile();
    }

    /**
     * Logs the failure as both a login failure and a sign-in failure with the current ucid. It
     * then forwards the failure to callback with the argument order loginType, code, msg, which
     * differs from this method's own order.
     */
    private void reportLoginFailure(String msg, int code, String loginType, LoginCallback2 callback, String path, boolean autoStart) {
        LoginLogger.logLoginFail(msg, code, loginType, path, autoStart);
        LoginLogger.logSigninFail(msg, code, getUcid());
        Logger2.debug("AccountAdapter### account login fail loginType: %s, errorCode: %d, errorMsg: %s", loginType, code, msg);
        if (callback != null) {
            callback.onLoginFailed(loginType, code, msg);
        }
    }

    /**
     * Runs after startLogin has stored the session. It starts a profile reload, reports success to
     * the caller and logs. It then stops for autoStart requests, so silent logins never open the
     * bind-phone page or send the new-account notification. For other requests, isRemember()
     * decides both the bind rule and whether account_new_register_user is sent.
     */
    private void handleLoginSuccess(LoginSession session, RouteRequest request, LoginCallback2 callback) {
        boolean isSwitchLogin = request.isValid();
        Logger2.debug("login### success loginType:" + session.getLoginType() + " account:" + session.getToken() + " ucid:" + session.getTimestamp());
        // 刷新个人信息
        onLoginRefresh();
        if (callback != null) {
            Logger2.debug("login### login success - callback call");
            callback.onLoginSucceed();
        }

        LoginLogger.logLoginSuccess(request, session);
        if (request.autoStart) {
            return;
        }
        // 检查绑定手机号需求
        checkNeedBindPhone(request, session);
        if (session.isRemember()) {
            onNewAccountRegistered(session, request);
        }
    }

    /**
     * 清除登录态
     */
    private void clearLoginState() {
        PassportInit.INSTANCE.setLoginState(false);
        userProfile = null;
    }

    /**
     * Returns the same result as isAccountTestDirExists, and any Throwable from that lookup
     * propagates to the caller.
     */
    public boolean isAccountTestMode() throws Throwable {
        return isAccountTestDirExists();
    }


    /**
     * Gets the external storage directory through PrivacyApiDelegate by class and method name
     * instead of calling Environment directly. It then reports whether a folder named accountTest
     * exists directly under that directory.
     */
    public static boolean isAccountTestDirExists() throws Throwable {
        // /storage/emulated/0
        String basePath = ((File) PrivacyApiDelegate.delegate("android.os.Environment", "getExternalStorageDirectory", new Object[0])).getAbsolutePath();
        // /storage/emulated/0/accountTest
        File testDir = new File(basePath + "/accountTest");
        return testDir.exists();
    }

    /**
     * Preloads the image through ImageUtils with a callback attached to the given options. On
     * completion it draws into imageView when one is given and then notifies the listener.
     * Failures report e.getMessage(). Cancel and start events are ignored, so a cancelled load
     * never reaches the listener.
     */
    private void loadImage(String url, ImageView imageView, com.r2.diablo.arch.component.imageloader.ImageLoadOptions options, ImageLoader.ImageLoadListener imageLoadingListener) {
        ImageUtils.preloadImage(url, options.setCallback(new LoadImageCallback() {
            @Override
            public void onLoadingCancelled(String imageUri) {

            }

            @Override
            public void onLoadingFailed(String imageUri, Throwable e) {
                if (imageLoadingListener != null) {
                    imageLoadingListener.onLoadFailed(imageUri, imageView, e.getMessage());
                }
            }

            @Override
            public void onLoadingStarted(String imageUri) {

            }

            @Override
            public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (imageLoadingListener != null) {
                    imageLoadingListener.onLoadComplete(imageUri, imageView, bitmap);
                }
            }
        }));
    }

    /**
     * Runs only while AccountSdk.isLoggingIn() is true or the call comes from an expired token;
     * otherwise nothing happens and callback gets no call. loginInfo is cleared before the SDK
     * call, so it stays null even if the logout then fails. The ucid is captured first, with "0"
     * when there is no current account, so the start and end logs carry the same value.
     */
    private void doLogout(boolean manual, final PageInfo2 pageInfo, final LogoutCallback callback, final boolean fromTokenExpired) {
        if (AccountSdk.isLoggingIn() || fromTokenExpired) {
            loginInfo = null;
            final LoginSession currentAccount = AccountSdk.currentAccount();
            final String ucid = currentAccount == null ? "0" : String.valueOf(currentAccount.getTimestamp());
            BizLogBuilder.make("btn_account_logout").eventOf(1006)
                .setArgs("k1", pageInfo.getName())
                .setArgs("k2", ucid)
                .commit();
            MemberLogBuilder.make("logout_start").put("a1", "manual").put("a2", "jiuyou").uploadNow();
            // Start time for the duration field that logout_end sends in both outcomes.
            final long startTime = System.currentTimeMillis();
            AccountSdk.logoutInternal(manual, new LogoutListener() {

                @Override
                public void onLogoutFailed(String msg, int code) {
                    BizLogBuilder.make("account_logout_fail").eventOf(1006).setArgs("k1", pageInfo.getName()).setArgs("k2", ucid).setArgs("k3", code).setArgs("k4", msg).commit();
                    MemberLogBuilder.make("logout_end").put("a1", "NOTIFY_LOGOUT").put("a2", "manual").put("a3", "jiuyou").put("a4", "").put("duration", Long.toString(System.currentTimeMillis() - startTime)).failure().uploadNow();
                    if (callback != null) {
                        callback.logoutFailed();
                    }
                }

                @Override
                public void onLogoutSuccess() {
                    // Login state and cached profile are cleared before logging and before the
                    // callback, so logoutSuccess already sees the logged-out state.
                    clearLoginState();
                    BizLogBuilder.make("account_logout_success").eventOf(1006).setArgs("k1", pageInfo.getName()).setArgs("k2", ucid).commit();
                    MemberLogBuilder.make("logout_end").put("a1", "NOTIFY_LOGOUT").put("a2", "manual").put("a3", "jiuyou").put("a4", "").put("duration", Long.toString(System.currentTimeMillis() - startTime)).success().uploadNow();

                    if (callback != null) {
                        callback.logoutSuccess();
                    }
                }
            });
        }
    }

    /**
     * Returns false to stop startLogin when a normal request that is not an auto start arrives
     * while already logged in. In that case it logs a successful login_end and reports success at
     * once, without opening a login page. Switch logins and auto starts always return true and go
     * on to the SDK.
     */
    private boolean handleExistingLogin(final RouteRequest request, final LoginCallback2 callback) {
        boolean isSwitchLogin = request.isValid();
        if (!isSwitchLogin && isLogin() && !request.autoStart) {
            MemberLogBuilder builder = MemberLogBuilder.make("login_end").put("a1", request.autoStart);
            LoginReporter.addLoginTypeField("", request.autoStart, builder);
            builder.success().uploadNow();
            if (callback != null) {
                callback.onLoginSucceed();
            }
            return false;
        }
        return true;
    }

    private static void testImageSelect() {
        imageSelector.requestUri(100, 100, new UriRequester.UriCallback() {
            @Override
            public void onUriReceived(Uri uri) {

            }
        });
    }

    /**
     * Navigates to the local album fragment by class name with the given arguments; the fragment's
     * result Bundle reaches listener.
     */
    private static void openAlbumPage(Bundle bundle, final IResultListener listener) {
        Navigation.jumpTo(
            Navigation.Action.newAction("cn.brivovia.modules.forum.fragment.LocalAlbumFragment")
                .setParams(bundle)
                .setResultListener(listener), false);

    }

    /**
     * Loads the profile from the SDK. A non-null result replaces the cache and reports true. A
     * null result reports false and leaves the earlier cached profile in place.
     */
    @Override
    public void setSwitchListener(final BooleanCallback2 callback) {
        // 访问账号SDK结果监听，监听结果拿到用户相关信息
        AccountSdk.loadUserProfile(true, new accountkit.UserProfileListener() {
            @Override
            public void onProfileLoaded(@Nullable UserProfile profile) {
                if (profile != null) {
                    userProfile = profile;
                    // 成功后回调
                    callback.onResult(true);
                } else {
                    // 失败后回调
                    callback.onResult(false);
                }
            }
        });
    }

    @Override
    public boolean isLogging() {
        return AccountContext.get().isLogging();
    }

    @Override
    public boolean isLogin() {
        // True only when both AccountSdk.isLoggedIn() and AccountSdk.isLoggingIn() hold.
        return AccountSdk.isLoggedIn() && AccountSdk.isLoggingIn();
    }

    /**
     * Opens the bind-phone page through fetchUserProfile, with BindPhoneConfig.isLoginNeedBind()
     * passed as the page's closable flag.
     */
    @Override
    public void registerListener(final IResultListener listener) {
        fetchUserProfile(listener, BindPhoneConfig.isLoginNeedBind());
    }

    /**
     * Loads the profile and reports key_is_bind_phone_result as true only when a profile came back
     * with a non-empty mobile. A null profile reports false and keeps the cache. A null callback
     * returns before any load starts.
     */
    @Override
    public void unregisterListener(final IResultListener callback) {
        if (callback == null) {
            return;
        }
        AccountSdk.loadUserProfile(true, new accountkit.UserProfileListener() {
            @Override
            public void onProfileLoaded(@Nullable UserProfile profile) {
                boolean bindPhone = false;
                //检查绑定结果 - 这里的作用是是否绑定
                if (profile != null && !TextUtils.isEmpty(profile.mobile)) {
                    bindPhone = true;
                }
                if (profile != null) {
                    userProfile = profile;
                }
                Bundle b = new Bundle();
                b.putBoolean("key_is_bind_phone_result", bindPhone);
                callback.onResult(b);
            }
        });
    }

    /**
     * Answers listener from the cheapest source it has: null when not logged in, the cached
     * profile when there is one, and otherwise a fresh load. After a failed load the listener gets
     * the cached field, which is still null unless another load filled it in the meantime.
     */
    @Override
    public void setBindPhoneListener(final accountkit.UserProfileListener listener) {
        if (listener == null) {
            return;
        }
        // 没有登录时，主动返回失败。
        if (!AccountSdk.isLoggingIn()) {
            listener.onProfileLoaded(null);
            return;
        }
        // 使用本地已保存的profile数据
        if (userProfile != null) {
            listener.onProfileLoaded(userProfile);
            return;
        }

        // 访问账号SDK结果监听，监听结果拿到用户相关信息
        AccountSdk.loadUserProfile(true, new accountkit.UserProfileListener() {
            @Override
            public void onProfileLoaded(@Nullable UserProfile profile) {

                if (profile != null) {
                    userProfile = profile;
                }
                listener.onProfileLoaded(userProfile);

            }
        });
    }

    @Override
    public void startLogin(final RouteRequest request, final LoginCallback2 callback) {
        ensureSdkInit();

        if (!LoginChecks.hasRequest(request)) {
            return;
        }
        Logger2.debug("login###login - start,from:" + request.getPath());

        if (!handleExistingLogin(request, callback)) {
            return;
        }


        // Captured here for the failure handler, which skips the forced logout for switch logins.
        boolean isSwitchLogin = request.isValid();


        MetaLogTracker.newEventBuilder()
            .addSpmB("account")
            .commitToCustom();

        LoginLogger.logLoginStart(request);

        final Bundle argus = buildLoginBundle(request);


        Logger2.debug("login###login - start call ladeng ,from:" + request.getPath());

        // 进行登录，使用通过Bundle传递参数
        AccountSdk.login(argus, new LoginListener() {
            // 登录成功回调（ladeng）
            @Override
            public void onLoginSucceeded(LoginSession session) {
                Logger2.debug("login###login - ladeng onLoginSuccess, isLogin:" + isLogin() + " ucid:" + session.getTimestamp());

                LoginLogger.logNotifyLoginSuccess(request, session);

                // The session is stored and the Passport flag raised before handleLoginSuccess, so
                // the profile reload and the caller's callback run with the logged-in state
                // already set.
                loginInfo = session;
                LoginLogger.logLoginComplete(request, session);

                // 设置登录态
                PassportInit.INSTANCE.setLoginState(true);

                handleLoginSuccess(session, request, callback);
            }

            // 登录取消回调（ladeng）
            @Override
            public void onLoginCancelled(String loginType) {
                LoginLogger.logLoginCancel(request, loginType);
                Logger2.debug("AccountAdapter### account login cancel");
                if (callback != null) {
                    callback.onLoginCancel();
                }
            }

            // 登录失败回调（ladeng）
            @Override
            public void onLoginFailed(String loginType, String errMsg, int errorCode) {
                Logger2.debug("login###login - ladeng onLoginFailed, errMsg:" + errMsg);

                // Every failure lowers the Passport flag before anything is reported.
                PassportInit.INSTANCE.setLoginState(false);

                reportLoginFailure(errMsg, errorCode, loginType, callback, request.getPath(), request.autoStart);
                // For a normal login whose error code isNeedLogout flags, this forces a logout
                // with fromTokenExpired true and no callback. That flag lets doLogout proceed even
                // when isLoggingIn is false.
                if (!isSwitchLogin && AccountResponseCode.INSTANCE.isNeedLogout(errorCode)) {
                    doLogout(false, PageInfo2.of("sdk_st_expired"), null, true);
                }
            }
        });


    }

    /**
     * Logs out first and starts the new login only from logoutSuccess. With no login in progress
     * doLogout would return early, so the new login starts at once.
     */
    @Override
    public void startLoginSilently(final RouteRequest request, final LoginCallback2 callback) {
        if (!AccountSdk.isLoggingIn()) {
            startLogin(request, callback);
            return;
        }
        // Uses the logout path with manual false. On failure it only shows a toast and drops the
        // login request, so callback gets no call.
        logoutWithReason(PageInfo2.of("switchaccount"), new LogoutCallback() {
            @Override
            public void logoutFailed() {
                ToastUtils.showShortMessage(getContext(), "切换账号失败，请重试。");
            }

            @Override
            public void logoutSuccess() {
                startLogin(request, callback);
            }
        });

    }

    /**
     * Runs action at once when logged in. Otherwise it starts a login and runs action only after
     * success; failure and cancel drop the action without notice.
     */
    @Override
    public void loginThenRun(RouteRequest request, final Runnable action) {
        if (isLogin()) {
            action.run();
        } else {
            startLogin(request, new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    action.run();
                }

                @Override
                public void onLoginFailed(String loginType, int errorCode, String errorMsg) {
                }

                @Override
                public void onLoginCancel() {
                }
            });
        }
    }

    @Override
    public void logout2(PageInfo2 pageInfo, LogoutCallback callback) {
        // Manual logout; true goes to AccountSdk.logoutInternal as the manual flag.
        doLogout(true, pageInfo, callback, false);
    }

    @Override
    public void logoutWithReason(PageInfo2 pageInfo, LogoutCallback callback) {
        // Same path as logout2 with manual false; startLoginSilently also uses it when switching
        // accounts.
        doLogout(false, pageInfo, callback, false);
    }

    /**
     * Marks the request as an auto start. handleExistingLogin then never short-circuits it,
     * buildLoginBundle adds auto_login unless the request is a switch login, and
     * handleLoginSuccess skips the bind-phone step. No callback is given.
     */
    @Override
    public void autoLogin() {
        RouteRequest request = RouteRequest.of("auto");
        request.autoStart = true;
        startLogin(request, null);

    }

    /**
     * Opens the real-name page, which cannot be closed, with url as verifyRealNameUrl. Page events
     * map onto the callback: opened counts as success, closed as cancel and failed as failure.
     * Each mapping checks callback for null.
     */
    @Override
    public void verify(String url, final VerifyCallback callback) {
        // 实名认证页面
        final LoginPageBuilder pageBuilder = new LoginPageBuilder("p_verify_realname")
            .setClosable(false)
            .setBizTag("实名认证");
        pageBuilder.putParam("verifyRealNameUrl", url);

        final Bundle b = new Bundle();
        Logger2.debug("AccountPage### Show verify real name page");
        AccountSdk.openLogin(context, pageBuilder, new PageEventListener() {


            @Override
            public void onPageOpened(@Nullable LoginPageBuilder builder) {
                Logger2.debug("AccountPage### verify real name success");
                b.putBoolean("key_verify_real_name_result", true);
                if (callback != null) {
                    callback.onVerifySuccess();
                }
            }

            @Override
            public void onPageClosed(@Nullable LoginPageBuilder builder) {
                Logger2.debug("AccountPage### verify real name cancel");
                b.putBoolean("key_verify_real_name_result", false);
                if (callback != null) {
                    callback.onVerifyCanceled();
                }
            }

            @Override
            public void onPageFailed(@Nullable LoginPageBuilder builder, int errorCode, String msg) {
                Logger2.debug("AccountPage### verify real name fail");
                b.putBoolean("key_verify_real_name_result", false);
                if (callback != null) {
                    callback.onVerifyFailed();
                }
            }
        });
    }

    /**
     * Does nothing without a current activity or when not logged in. A successful switch started
     * from settings_switch_account jumps to the home page; cancel and failure are ignored.
     */
    @Override
    public void showSwitchAccountPage() {
        if (FrameworkManager.getInstance().getEnvironment().getCurrentActivity() == null) {
            return;
        }

        if (!isLogin()) {
            return;
        }

        AccountSdk.loginFrom("settings_switch_account", new LoginListener() {
            @Override
            public void onLoginCancelled(String loginType) {

            }

            @Override
            public void onLoginSucceeded(LoginSession session) {
                PageRouterMapping.HOME.jumpTo();
            }

            @Override
            public void onLoginFailed(String loginType, String errMsg, int errorCode) {

            }
        });
    }

    @Override
    public synchronized void initialize(Context context, UserProfileListener listener) {
        Logger2.debug("AccountAdapter### account sdk init begin。 has init: %b", AccountSdk.isLoggedIn());

        if (AccountSdk.isLoggedIn()) {
            return;
        }

        this.context = context;
        this.accountListener = listener;

        // Wires the game id, sub-game id, channel data and the adapter fields above into the
        // builder. Through them the SDK calls back into kvStore, imageLoader, imageSelector,
        // trackListener and stateListener.
        AccountSdkConfig.Builder configBuilder = new AccountSdkConfig.Builder(context)
            .setGameId("112")
            .setSubGameId("0")
            .setChannelInfo(new ChannelInfo() {
                @Override
                public String getChannelId() {
                    return ChannelReader.getChannelId(context);
                }

                @Override
                public String getUUID() {
                    return DensityUtil.getUuid();
                }

                @Override
                public String getUtdid() {
                    return DiablobaseApp.getInstance().getOptions().getUtdid();
                }

                @Override
                public String getBuildId() {
                    return "240510192850";
                }
            })
            .setLocalStore(kvStore)
            .setImageLoader(imageLoader)
            .setUriRequester(imageSelector)
            .setNotifier(trackListener)
            .setStateListener(stateListener)
            .setTestEnv(NGHost.ACCOUNT_SERVICE.isTest())
            .setDebugMode(false)
            .setProcessName(FeatureSwitch.getInstance().getProcessName())
            .setDatagramSource(new DatagramSource() {
                @Override
                public String getDatagram() {
                    // If fetching the datagram token throws, the SDK gets an empty string instead
                    // of the exception.
                    try {
                        return AegisHelper.getTokenAsync(context);
                    } catch (Exception e) {
                        return "";
                    }
                }
            })
            .setAccountSwitchListener(new AccountSwitchListener() {
                @Override
                public void onAccountSwitchLoginSuccess() {
                    // An account switch inside the SDK logs the new ucid, reloads the profile and
                    // calls accountListener.onProfileResult(true).
                    BizLogBuilder.make("switch_account_success").eventOf(1006).setArgs("k1", "ladeng_inner").setArgs("k2", AccountManagerImpl.this.getUcid()).commit();
                    onLoginRefresh();

                    if (accountListener != null) {
                        accountListener.onProfileResult(true);
                    }
                }
            })
            .setPullUpStateListener(new PullUpStateListener() {
                @Override
                public void onPullUpState(int state) {
                    // Pull-up state 100 logs the start with the wifi and mobile-data flags as 1 or
                    // 0. State 101 logs success with the ucid, reloads the profile and calls
                    // onProfileResult(false). State 102 logs the failure, and other values are
                    // ignored.
                    switch (state) {
                        case 100:
                            BizLogBuilder.make("login_pull_up_start").eventOf(1006).setArgs("k1", "sdk_pull_up").setArgs("k2", NetworkStateManager.isWifiConnected(context) ? 1 : 0).setArgs("k3", NetworkStateManager.getDataEnabled(context) ? 1 : 0).commit();
                            break;
                        case 101:
                            BizLogBuilder.make("login_pull_up_success").eventOf(1006).setArgs("k1", "sdk_pull_up").setArgs("k2", AccountManagerImpl.this.getUcid()).commit();
                            onLoginRefresh();

                            if (accountListener != null) {
                                accountListener.onProfileResult(false);
                            }
                            break;
                        case 102:
                            BizLogBuilder.make("login_pull_up_fail").eventOf(1006).setArgs("k1", "sdk_pull_up").setArgs("k3", "sdk inner fail").commit();
                            break;
                        default:
                            break;
                    }
                }
            })
            .setConfirmDialogController(new ConfirmDialogController() {
                @Override
                public void showConfirm(Activity activity, ConfirmDialogController.ConfirmListener listener) {
                    try {
                        // Any exception while building or showing the privacy dialog is only
                        // logged, and listener then gets no answer.
                        final PrivacyDialogManager dialogManager = new PrivacyDialogManager(activity);
                        dialogManager.showPrivacyDialogWithCallback(activity, listener);
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }

                @Override
                public void dismissConfirm(Activity activity, final ConfirmListener callback) {
                    // Dismissal opens the bind-phone page through registerListener and maps
                    // key_bind_phone_result to onConfirm or onCancel.
                    AccountManagerImpl.this.registerListener(new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            if (bundle.getBoolean("key_bind_phone_result")) {
                                // 绑定手机号成功
                                callback.onConfirm();
                            } else {
                                // 绑定手机号失败
                                callback.onCancel();
                            }
                        }
                    });
                }
            })
            .setLoginFragmentLauncher(new LoginFragmentLauncher())
            .setCustomerServiceRouter(new CustomerServiceRouter())
            .setLoadingViewClass(DefaultLoadingLottieView.class);

        // Third-party login types are registered only in the main process of the
        // cn.brivovia.gamemanager package. Other processes and packages get none of these options.
        if (FeatureSwitch.getInstance().isMainProcess() && "cn.brivovia.gamemanager".equals(context.getPackageName())) {
            configBuilder.addLoginConfig(new AccountConfigItem(AccountLoginType.WECHAT,
                Turing.c("wechat_app_id"),
                Turing.c("wechat_app_secret")));

            configBuilder.addLoginConfig(new AccountConfigItem(AccountLoginType.QQ,
                Turing.c("qq_app_id"),
                Turing.c("qq_app_secret")));

            // 配置手机号一键登录
            configBuilder.addLoginConfig(new AccountConfigItem(AccountLoginType.PHONE_NUMBER_AUTH, "", "PHONE_NUMBER_AUTH_SECRET_PLACEHOLDER"));

            configBuilder.addLoginConfig(new AccountConfigItem(AccountLoginType.TAOBAO, "", ""));

            configBuilder.addLoginConfig(new AccountConfigItem(AccountLoginType.ALIPAY, "", ""));

            AccountConfigItem weiboConfig = new AccountConfigItem(AccountLoginType.SINA,
                Turing.c("sina_weibo_app_id"),
                Turing.c("sina_weibo_app_secret"));
            weiboConfig.redirectUrl = "https://api.weibo.com/oauth2/default.html";
            configBuilder.addLoginConfig(weiboConfig);
        }


        // The SDK app id from getSdkAppId is set after any login configs and before build.
        configBuilder.setSdkAppId(getSdkAppId());

        // Once initWithThread returns, the login check decides whether to reload the profile. Only
        // the main process does that reload and sends the startup log.
        AccountSdk.initWithThread(configBuilder.build(), false);

        final boolean isLogin = AccountSdk.isLoggingIn();
        Logger2.debug("AccountAdapter### account sdk init complete  isLogin = " + isLogin);
        if (isLogin && FeatureSwitch.getInstance().isMainProcess()) {
            refreshUserProfile();
            BizLogBuilder.make("account_startup_logined").eventOf(1006).commit();
        }
    }

    private int getSdkAppId() {
        return 3;
    }

    /**
     * Reads the cached profile and returns an empty string until a load succeeds, or after logout
     * clears the cache.
     */
    @Override
    public String getUserName() {
        return userProfile != null ? userProfile.nickName : "";
    }

    /**
     * Same cache rule as getUserName, applied to the avatar URI.
     */
    @Override
    public String getUserAvatarUrl() {
        return userProfile != null ? userProfile.avatarUri : "";
    }

    /**
     * Loads the profile and replaces the cache only with a non-null result, so a failed load keeps
     * the earlier profile.
     */
    @Override
    public void refreshUserProfile() {
        // 访问账号SDK结果监听，监听结果拿到用户相关信息
        AccountSdk.loadUserProfile(true, new accountkit.UserProfileListener() {
            @Override
            public void onProfileLoaded(@Nullable UserProfile profile) {
                if (profile != null) {
                    userProfile = profile;
                }
            }
        });

    }

    /**
     * Opens the closable account-center page with scene passed as _url; all page events are
     * ignored.
     */
    @Override
    public void setAccount(String scene) {
        final LoginPageBuilder pageBuilder = new LoginPageBuilder("p_account_center")
            .setClosable(true)
            .putParam("_url", scene);

        AccountSdk.openLogin(context, pageBuilder, new PageEventListener() {
            @Override
            public void onPageOpened(@Nullable LoginPageBuilder pageBuilder) {

            }

            @Override
            public void onPageFailed(@Nullable LoginPageBuilder pageBuilder, int code, String msg) {

            }

            @Override
            public void onPageClosed(@Nullable LoginPageBuilder pageBuilder) {

            }
        });
    }

    @Override
    public boolean hasUserProfile() {
        return userProfile != null;
    }

    /**
     * Opens the bind-phone page, closable according to the flag, and calls listener for each page
     * event with key_bind_phone_result: true on opened, false on failed or closed. All events
     * write into the same Bundle b, so each call sees only the latest value.
     */
    @Override
    public void fetchUserProfile(final IResultListener listener, boolean closable) {
        // 绑定手机页面
        final LoginPageBuilder pageBuilder = new LoginPageBuilder("p_bd_phone")
            .setClosable(closable)
            .setBizTag("绑定手机");

        final Bundle b = new Bundle();
        Logger2.debug("AccountPage### Show bind phone page");
        // The attempt is logged with the current ucid before the page opens, so every outcome log
        // below pairs with this one.
        BizLogBuilder.make("account_bind_phone").eventOf(1006).setArgs("k2", getUcid()).commit();
        AccountSdk.openLogin(context, pageBuilder, new PageEventListener() {
            @Override
            public void onPageOpened(@Nullable LoginPageBuilder builder) {
                Logger2.debug("AccountPage### bind phone success");
                BizLogBuilder.make("account_bind_phone_success").eventOf(1006).setArgs("k2", AccountManagerImpl.this.getUcid()).commit();
                b.putBoolean("key_bind_phone_result", true);
                if (listener != null) {
                    listener.onResult(b);
                }
            }

            @Override
            public void onPageFailed(@Nullable LoginPageBuilder builder, int errorCode, String msg) {
                Logger2.debug("AccountPage### bind phone fail");
                BizLogBuilder.make("account_bind_phone_fail").eventOf(1006).setArgs("k2", AccountManagerImpl.this.getUcid()).setArgs("k3", errorCode).setArgs("k4", msg).commit();
                LoginLogger.logBindPhoneFail(msg, errorCode, AccountManagerImpl.this.getUcid());
                b.putBoolean("key_bind_phone_result", false);
                if (listener != null) {
                    listener.onResult(b);
                }
            }

            @Override
            public void onPageClosed(@Nullable LoginPageBuilder builder) {
                Logger2.debug("AccountPage### bind phone cancel");
                BizLogBuilder.make("account_bind_phone_cancel").eventOf(1006).setArgs("k2", AccountManagerImpl.this.getUcid()).commit();
                b.putBoolean("key_bind_phone_result", false);
                if (listener != null) {
                    listener.onResult(b);
                }
            }
        });
    }

    /**
     * Fetches a verify code for the current service ticket. An empty ticket, a network failure or
     * a null VerifyCode all answer with Bundle.EMPTY; a result answers with stVcode. A null
     * listener returns before any request is made.
     */
    @Override
    public void addProfileListener(final IResultListener listener) {
        if (listener == null) {
            return;
        }

        // Checking the ticket first means no request is sent without one.
        if (TextUtils.isEmpty(getST())) {
            listener.onResult(Bundle.EMPTY);
            return;
        }
        NGRequest request = new NGRequest("api/acount_server.account.getServiceTicketVcode?ver=1.0.0");
        request.setStrategy(0);
        request.setHost(NGHost.SYSTEM_SERVICE);
        request.put("serviceTicket", AccountHelper.getAccountService().getST());

        NGNetwork.getInstance().asyncCall(request, new DataCallback<VerifyCode>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                listener.onResult(Bundle.EMPTY);
            }

            @Override
            public void onSuccess(VerifyCode verifyCode) {
                // A null VerifyCode on success is handled the same way as a failure.
                if (verifyCode == null) {
                    listener.onResult(Bundle.EMPTY);
                } else {
                    Bundle b = new BundleBuilder2()
                        .putString("stVcode", verifyCode.getStVcode())
                        .create();
                    listener.onResult(b);
                }
            }
        });
    }

    /**
     * Registers a PullUpChecker with the SDK through addLogoutListener; a null listener registers
     * nothing. Only the five third-party types listed below are considered. A request with a
     * non-positive game id or an empty package is refused before the listener sees it; for
     * example, a WECHAT request with gameId 0 returns false.
     */
    @Override
    public void setPullUpLoginListener(final PullUpLoginListener listener) {
        if (listener == null) {
            return;
        }
        AccountSdk.addLogoutListener(new PullUpChecker() {
            @Override
            public boolean canPullUp(PullupParam param) {
                String loginType = param.getLoginType();
                // 只支持第三方登录。手机号登录不做拉起
                if (LoginType.WECHAT.typeName().equals(loginType)
                    || LoginType.QQ.typeName().equals(loginType)
                    || LoginType.SINA.typeName().equals(loginType)
                    || LoginType.TAOBAO.typeName().equals(loginType)
                    || LoginType.ALIPAY.typeName().equals(loginType)) {
                    int gameId = param.getGameId();
                    String pkg = param.getPkg();
                    if (gameId <= 0 || TextUtils.isEmpty(pkg)) {
                        return false;
                    }
                    // The listener's answer becomes the SDK's pull-up decision.
                    return listener.onPullUpLoginRequest(loginType, pkg, gameId);
                }
                return false;
            }
        });
    }

    @Override
    public String getAccount() {
        // Each session getter below follows the same pattern. It returns a fixed fallback when the
        // SDK reports not logged in. Otherwise it reads the live current account in the main
        // process or the cached account in other processes, and uses the same fallback for a null
        // session.
        if (!AccountSdk.isLoggedIn()) {
            return "";
        }
        LoginSession loginInfo = FeatureSwitch.getInstance().isMainProcess() ? AccountSdk.currentAccount() : AccountSdk.getCachedAccount();
        return loginInfo != null ?
            loginInfo.getToken()
            :
            "";
    }

    @Override
    public long getUcid() {
        // Returns the session's getTimestamp() as the ucid, and 0 when there is no session.
        if (!AccountSdk.isLoggedIn()) {
            return 0;
        }
        LoginSession loginInfo = FeatureSwitch.getInstance().isMainProcess() ? AccountSdk.currentAccount() : AccountSdk.getCachedAccount();
        return loginInfo != null ? loginInfo.getTimestamp() : 0;
    }

    @Override
    public String getLocalId() {
        // Falls back to the string "0" rather than an empty string and reads getAccountName().
        if (!AccountSdk.isLoggedIn()) {
            return "0";
        }
        LoginSession loginInfo = FeatureSwitch.getInstance().isMainProcess() ? AccountSdk.currentAccount() : AccountSdk.getCachedAccount();
        return loginInfo != null
            ?
            loginInfo.getAccountName()
            :
            "0";
    }

    @Override
    public String getST() {
        // An empty result here makes addProfileListener answer with Bundle.EMPTY without sending a
        // request.
        if (!AccountSdk.isLoggedIn()) {
            return "";
        }
        LoginSession loginInfo = FeatureSwitch.getInstance().isMainProcess() ? AccountSdk.currentAccount() : AccountSdk.getCachedAccount();
        return loginInfo != null ?
            // ServiceTicket
            loginInfo.getSource()
            :
            "";
    }

    @Override
    public int getStType() {
        // Reads getMode(), and 0 when there is no session.
        if (!AccountSdk.isLoggedIn()) {
            return 0;
        }
        LoginSession loginInfo = FeatureSwitch.getInstance().isMainProcess() ? AccountSdk.currentAccount() : AccountSdk.getCachedAccount();
        return loginInfo != null ?
            loginInfo.getMode()
            :
            0;
    }

    /**
     * Returns exactly the value of getST.
     */
    @Override
    public String getSTOrOld() {
        return getST();
    }

    @Override
    public int getElevatePermission() {
        // Reads getPullUpStatus(), and 0 when there is no session.
        if (!AccountSdk.isLoggedIn()) {
            return 0;
        }
        LoginSession loginInfo = FeatureSwitch.getInstance().isMainProcess() ? AccountSdk.currentAccount() : AccountSdk.getCachedAccount();
        return loginInfo != null ? loginInfo.getPullUpStatus() : 0;
    }

    @Override
    @Nullable
    public Context getContext() {
        return context;
    }

    /**
     * Returns null rather than a fallback value when not logged in or when no session exists.
     */
    @Override
    public LoginSession getLoginInfo() {
        if (!AccountSdk.isLoggedIn()) {
            return null;
        }
        return FeatureSwitch.getInstance().isMainProcess() ? AccountSdk.currentAccount() : AccountSdk.getCachedAccount();
    }

    /**
     * Returns the same result as isLogin.
     */
    @Override
    public boolean isOldLogin() {
        return isLogin();
    }

    @Override
    public boolean isDowngrade() {
        return true;
    }

}
