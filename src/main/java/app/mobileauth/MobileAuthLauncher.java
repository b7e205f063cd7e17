/*
 * Opens MobileAuthFragment for login, for binding, or for binding without a third-party account,
 * with its settings in a Bundle. Each path records the current time as startTime. Each path starts
 * the fragment on the UI thread, directly when already on it and through TaskDispatcher otherwise.
 * Login and bind differ only in the mobile_auth_view_type string they give to
 * startMobileAuthFragment.
 */
package app.mobileauth;

import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.LoginViewType;
import cn.brivovia.accountsdk.app.fragment.thirdparty.MobileAuthFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.BaseFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentHelper;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;

import app.executor.TaskDispatcher;
import app.util.BundleBuilder2;

public class MobileAuthLauncher {

    /**
     * startTime is the time of this call, not the time the fragment appears, so any UI-thread post
     * delay falls inside the measured interval.
     */
    public static void launchMobileAuthLogin(
            LoginViewType viewType,
            boolean mobilePullUp,
            boolean autoLogin,
            FragmentResult.ResultCallback resultCallback) {
        startMobileAuthFragment(
                MobileAuthFragment.class,
                viewType,
                mobilePullUp,
                "mobile_auth_login",
                autoLogin,
                System.currentTimeMillis(),
                resultCallback);
    }

    /**
     * Builds its own Bundle without view_type and starts from the app context with
     * FLAG_ACTIVITY_NEW_TASK, unlike startMobileAuthFragment. A non-null callback is first cached
     * under the fragment class name and is also passed to startFragment.
     */
    public static void launchBindWithoutThirdPart(FragmentResult.ResultCallback resultCallback) {
        if (resultCallback != null) {
            FragmentHelper.cacheResultCallback(MobileAuthFragment.class.getName(), resultCallback);
        }

        final Bundle bundle = new BundleBuilder2()
                .put("mobile_auth_view_type", "mobile_auth_bind_without_third_part")
                .put("autoLogin", Boolean.FALSE)
                .put("startTime", System.currentTimeMillis())
                .build();
        // The bundle is final, so the posted Runnable uses the same one built above.
        if (TaskDispatcher.isOnThread(TaskMode.UI)) {
            FragmentHelper.startFragment(
                    AccountContext.get().getAppContext(),
                    MobileAuthFragment.class,
                    bundle,
                    true,
                    Intent.FLAG_ACTIVITY_NEW_TASK,
                    resultCallback);
        } else {
            final Class<MobileAuthFragment> fragmentClass = MobileAuthFragment.class;
            TaskDispatcher.post(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.startFragment(AccountContext.get().getAppContext(),
                                                 fragmentClass,
                                                 bundle,
                                                 true,
                                                 Intent.FLAG_ACTIVITY_NEW_TASK,
                                                 resultCallback);
                }
            });
        }
    }

    public static void launchMobileAuthBind(
            LoginViewType viewType,
            boolean mobilePullUp,
            boolean autoLogin,
            FragmentResult.ResultCallback resultCallback) {
        startMobileAuthFragment(
                MobileAuthFragment.class,
                viewType,
                mobilePullUp,
                "mobile_auth_bind",
                autoLogin,
                System.currentTimeMillis(),
                resultCallback);
    }

    private static void startMobileAuthFragment(
            final Class<? extends BaseFragment> fragmentClass,
            LoginViewType viewType,
            boolean mobilePullUp,
            String mobileAuthtype,
            boolean autoLogin,
            long startTime,
            FragmentResult.ResultCallback resultCallback) {

        // mobilePullUp overrides viewType. For example, mobilePullUp true with any viewType sends
        // PULLUP.
        final LoginViewType type = mobilePullUp ? LoginViewType.PULLUP : viewType;

        final Bundle bundle = new BundleBuilder2()
                .put("view_type", type)
                .put("mobile_auth_view_type", mobileAuthtype)
                .put("autoLogin", autoLogin)
                .put("startTime", startTime)
                .build();

        // On the UI thread the start happens inside this call. From any other thread it happens
        // later, after this method has returned.
        if (TaskDispatcher.isOnThread(TaskMode.UI)) {
            FragmentHelper.startFragment(AccountContext.get().getContext(),
                                         fragmentClass,
                                         bundle,
                                         true,
                                         resultCallback);
        } else {
            TaskDispatcher.post(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.startFragment(AccountContext.get().getContext(),
                                                 fragmentClass,
                                                 bundle,
                                                 true,
                                                 resultCallback);
                }
            });
        }
    }

}
