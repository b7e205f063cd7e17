/*
 * Runs a login with the LoginParam passed in the fragment arguments and closes the page with a
 * result bundle once it ends. onActivityCreated hands the parameter to the view model, with the
 * fragment itself as the login callback. Cancellation and failure build a cancel or error bundle
 * and finish at once. Success builds a success bundle, asks the view model to load the user
 * profile, and finishes only after a 1500 ms delay on the UI thread. All outcomes end in the
 * Bundle overload of onLoginFinish, which sets the fragment result and then finishes.
 */
package cn.brivovia.accountsdk.app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.model.LoggingViewModel;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.accountsdk.core.model.UserProfile;

import app.executor.TaskDispatcher;

import app.log.LogFacade;

import app.login4.LoginCallback2;
import app.login4.UserProfileCallback;

import account.login.bridge.LoginResults;

public class LoggingFragment extends BaseAccountFragment<LoggingViewModel> implements LoginCallback2, UserProfileCallback {

    private long mLoginStartTime;
    /**
     * Delay in milliseconds between a successful login and closing the page, used only by the
     * LoginInfo overload of onLoginFinish.
     */
    private final long Login_Max_Wait_Time = 1500;
    private final long Login_Welcome_Wait_Time = 650;

    @Override
    public int getLayoutId() {
        return R.layout.account_logging_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoginParam param = getBundleArguments().getParcelable("loginParam");
        // A missing parameter ends the page at once with a cancel result whose reason is
        // "unknown", and no login is started.
        if (param == null) {
            onLoginFinish(LoginResults.createCancelBundle("unknown"));
            return;
        }
        mLoginStartTime = System.currentTimeMillis();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("LoggingFragment", "startStLogin...");
        }
        getViewModel().startStLogin(param, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void onLoginFinish(LoginInfo loginInfo) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug("LoggingFragment", "onLoginSuccess...");
        }
        // The success bundle is built here, before the delay, so the delayed task only has to
        // deliver it.
        final Bundle bundle = LoginResults.createSuccessBundle(loginInfo);
        getViewModel().loadUserProfile(loginInfo, this);
        // 登录成功后加载用户信息，1500ms 后关闭登录页面
        TaskDispatcher.postDelayed(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                // This resolves to the Bundle overload because bundle is typed Bundle, so the call
                // sets the result and finishes instead of re-entering the success path.
                onLoginFinish(bundle);
            }
        }, Login_Max_Wait_Time);
    }

    @Override
    public void onLoginCancelled(String reason) {
        Bundle bundle = LoginResults.createCancelBundle(reason);
        onLoginFinish(bundle);
    }

    @Override
    public void onLoginFailed(String errorCode, String message, int helperHitCode) {
        Bundle bundle = LoginResults.createErrorBundle(errorCode, message, helperHitCode);
        onLoginFinish(bundle);
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        onLoginFinish(loginInfo);
    }

    @Override
    public void onUserProfileLoad(UserProfile userProfile) {
    }

    /**
     * The bundle must become the fragment result before finishFragment closes the page.
     */
    private void onLoginFinish(final Bundle bundle) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug("LoggingFragment", "onLoginFinish...");
        }
        setResult(bundle);
        finishFragment();
    }

}
