/*
 * Process-wide entry point to the account service. It holds two lazily created AccountService
 * singletons: the main one (passport-based, or UC-based when PassportAccount reports a downgrade)
 * and the local UC one. Login requests go through loginWithBindPhone, which either starts a login
 * or, for an already logged-in user, goes straight to the bind-phone check. That check may pass at
 * once, read the account service's result, or show a confirm dialog before fetching the user
 * profile. It also builds URL-encoded device and signed parameters for account pages.
 */
package cn.brivovia.gamemanager.business.common.account.adapter;

import android.app.Activity;
import android.os.Bundle;

import cn.brivovia.accountsdk.library.network.entity.json.common.ClientJsonBean;
import cn.brivovia.gamemanager.business.common.account.adapter.config.BindPhoneConfig;
import cn.brivovia.gamemanager.business.common.account.adapter.passport.PassportAccountManagerImpl;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.oneprivacy.proxy.impl.SecurityGuardManagerDelegate;

import app.activity.FrameworkManager;
import log.Logger2;
import account.login2.AccountService;
import account.login2.LoginBindPhoneListener;
import account.login2.LoginCallback2;
import account.login2.VerifyCallback;
import passport.PassportAccount;
import app.route.RouteInfo;
import app.route.RouteRequest;
import account.sdk.AccountSdk;
import account.login3.PageLifecycle;
import app.threads2.TaskExecutors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AccountHelper {
    /**
     * Both fields are volatile because the getters use double-checked locking on
     * AccountHelper.class, and a thread must not see a half-built instance.
     */
    private static volatile AccountService sAccountManager;
    private static volatile AccountService sLocalAccountManager;

    /**
     * Appends "key:encodedValue`", e.g. os and Android give "os:Android`".
     */
    private static void appendParam(StringBuilder params, String key, String value) {
        params.append(key);
        params.append(":");
        params.append(urlEncode(value));
        params.append("`");
    }

    public static String signParams(String loginSource) {
        return AccountSdk.encodeUrl(loginSource);
    }


    /**
     * 获取 AccountService
     * 1、降级 UC
     * 2、不降级 P
     */
    public static AccountService getAccountManager() {
        if (sAccountManager == null) {
            synchronized (AccountHelper.class) {
                if (sAccountManager == null) {
                    // On a downgrade both fields share one UC instance. Otherwise the local field
                    // stays null until getLocalAccountManager creates one.
                    if (PassportAccount.getInstance().isDowngrade()) {
                        //降级逻辑
                        sAccountManager = new AccountManagerImpl();
                        sLocalAccountManager = sAccountManager;
                    } else {
                        sAccountManager = new PassportAccountManagerImpl();
                    }
                }
            }
        }
        return sAccountManager;
    }

    /**
     * Same as getAccountManager.
     */
    public static AccountService get() {
        return getAccountManager();
    }

    /**
     * Same as getAccountManager.
     */
    public static AccountService getAccount() {
        return getAccountManager();
    }

    /**
     * Same as getAccountManager.
     */
    public static AccountService getAccountService() {
        return getAccountManager();
    }

    /**
     * Same as isAccountInitialized.
     */
    public static boolean isReady() {
        return isAccountInitialized();
    }

    /**
     * Same as loginWithBindPhone.
     */
    public static void checkLoginAndBindPhone(RouteRequest request, RouteInfo routeInfo, LoginBindPhoneListener listener) {
        loginWithBindPhone(request, routeInfo, listener);
    }

    /**
     * Each value is encoded here, and urlEncode below encodes the whole string again, so values
     * are encoded twice: a space becomes "+" and then "%2B". Because params is set only after
     * every field is appended, any exception gives the encoding of "".
     */
    public static synchronized String getDeviceInfoParams() {
        String params = "";
        try {
            StringBuilder sb = new StringBuilder();
            String deviceStr = ClientJsonBean.instance().refresh().toString();
            JSONObject deviceObj = new JSONObject(deviceStr);
            appendParam(sb, "imei", deviceObj.optString("imei"));
            appendParam(sb, "imsi", deviceObj.optString("imsi"));
            appendParam(sb, "mac", deviceObj.optString("mac"));
            appendParam(sb, "utdid", deviceObj.optString("utdid"));
            appendParam(sb, "machine", deviceObj.optString("model"));
            appendParam(sb, "app_name", deviceObj.optString("pkg"));
            appendParam(sb, "version", deviceObj.optString("pve"));
            appendParam(sb, "os", "Android");
            params = sb.toString();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return urlEncode(params);
    }


    /**
     * 获取降级的 uc
     */
    public static AccountService getLocalAccountManager() {
        if (sLocalAccountManager == null) {
            synchronized (AccountHelper.class) {
                if (sLocalAccountManager == null) {
                    // Sets the main manager to the UC instance only on a downgrade or when no main
                    // manager exists yet. An existing passport manager is kept.
                    sLocalAccountManager = new AccountManagerImpl();
                    if (PassportAccount.getInstance().isDowngrade() || sAccountManager == null) {
                        sAccountManager = sLocalAccountManager;
                    }
                }
            }
        }
        return sLocalAccountManager;
    }

    /**
     * 检查绑定手机号
     */
    public static void checkBindPhone(RouteInfo routeInfo, LoginBindPhoneListener listener) {
        routeBindPhoneCheck(routeInfo, listener);
    }


    /**
     * 是否需要绑定手机号，不需要直接回调成功
     */
    private static void requestBindPhoneIfNeeded(RouteInfo routeInfo, final LoginBindPhoneListener listener) {
        // If UGC binding is not required, the listener gets success at once and no account call is
        // made.
        if (!BindPhoneConfig.isUGCNeedBind()) {
            listener.onLoginBindPhoneSuccess();
            return;
        }

        // Passes the result callback to the account service's unregisterListener. A true
        // key_is_bind_phone_result counts as success; otherwise the bind-phone dialog is shown.
        getAccountManager().unregisterListener(new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle.getBoolean("key_is_bind_phone_result")) {
                    listener.onLoginBindPhoneSuccess();
                } else {
                    promptBindPhone(routeInfo, listener);
                }
            }
        });
    }

    private static void routeBindPhoneCheck(RouteInfo routeInfo, final LoginBindPhoneListener listener) {
        requestBindPhoneIfNeeded(routeInfo, listener);
    }

    public static void promptBindPhone(RouteInfo routeInfo, final LoginBindPhoneListener listener) {
        showBindPhoneDialog(routeInfo, listener);
    }

    public static boolean isAccountInitialized() {
        // In downgrade mode this reports AccountSdk's logged-in state, not passport
        // initialisation.
        if (PassportAccount.getInstance().isDowngrade()) {
            return AccountSdk.isLoggedIn();
        }

        return PassportAccount.getInstance().isInitialized();
    }

    public static void initAfterPrivacy() {

        // Registers page lifecycle hooks with AccountSdk.
        AccountSdk.addLoginListener(new PageLifecycle() {
            @Override
            public void onEnter(Activity activity) {
                Logger2.log("initAfterPrivacy from initPreActivityCreateIntercept" + activity.getClass().getSimpleName());
                // The initAfterPrivacy() call and the security-guard steps run only when isInitialized() returns false.
                // reInitialize runs on every page entry.
                if (!BootStrapWrapper.getInstance().isInitialized()) {
                    SecurityGuardManagerDelegate.setPullUpFrom("account");
                    SecurityGuardManagerDelegate.stopSilentMode();
                    BootStrapWrapper.getInstance().initAfterPrivacy();
                }
                SecurityGuardManagerDelegate.reInitialize(activity);
            }

            @Override
            public void onExit(Activity activity) {
                Logger2.log("initAfterPrivacy from initPreActivityCreateIntercept" + activity.getClass().getSimpleName());
                // Every exit runs ensureReady and start, after running initAfterPrivacy if the
                // bootstrap is not yet initialised.
                if (!BootStrapWrapper.getInstance().isInitialized()) {
                    BootStrapWrapper.getInstance().initAfterPrivacy();
                }
                BootStrapWrapper.getInstance().ensureReady();
                BootStrapWrapper.getInstance().start();
            }
        });
    }


    /**
     * 打开绑手机号弹窗
     */
    private static void showBindPhoneDialog(final RouteInfo routeInfo, final LoginBindPhoneListener listener) {
        // Without a current activity or routeInfo the listener gets failure and no dialog is
        // shown. routeInfo.tag is appended to the dialog message.
        if (FrameworkManager.getInstance().getEnvironment().getCurrentActivity() == null || routeInfo == null) {
            listener.onLoginBindPhoneFailed();
            return;
        }
        new CommonDialog.Builder().setMessage(
                "根据相关法规政策，" + routeInfo.tag)
                .setConfirmText("去绑定手机").setCancelable3(true).setCancelText("返回")
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // After a delayed main-thread post, fetches the user profile and reads
                        // key_bind_phone_result. This key differs from the one read in
                        // requestBindPhoneIfNeeded.
                        TaskExecutors.postToMainDelayed(150, new Runnable() {
                            @Override
                            public void run() {
                                AccountHelper.getAccountManager().fetchUserProfile(new IResultListener() {
                                    @Override
                                    public void onResult(Bundle data) {
                                        if (data.getBoolean("key_bind_phone_result")) {
                                            listener.onLoginBindPhoneSuccess();
                                        } else {
                                            listener.onLoginBindPhoneFailed();
                                        }
                                    }
                                }, false);
                            }
                        });
                    }

                    @Override
                    public void onDialogCancel() {
                        listener.onLoginBindPhoneFailed();
                    }
                });
    }


    public static void setAccountSession(String ucid) {
        getAccountManager().setAccount(ucid);
    }

    /**
     * Switch Account Page
     */
    public static void showSwitchAccountPage() {
        getAccountManager().showSwitchAccountPage();
    }

    /**
     * the url encode
     *
     * @param param target
     * @return after encode string
     */
    private static String urlEncode(String param) {
        // A null input returns null. If UTF-8 encoding throws, the input is returned unencoded.
        if (param == null) {
            return param;
        }
        String encodeResult = null;
        try {
            encodeResult = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.error(e);
        }
        return encodeResult != null ? encodeResult : param;
    }

    /**
     * Login Success Do BindPhone
     */
    public static synchronized void loginWithBindPhone(final RouteRequest request, final RouteInfo routeInfo, final LoginBindPhoneListener listener) {
        // A null request or listener returns without any callback.
        if (request == null || listener == null) {
            return;
        }

        // A login is started when the request reports isValid or the user is not logged in, so a
        // valid request starts a login even for a logged-in user. After login succeeds,
        // onLoginSucceed fires before the bind-phone check.
        if (request.isValid() || !getAccountManager().isLogin()) {
            request.keepAlive = true;
            request.replaceTop = true;
            getAccountManager().startLogin(request, new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    listener.onLoginSucceed();
                    checkBindPhone(routeInfo, listener);
                }

                @Override
                public void onLoginFailed(String errorMsg, int errorCode, String bundleValue) {
                    listener.onLoginFailed(errorMsg, errorCode, bundleValue);

                }

                @Override
                public void onLoginCancel() {
                    listener.onLoginCancel();
                }
            });
        } else {
            // Already logged in: success is reported, then only the bind-phone check runs.
            listener.onLoginSucceed();
            requestBindPhoneIfNeeded(routeInfo, listener);
        }
    }

    public static synchronized void loginByToken(String token, VerifyCallback verifyCallback) {
        getAccountManager().verify(token, verifyCallback);
    }

    public static void resetToUcAccountManager() {
        // Both fields point to one new UC instance.
        sAccountManager = new AccountManagerImpl();
        sLocalAccountManager = sAccountManager;
    }


    public static void resetToPassportAccountManager() {
        // Leaves sLocalAccountManager unchanged, so a UC instance created earlier is still
        // returned by getLocalAccountManager.
        sAccountManager = new PassportAccountManagerImpl();
    }

    public static int getAccountApiVersion() {
        return 3;
    }
}
