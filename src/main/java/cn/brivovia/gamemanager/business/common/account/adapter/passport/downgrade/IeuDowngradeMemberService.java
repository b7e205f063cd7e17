/*
 * Implements the unified account member interface by forwarding to the local account manager from
 * AccountHelper.getLocalAccountManager(), with AccountContext used for the logging state and
 * AccountSdk for the account center page. Session queries such as login state, sid, ucid, name and
 * avatar read straight from that manager. Login, logout, account switching, profile lookup and the
 * phone pages start flows there and turn the manager's callbacks into the interface's callbacks.
 * Profile editing, real-name, real-person, account-safety and account-deletion requests fail at
 * once with error code "0". The only state kept here is the isInit flag set by initialize.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.passport.downgrade;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.callback.UserProfile;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo;
import com.r2.diablo.sdk.unified_account.export.entity.PassportAccountPage;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import account.login2.LoginCallback2;
import account.login2.LogoutCallback;

import org.json.JSONObject;

import account.login3.LoginSession;
import account.login3.LoginPageBuilder;
import account.login3.PageEventListener;
import accountkit.UserProfileListener;

import account.sdk.AccountSdk;
import app.connect2.LiveStateHolder;
import app.route.PageInfo2;
import app.route.RouteRequest;

import log.Logger2;

/**
 * 旧版本的 sdk 降级服务
 */
public class IeuDowngradeMemberService implements PassportMemberInterface {

    private static final String TAG = "IeuDowngradeMemberService";

    /**
     * Starts false and is set to true only by initialize; nothing in this class resets it.
     */
    private boolean isInit = false;

    @Override
    public boolean initialize(Context context, JSONObject configuration) {
        // Context and configuration are ignored, so initialization cannot fail here and always
        // reports success.
        isInit = true;
        return true;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public void logoutForConnect(Function1<Boolean, Unit> callback) {
        // Reports false to the callback synchronously, without contacting the account manager.
        callback.invoke(false);
    }

    /**
     * 自动登录
     */
    @Override
    public void autoLogin() {
        // Delegates entirely to the local account manager; no result is returned or forwarded from
        // here.
        AccountHelper.getLocalAccountManager().autoLogin();
    }

    @Override
    public void autoLoginByCode(String productId, String accessCode, LiveStateHolder holder) {
    }

    @Override
    public void login(boolean enableForceLogin) {
        // Starts the manager's login flow with route "passport" and does not pass enableForceLogin
        // on. All three callback methods are empty, so the outcome is not reported through this
        // method.
        AccountHelper.getLocalAccountManager().startLogin(RouteRequest.of("passport"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {

            }

            @Override
            public void onLoginFailed(String bizTag, int code, String message) {

            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    @Override
    public void login(boolean b, boolean needCreateNewRole) {
        // Same flow as the single-argument login; neither flag reaches the manager.
        AccountHelper.getLocalAccountManager().startLogin(RouteRequest.of("passport"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {

            }

            @Override
            public void onLoginFailed(String bizTag, int code, String message) {

            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    @Override
    public void logout() {
        LogoutCallback callback = new LogoutCallback() {
            @Override
            public void logoutSuccess() {

            }

            @Override
            public void logoutFailed() {

            }
        };
        // Uses a default PageInfo2 and a callback that ignores the result, unlike the two-argument
        // overload, which uses PageInfo2.of("hj") and reports back.
        AccountHelper.getLocalAccountManager().logout2(new PageInfo2(), callback);
    }

    /**
     * 退出登录
     *
     * @param callback 结果回调
     */
    @Override
    public void logout(Boolean clear, Function1<Boolean, Unit> callback) {
        // The clear flag is not passed to the manager. Success maps to true and failure to false,
        // and a null callback is allowed.
        AccountHelper.getLocalAccountManager().logout2(PageInfo2.of("hj"), new LogoutCallback() {
            @Override
            public void logoutSuccess() {
                if (callback != null) {
                    callback.invoke(true);
                }
            }

            @Override
            public void logoutFailed() {
                if (callback != null) {
                    callback.invoke(false);
                }
            }
        });
    }

    @Override
    public boolean checkSessionValid() {
        // Gives the same answer as isLogin, because both read the manager's isLogin().
        return AccountHelper.getLocalAccountManager().isLogin();
    }

    @Override
    public void refreshOrange() {
        // Only writes a log line; no configuration is reloaded.
        Logger2.log("IeuDowngradeMemberService refreshOrange");
    }

    @Override
    public void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig config, boolean enableForceLogin) {

    }

    @Override
    public String getBizSid() {
        // Returns the same ST value as getSid.
        return AccountHelper.getLocalAccountManager().getST();
    }

    /**
     * 获取当前选中账号
     */
    @Override
    public QueryUserInfo getLocalAccountInfo() {
        // Field mapping: account name becomes localId, timestamp becomes ucid and token becomes
        // passportId. switchAccount uses the same mapping when a login succeeds.
        LoginSession loginInfo = AccountHelper.getLocalAccountManager().getLoginInfo();

        QueryUserInfo info = new QueryUserInfo();
        info.setLocalId(loginInfo.getAccountName());
        info.setUcid(loginInfo.getTimestamp());
        info.setPassportId(loginInfo.getToken());

        return info;
    }

    /**
     * 获取存储过的历史账户信息
     */
    @Override
    public List<QueryUserInfo> getHistoryAccountList() {
        // Builds a new empty list on each call, so callers can change it without affecting later
        // calls.
        return new ArrayList<>();
    }

    /**
     * SDK 是否正在登录中
     */
    @Override
    public boolean isLogging() {
        // Reads the logging state from AccountContext, not from the local account manager used by
        // the other queries.
        return AccountContext.get().isLogging();
    }

    /**
     * 返回 sdk 当前切换账号动作
     */
    @Override
    public boolean isSwitching() {
        // Fixed at false, because this class tracks no switching state.
        return false;
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(ILoginCallback callback) {
        RouteRequest request = RouteRequest.of("passport");
        // Runs the silent login flow. The QueryUserInfo is built from the manager's login info
        // only when success is reported, so it describes the account that has just logged in.
        AccountHelper.getLocalAccountManager().startLoginSilently(request, new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                QueryUserInfo info = new QueryUserInfo();
                LoginSession loginInfo = AccountHelper.getLocalAccountManager().getLoginInfo();
                info.setUcid(loginInfo.getTimestamp());
                info.setPassportId(loginInfo.getToken());
                info.setLocalId(loginInfo.getAccountName());
                callback.onLoginSuccess(info);
            }

            @Override
            public void onLoginFailed(String bizTag, int code, String message) {
                // The interface takes the message first and the code second, which is the reverse
                // of the order the manager reports them in.
                callback.onLoginFailed(message, code);
            }

            @Override
            public void onLoginCancel() {
                // A cancelled login reaches the caller as a failure with code 0, so the caller
                // cannot tell it apart from other failures by callback type.
                callback.onLoginFailed("取消登录", 0);
            }
        });
    }

    @Override
    public void saveUserProfileCache(JSONObject jsonObject) {

    }

    @Override
    public void saveLoginTicket(JSONObject jsonObject) {

    }

    @Override
    public void addLoginListener(ILoginListener iLoginListener) {

    }

    @Override
    public void removeLoginListener(ILoginListener iLoginListener) {

    }

    @Override
    public void openSNSAuthManagePage() {

    }

    @Override
    public void setContentString(String s, String s1) {

    }

    @Override
    public boolean isLogin() {
        return AccountHelper.getLocalAccountManager().isLogin();
    }

    /**
     * 获取当前用户号
     */
    @Override
    public long getCurrentUcid() {
        // All user getters below read the manager's current values on each call; nothing is cached
        // here.
        return AccountHelper.getLocalAccountManager().getUcid();
    }

    /**
     * 获取用户的开放昵称
     */
    @Override
    public String getNickName() {
        return AccountHelper.getLocalAccountManager().getUserName();
    }

    /**
     * 用户开放头像
     */
    @Override
    public String getUserPicUrl() {
        return AccountHelper.getLocalAccountManager().getUserAvatarUrl();
    }

    /**
     * 获取当前登录账号 sid
     */
    @Override
    public String getSid() {
        // Shares its source with getBizSid: both return the manager's getST().
        return AccountHelper.getLocalAccountManager().getST();
    }

    /**
     * 基础接口，查询用户基本信息
     */
    @Override
    public void findUserProfile(IDataCallback<QueryUserInfo> callback) {
        // The result arrives when the manager calls the listener registered through
        // setBindPhoneListener, not when this method returns. A null profile becomes onError("0",
        // …). Otherwise only ucid, mobile, nickName and avatar are copied.
        AccountHelper.getLocalAccountManager().setBindPhoneListener(new UserProfileListener() {
            @Override
            public void onProfileLoaded(@Nullable UserProfile profile) {
                if (profile == null) {
                    callback.onError(String.valueOf(0), "获取用户信息失败");
                    return;
                }
                QueryUserInfo info = new QueryUserInfo();
                info.setUcid(profile.ucid);
                info.setMobile(profile.mobile);
                info.setNickName(profile.nickName);
                info.setAvatar(profile.avatarUri);
                callback.onData(info);
            }
        });
    }

    @Override
    public void findUserProfile(boolean withRefresh, IDataCallback<QueryUserInfo> callback) {
        // withRefresh is ignored; the lookup is the same as the one-argument form.
        findUserProfile(callback);
    }

    @Override
    public void findUserProfile(String accessCode, IDataCallback<QueryUserInfo> callback) {
        // accessCode is ignored; the lookup is the same as the one-argument form.
        findUserProfile(callback);
    }

    /**
     * 获取用户性别
     */
    @Override
    public int getGender() {
        // Fixed at 0, because no gender value is read from the manager.
        return 0;
    }

    /**
     * 基础接口，更新用户基本信息
     */
    @Override
    public void updateUserInfo(String mobile, int gender, String nickName, IntegerCallback callback) {
        // Like the other unsupported operations below, this calls onError synchronously with code
        // "0" and a fixed message, and makes no request.
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 更新用户性别
     */
    @Override
    public void updateUserGender(int gender, BooleanCallback callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 更新用户昵称
     */
    @Override
    public void updateNick(String nick, IntegerCallback callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 生成随机头像地址
     */
    @Override
    public void randomAvatar(IDataCallback<String> callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 更新用户头像
     */
    @Override
    public void updateAvatar(String avatar, IntegerCallback callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 查询用户的所有可用头像
     */
    @Override
    public void allUserAvatar(IDataCallback<List<String>> callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 获取实名信息
     */
    @Override
    public void findRealName(IDataCallback<AccountRealNameInfo> callback) {
        // The real-name and real-person queries report failure through onError in the same way and
        // never call onData.
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 获取真人认证结果信息
     */
    @Override
    public void findRealPerson(IDataCallback<AccountRealPersonInfo> callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 进入账号安全流程
     */
    @Override
    public void enterAccountSafe(BooleanCallback callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 进入账号注销页面
     */
    @Override
    public void enterDestroyAccount(BooleanCallback callback) {
        callback.onError(String.valueOf(0), "旧版本SDK不支持该功能");
    }

    /**
     * 进入绑定手机页
     *
     * @param lifecycleObserver observer
     */
    @Override
    public void bindPhone(IWebListener lifecycleObserver) {
        // A missing bundle, or a missing or false "key_bind_phone_result" flag, counts as the page
        // closing.
        // Bundle.getBoolean returns false for an absent key.
        AccountHelper.getLocalAccountManager().registerListener(new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    if (bundle.getBoolean("key_bind_phone_result")) {
                        lifecycleObserver.onH5BindMobileSuccess();
                    } else {
                        lifecycleObserver.onH5WebActivityClose();
                    }
                } else {
                    lifecycleObserver.onH5WebActivityClose();
                }
            }
        });
    }

    /**
     * 更换绑定手机号
     */
    @Override
    public void changeMobile(IWebListener lifecycleObserver) {
        // Registers the same kind of result listener as bindPhone and reads the same
        // "key_bind_phone_result" key, so a successful change reaches the observer as
        // onH5BindMobileSuccess.
        AccountHelper.getLocalAccountManager().registerListener(new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    if (bundle.getBoolean("key_bind_phone_result")) {
                        lifecycleObserver.onH5BindMobileSuccess();
                    } else {
                        lifecycleObserver.onH5WebActivityClose();
                    }
                } else {
                    lifecycleObserver.onH5WebActivityClose();
                }
            }
        });
    }

    /**
     * 打开账号中心页面
     */
    @Override
    public void showPage(Context context, JSONObject oauthExtra, final IAccountPageCallback callback) {
        // Opens the "p_account_center" page as closable and passes oauthExtra's "url" as the
        // "_url" parameter. optString gives "" when "url" is absent. oauthExtra itself must be
        // non-null because it is dereferenced here.
        AccountSdk.openLogin(context, new LoginPageBuilder("p_account_center")
                .setClosable(true)
                .putParam("_url", oauthExtra.optString("url")), new PageEventListener() {
            @Override
            public void onPageOpened(LoginPageBuilder build) {
                // 打开时回调
                callback.onViewResultSuccess(getPassportAccountPage(build));
            }

            @Override
            public void onPageFailed(LoginPageBuilder build, int i, String s) {
                // 打开失败时回调
                callback.onViewResultFailed(getPassportAccountPage(build), i, s);
            }

            @Override
            public void onPageClosed(LoginPageBuilder build) {
                // 用户关闭时回调
                callback.onViewResultCancel(getPassportAccountPage(build));
            }
        });
    }

    /**
     * Converts the page builder into the interface's page object: pageId maps to pageId,
     * callbackUrl to from, closable to canCancel and bizTag to title.
     */
    private PassportAccountPage getPassportAccountPage(LoginPageBuilder build) {
        PassportAccountPage passportAccountPage = new PassportAccountPage();
        passportAccountPage.setPageId(build.getPageId());
        passportAccountPage.setFrom(build.getCallbackUrl());
        passportAccountPage.setCanCancel(build.isClosable());
        passportAccountPage.setTitle(build.getBizTag());
        return passportAccountPage;
    }

}
