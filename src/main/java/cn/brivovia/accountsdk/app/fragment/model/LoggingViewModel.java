/*
 * Drives the logging-in page. It dispatches a login request to the MainLoginViewModel
 * sub-view-model that matches the login type, and it loads the user's profile after login. Profile
 * results are suppressed while the page is stopped; this state is tracked through the resume and
 * stop hooks. A fetched profile is also written back to the stored account on a background task.
 */
package cn.brivovia.accountsdk.app.fragment.model;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.accountsdk.core.model.UserProfile;

import app.executor.TaskDispatcher;

import app.login4.LoginCallback2;
import app.login4.UserProfileCallback;

import account.sdk.AccountFacade;

import login2.LoginInfoMapper;

import account.AccountModel;

/**
 * 登录中的ViewModel
 *
 */
public class LoggingViewModel extends BaseViewModel {

    /**
     * 用户是否已经离开了正在登录的页面
     */
    private boolean mIsStop;

    /**
     * Created lazily on the first startStLogin call and reused for later calls.
     */
    private MainLoginViewModel mainViewModel;

    /**
     * 异步更新用户信息
     *
     * @param loginInfo   登录信息
     * @param userProfile 用户资料
     */
    private void asyncUpdateAccountInfo(final LoginInfo loginInfo, final UserProfile userProfile) {
        // Mapping the login info and binding it to the controller happen on the background mode.
        // Both are skipped if no controller exists by the time the task runs.
        TaskDispatcher.execute(TaskMode.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                AccountFacade accountController = AccountContext.get().getAccountController();
                if (accountController != null) {
                    // The mapped model receives the profile's show name, avatar and nickname
                    // before bindTokenListener gets it.
                    AccountModel accountModel = LoginInfoMapper.convert(loginInfo);
                    accountModel.setShowName(userProfile.showName);
                    accountModel.setAvatar(userProfile.avatarUri);
                    accountModel.setNickName(userProfile.nickName);
                    accountController.bindTokenListener(accountModel);
                }
            }
        });
    }

    /**
     * 加载用户账户资料
     *
     * @param userProfileCallback
     */
    public void loadUserProfile(final LoginInfo loginInfo, final UserProfileCallback userProfileCallback) {
        // With no controller the callback immediately receives null, so callers must accept a null
        // profile.
        final AccountFacade accountController = AccountContext.get().getAccountController();
        if (accountController == null) {
            if (userProfileCallback != null) {
                userProfileCallback.onUserProfileLoad(null);
            }
            return;
        }
        // New third-party logins pass the caller's callback straight through. That path neither
        // updates the stored account nor checks mIsStop.
        if (loginInfo.isNewThirdPartyLogin()) {
            //第三方登录直接获取
            accountController.fetchProfile(userProfileCallback);
        } else {
            //使用ST加载
            accountController.loadUserProfile(loginInfo.serviceTicket, new UserProfileCallback() {
                @Override
                public void onUserProfileLoad(UserProfile userProfile) {
                    // The account update runs even after the page has stopped; only the caller
                    // notification is suppressed.
                    if (userProfile != null) {
                        asyncUpdateAccountInfo(loginInfo, userProfile);
                    }
                    // mIsStop is true from ON_STOP until the next ON_RESUME, so a profile that
                    // arrives in that window is never delivered.
                    if (mIsStop) {
                        return;
                    }
                    if (userProfileCallback != null) {
                        userProfileCallback.onUserProfileLoad(userProfile);
                    }
                }
            });
        }
    }

    @Override
    public void onLifecycleResume() {
        super.onLifecycleResume();
        mIsStop = false;
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        mIsStop = true;
    }

    /**
     * 根据登录参数中的登录类型发起登录
     *
     * @param loginParam    登录参数
     * @param loginCallback 登录回调
     */
    public void startStLogin(@NonNull LoginParam loginParam, @NonNull LoginCallback2 loginCallback) {
        if (mainViewModel == null) {
            mainViewModel = new MainLoginViewModel();
        }
        // Example: a loginParam with type WECHAT goes to the third-party view model's
        // exchangeLoginToken. A type without a case is only logged as a warning, and the callback
        // is never called.
        switch (loginParam.loginType) {
            case ST:
                //使用ST登录
                mainViewModel.loginWithServiceTicket(loginParam, loginCallback);
                break;
            case PHONE:
                //使用短信登录
                mainViewModel.getPhoneLoginViewModel().verifySmsCode(loginParam, loginCallback);
                break;
            case UC:
                //使用账号密码登录
                mainViewModel.getPwdLoginViewModel().loginByPassword(loginParam, loginCallback);
                break;
            case QQ:
            case WECHAT:
            case TAOBAO:
            case SINA:
            case ALIPAY:
                //第三方登录
                mainViewModel.getThirdPartyLoginViewModel().exchangeLoginToken(loginParam, loginCallback);
                break;
            case MOBILE_AUTH:
                //本机号码一键登录
                mainViewModel.getThirdPartyLoginViewModel().loginWithMobileAuthToken(loginParam, loginCallback);
                break;
            default:
                Log.w("LoggingViewModel", "unknown logging: " + loginParam.toString());
                break;
        }
    }
}
