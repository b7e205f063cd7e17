package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.connect2.LiveStateHolder;

import org.json.JSONObject;

/**
 * Callers reach this through PassportAccountServiceInterface.getMemberComponent, which may return
 * the downgrade adapter's instance instead of the provider's.
 */
@Keep
public interface PassportMemberInterface extends IComponent {
    /**
     * Prepare initComponent account lib envs.
     *
     * @param application base context
     * @param orConf      orange configure
     * @return false when initComponent compatible module failure.
     */
    @Override
    boolean initialize(Context application, JSONObject orConf);

    /**
     * Return is account lib init success.
     *
     * @return true if initComponent success.
     */
    boolean isInit();

    /**
     * Switch account api
     *
     * @param iLoginCallback 回调监听
     */
    void switchAccount(@Nullable ILoginCallback iLoginCallback);

    /**
     * Whether switching account
     *
     * @return
     */
    boolean isSwitching();

    /**
     * Default auto login type
     */
    void autoLogin();

    /**
     * Start login proccess
     *
     * @param silent same as {@link #autoLogin()}, see {@link #autoLogin()}
     * @param isLogin use default login ui, is ture the default login ui is displayed
     */
    void login(boolean silent, boolean isLogin);

    /**
     * Start login proccess
     */
    default void login(){
        // Non-silent, and isLogin is false, so the default login ui is not requested.
        login(false, false);
    }

    /**
     * Start logout proccess
     */
    default void logout(){
        // Defaults to refreshing the app, with no completion callback.
        logout(true);
    }

    /**
     * Start login proccess
     * @param silent  silent login
     */
    default void login(boolean silent){
        // Passes silent for both flags, so login(true) also requests the default login ui and
        // login(false) behaves like login().
        login(silent, silent);
    }

    /**
     * Start logout proccess
     */
    default void logout(Boolean isRefreshApp) {
        // isRefreshApp is boxed and passed through unchanged, null included.
        logout(isRefreshApp, null);
    }

    /**
     * Start logout proccess
     * @param nextBlock  logout回调
     */
    void logout(Boolean isRefreshApp, Function1<Boolean, Unit> nextBlock);

    /**
     * Logout for connect
     */
    void logoutForConnect(Function1<Boolean, Unit> nextBlock);

    /**
     * Loggin state, when login success, return true, else false.
     * @return user is loggin state
     */
    boolean isLogin();

    /**
     * 检查session是否有效。
     */
    boolean checkSessionValid();

    void findUserProfile(IDataCallback<QueryUserInfo> callback);

    void findUserProfile(boolean localFirst, IDataCallback<QueryUserInfo> callback);

    void findUserProfile(String sid, IDataCallback<QueryUserInfo> callback);
    /**
     * 获取当前登录用户信息
     *
     * @return QueryUserInfo
     */
    QueryUserInfo getLocalAccountInfo();

    void saveUserProfileCache(JSONObject cache);

    /**
     * Get local session id.
     *
     * @return current login account user session id.
     */
    String getSid();

    /**
     * Get local user avatar url
     *
     * @return current login account user avatar url.
     */
    String getUserPicUrl();

    /**
     * Get local user name
     *
     * @return current login account user nick name.
     */
    String getNickName();

    @Deprecated
    int getGender();

    /**
     * Get local biz session id
     *
     * @return current login account biz session id.
     */
    String getBizSid();

    long getCurrentUcid();

    List<QueryUserInfo> getHistoryAccountList();

    /**
     * Compatible alias of {@link #getBizSid()}
     */
    default String getSidOrOld(){
        // Returns the biz session id, not getSid().
        return getBizSid();
    }
    /**
     * Compatible alias of {@link #isLogin()}
     */
    default boolean isOldLogin(){
        // Always returns the same result as isLogin().
        return isLogin();
    }

    /**
     * Set content string.
     *
     * @param key   设定的key
     * @param value 设定的value
     */
    void setContentString(String key, String value);

    /**
     * Modify user info.
     *
     * @param nick   user name
     * @param age   user age
     * @param avatar user avatar uri address
     * @param callback        modify status callback
     */
    @Deprecated
    void updateUserInfo(String nick, int age, String avatar, IntegerCallback callback);

    /**
     * 更新用户昵称
     *
     * @param nick
     * @param callback
     */
    void updateNick(String nick, IntegerCallback callback);

    @Deprecated
    void updateUserGender(int gender, BooleanCallback callback);

    /**
     * 更新用户头像
     *
     * @param userPic
     * @param callback
     */
    void updateAvatar(String userPic, IntegerCallback callback);

    void allUserAvatar(IDataCallback<List<String>> callback);

    void randomAvatar(IDataCallback<String> callback);

    /**
     * 使用三方token登录。
     *
     * @param info
     * @param autoLogin 是否自动登录
     */
    void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig info, boolean autoLogin);

    /**
     * Add login life listener
     *
     * @param observer login listener
     */
    void addLoginListener(ILoginListener observer);

    /**
     * Remove login life listener
     *
     * @param observer login listener
     */
    void removeLoginListener(ILoginListener observer);

    /**
     * real name authentication api
     *
     * @param callback
     */
    void findRealName(IDataCallback<AccountRealNameInfo> callback);

    /**
     * person authentication api
     *
     * @param callback
     */
    void findRealPerson(IDataCallback<AccountRealPersonInfo> callback);

    void refreshOrange();

    /**
     * Enter account destroy process api
     *
     * @param callback
     */
    void enterDestroyAccount(BooleanCallback callback);

    /**
     * Enter account safe measure api
     *
     * @param callback operator result false callback
     */
    void enterAccountSafe(BooleanCallback callback);

    void saveLoginTicket(JSONObject orange);

    void showPage(android.content.Context context, JSONObject jsonObject, IAccountPageCallback iAccountPageCallback);

    /**
     * 手机换绑
     */
    void changeMobile(IWebListener listener);

    /**
     * 绑定手机号
     */
    void bindPhone(IWebListener listener);

    String getVersion();

    /**
     * 拉起登录逻辑，此方法内部使用。
     */
    void autoLoginByCode(String activity, String code, LiveStateHolder vTid);

    /**
     * 判断是否使用那种登录注册方式
     *
     * @param loginType
     * @return
     */
    default boolean checkLoginType(LoginType loginType) {
        // By default every login type is reported as unsupported. Implementations override this to
        // enable one.
        return false;
    }

    void openSNSAuthManagePage();

    /**
     * 是否正在登陆登录
     * @return
     */
    default boolean isLogging(){
        // Returns false unless an implementation overrides it.
        return false;
    }
}
