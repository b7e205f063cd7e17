/*
 * Opens an account page fragment for a result, after checking that the account facade exists, that
 * the user passes both login checks, and that PageNavigator knows the requested page id. While the
 * page is shown, soft input is set to adjust-pan, and adjust-resize is restored when a result
 * comes back. The int under "result" in the returned bundle is turned into PageEventListener
 * callbacks. startFragment adds animation and mode extras to the arguments and passes the request
 * to the framework environment.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.brivovia.accountsdk.app.AccountContext;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import account.sdk.AccountFacade;

import account.login3.LoginPageBuilder;
import account.login3.PageEventListener;

import account.login.bridge.PageNavigator;

import log.Logger2;

import app.log.LogFacade;

public class AccountPageController {

    public static void setSoftInputMode(Activity activity, int mode) {
        applySoftInputMode(activity, mode);
    }

    /**
     * A null window is skipped, so the mode change is silently lost.
     */
    private static void applySoftInputMode(Activity activity, int mode) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setSoftInputMode(mode);
        }
    }

    public static void showPage(@NonNull final FragmentActivity activity, Class<? extends BaseFragment> fragmentClass,
                                @NonNull final LoginPageBuilder builder, final PageEventListener callback) {
        AccountFacade accountFacade = AccountContext.getInstance().getAccountFacade();

        if (accountFacade == null) {
            LogFacade.warn("AccountSDK", "invoke init first!");
            return;
        }
        // Both isLoggedIn and isTaobaoLogin must be true; otherwise this returns without calling
        // the listener, which never learns of the refusal.
        if (!accountFacade.isLoggedIn() || !accountFacade.isTaobaoLogin()) {
            if (LogFacade.isLoggable()) {
                LogFacade.warn("", "invoke init or login first!");
            }
            return;
        }

        // The second argument tells the page whether a listener is waiting for events.
        Bundle args = PageNavigator.buildPageArguments(builder, callback != null);

        // An unknown page id is reported as -201, and the soft input mode stays untouched because
        // this returns before the mode is changed.
        if (PageNavigator.getPageClass(builder.getPageId()) == null) {
            if (callback != null) {
                callback.onPageFailed(builder, -201, "请求界面不存在");
            }
            return;
        }

        applySoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        startFragment(activity, fragmentClass, args, new IResultListener() {
            // 标记onResult是否已经被调用过，避免重复回调
            public boolean hadResult = false;

            @Override
            public void onResult(@Nullable Bundle result) {
                // Resize is restored on every result, even a null or repeated one, or when there
                // is no callback.
                setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // A null result or no callback fires nothing and leaves hadResult false, so a
                // later non-null result can still be delivered.
                if (callback != null && result != null) {
                    if (hadResult) {
                        Logger2.log("UserProfile#showPage#onResult > 1");
                        return;
                    }
                    // A missing "result" key gives -1, which is treated as the page being closed.
                    int res = result.getInt("result", -1);
                    if (res != -1) {
                        // 0 maps to failure -9999, 1 to opened, and any other value is offset by
                        // -9999; for example, 5 becomes -9994 with message "unknown".
                        switch (res) {
                            case 0:
                                callback.onPageFailed(builder, -9999, "");
                                break;
                            case 1:
                                callback.onPageOpened(builder);
                                break;
                            default:
                                callback.onPageFailed(builder, res - 9999, "unknown");
                                break;

                        }
                    } else {
                        callback.onPageClosed(builder);
                    }
                    // Set only after a callback has fired, so any later result is logged and
                    // dropped.
                    hadResult = true;
                }
            }
        });
    }

    public static void startFragment(FragmentActivity activity, Class<? extends BaseFragment> fragmentClass,
                                     Bundle args, IResultListener resultListener) {
        // Writes into the caller's bundle rather than a copy.
        args.putBoolean("extra_ba_anim", false);
        args.putInt("extra_ba_mode", 32);
        FrameworkManager.getInstance().getEnvironment().startFragmentForResult(fragmentClass.getName(), args, resultListener);
    }
}
