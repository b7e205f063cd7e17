/*
 * Declares the account service contract: initialization, login and logout with callbacks,
 * login-state and ticket queries, profile fetching and listener registration, verification,
 * third-party login and account-name storage. Results come back through this package's small
 * callback interfaces, such as LoginCallback2, LogoutCallback, VerifyCallback and
 * BooleanCallback2, or through IResultListener.
 */
package account.login2;

import android.content.Context;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.route.PageInfo2;
import app.route.RouteRequest;
import account.login3.LoginSession;
import auth.thirdparty.ThirdPartyAuthCallback;
import auth.thirdparty.ThirdPartyType;

/**
 * 鉴权领域
 * <p>
 * 该领域主要负责平台账号系统相关功能，包括登录、鉴权、用户信息相关功能
 */
public interface AccountService {

    /**
     * Keys under which bind-phone, profile, nickname, avatar and real-name results are exchanged;
     * callers and implementations match on these exact strings, so renaming one side breaks the
     * other.
     */
    String KEY_BIND_PHONE = "account_login_bind_phone";
    String KEY_SHOW_PROFILE_RESULT = "key_show_profile_result";
    String KEY_BIND_PHONE_RESULT = "key_bind_phone_result";
    String KEY_PROFILE_NEW_NICKNAME = "key_profile_new_nickname";
    String KEY_PROFILE_NEW_AVATAR_URL = "key_profile_new_avatar_url";
    String KEY_IS_BIND_PHONE_RESULT = "key_is_bind_phone_result";
    String KEY_VERIFY_REAL_NAME_RESULT = "key_verify_real_name_result";

    /**
     * 初始化
     */
    void initialize(Context context, UserProfileListener userProfileListener);

    /**
     * 获取当前登录信息
     */
    LoginSession getLoginInfo();

    /**
     * 发起登录请求
     */
    void startLogin(RouteRequest request, LoginCallback2 callback);

    /**
     * Takes the same request and LoginCallback2 as startLogin, so success, failure (with message,
     * code and tag) and cancellation arrive through the same three methods.
     */
    void startLoginSilently(RouteRequest request, LoginCallback2 callback);

    /**
     * TicketInvalidInterceptor calls a method of this name on its account manager with
     * PageInfo2.of("server_ticket_invalid") and a null callback.
     */
    void logoutWithReason(PageInfo2 info, LogoutCallback callback);

    /**
     * 发起登录请求，登录成功后执行 runnable
     *
     * @param request  请求
     * @param runnable 登录成功后执行的逻辑
     */
    void loginThenRun(RouteRequest request, Runnable runnable);

    /**
     * Has no callback parameter, so the outcome has to reach callers through registered listeners,
     * such as the UserProfileListener given to initialize.
     */
    void refreshUserProfile();

    /**
     * 退出请求
     *
     * @param pageInfo 请求
     */
    void logout2(PageInfo2 pageInfo, LogoutCallback callback);

    void autoLogin();

    int getElevatePermission();

    /**
     * 返回账号服务的上下文
     */
    Context getContext();

    /**
     * 当前用户是否已登录
     */
    boolean isLogin();

    /**
     * 是否上次登录过
     */
    boolean isOldLogin();

    /**
     * 当前用户登录状态是否降级
     */
    boolean isDowngrade();

    /**
     * 当前用户登录状态 ticket
     */
    String getST();

    /**
     * 获取账号ticket类型
     */
    int getStType();

    /**
     * 获取当前或旧的登录状态 ticket
     */
    String getSTOrOld();

    boolean isLogging();

    boolean hasUserProfile();

    /**
     * Delivers its result to the given IResultListener, the same listener type that
     * addProfileListener and registerListener accept.
     */
    void fetchUserProfile(IResultListener listener, boolean refresh);

    /**
     * 获取当前登录用户的昵称
     */
    String getUserName();

    /**
     * 获取当前登录用户的头像地址
     */
    String getUserAvatarUrl();

    /**
     * 获得设备编号
     */
    String getLocalId();

    void addProfileListener(IResultListener resultListener);

    /**
     * 获取用户账号 ucid
     */
    long getUcid();

    /**
     * 重新拉取账号资料并更新缓存，结果为是否拉取成功
     */
    void setSwitchListener(BooleanCallback2 accountSwitchListener);

    /**
     * Fully qualified because this package declares its own UserProfileListener with the same
     * simple name.
     */
    void setBindPhoneListener(accountkit.UserProfileListener bindPhoneListener);

    /**
     * 打开绑定手机页，结果在 KEY_BIND_PHONE_RESULT 下返回
     */
    void registerListener(IResultListener iResultListener);

    /**
     * 查询是否已绑定手机，结果在 KEY_IS_BIND_PHONE_RESULT 下返回
     */
    void unregisterListener(IResultListener iResultListener);

    /**
     * 展示账号切换页面
     */
    void showSwitchAccountPage();

    /**
     * 设置拉起登录监听
     */
    void setPullUpLoginListener(PullUpLoginListener setPullUpLoginListener);

    /**
     * 认证请求
     */
    void verify(String bizCode, VerifyCallback callback);

    /**
     * 各登录方式具体登录实现调用
     */
    void login2(String thirdAuthCode, @ThirdPartyType int bizTypeToLogin, ThirdPartyAuthCallback thirdPartyAuthCallback);

    /**
     * 设置账号名
     */
    void setAccount(String accountName);

    /**
     * 获取账号名
     */
    String getAccount();
}
