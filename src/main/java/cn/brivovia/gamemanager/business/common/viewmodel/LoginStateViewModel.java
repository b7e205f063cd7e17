package cn.brivovia.gamemanager.business.common.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import account.login2.LoginCallback2;

import app.route.RouteRequest;

/**
 * Gives screens activity-scoped access to the login state and a way to start login, in which only
 * a cancelled login is reported back, as a broadcast notification.
 */
public class LoginStateViewModel extends BaseViewModel {

    public static LoginStateViewModel getViewModel(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(LoginStateViewModel.class);
    }

    public boolean isLogin() {
        return AccountHelper.getAccountManager().isLogin();
    }

    public void jumpToLogin(String loginSrc) {
        // loginSrc is passed on as the route of the request; success and failure are ignored here.
        AccountHelper.getAccountManager().startLogin(RouteRequest.of(loginSrc), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {

            }

            @Override
            public void onLoginFailed(String uid, int errorCode, String errorMessage) {

            }

            @Override
            public void onLoginCancel() {
                // Any component subscribed to this notification name learns that the user backed
                // out of login.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("msg_login_view_model_cancel"));
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
