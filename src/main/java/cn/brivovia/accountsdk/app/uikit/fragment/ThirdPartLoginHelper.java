/*
 * Maps a login-type name to the matching third-party login fragment and starts it through
 * FragmentHelper's cache-and-intent path, with a result callback attached. The callback reads an
 * integer code from the returned bundle and calls the AuthListener's error, cancel or login
 * method. The public static awaitingResult flag is set true after a supported type is launched,
 * and set false when any result, even null, reaches the callback.
 */
package cn.brivovia.accountsdk.app.uikit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacade;
import auth.callback.AuthListener;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.thirdparty.AlipayLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.QQLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.SinaLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.TaoBaoLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.WeChatLoginFragment;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import factory.InstanceFactory;

/**
 * 第三方登录辅助类：启动对应的登录Fragment，并把Fragment返回的结果转交给 {@link AuthListener}。
 */
public class ThirdPartLoginHelper {

    private static final String TAG = "ThirdPartLoginAuthHelper";

    /**
     * 第三方登录页已启动、尚未返回结果
     */
    public static boolean awaitingResult = false;

    /**
     * 对于第三方登录等耗时过程，通过AuthListener进行呈现结果。
     *
     * @param loginType 登录的类型
     * @param listener  登录结果的监听
     */
    public static void loginByType(String loginType, final AuthListener listener) {
        // Types are matched by equals on typeName(), so a null loginType falls through to the log
        // branch. Every supported type launches with SINGLE_TOP only, unlike launchLoginFragment,
        // which adds CLEAR_TOP.
        if (LoginType.WECHAT.typeName().equals(loginType)) {
            launchLoginFragmentWithFlags(WeChatLoginFragment.class, null, listener, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            awaitingResult = true;
        } else if (LoginType.QQ.typeName().equals(loginType)) {
            launchLoginFragmentWithFlags(QQLoginFragment.class, null, listener, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            awaitingResult = true;
        } else if (LoginType.ALIPAY.typeName().equals(loginType)) {
            launchLoginFragmentWithFlags(AlipayLoginFragment.class, null, listener, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            awaitingResult = true;
        } else if (LoginType.SINA.typeName().equals(loginType)) {
            launchLoginFragmentWithFlags(SinaLoginFragment.class, null, listener, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            awaitingResult = true;
        } else if (LoginType.TAOBAO.typeName().equals(loginType)) {
            launchLoginFragmentWithFlags(TaoBaoLoginFragment.class, null, listener, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            awaitingResult = true;
        } else {
            // An unsupported type is only logged: no fragment starts and awaitingResult keeps its
            // value.
            LogFacade.debug(TAG, "pullUpThirdBind： not support " + loginType);
        }
    }

    /**
     * @param clazz    登录逻辑所在的BaseFragment|BaseLoginFragment, 最终使用 {@link AccountContext#getCurrentActivity()}
     *                 去启动Fragment
     * @param bundle   参数
     * @param listener 回调
     */
    public static void launchLoginFragmentWithFlags(@NonNull Class<? extends BaseFragment> clazz, Bundle bundle, final AuthListener listener, int intentFlags) {
        // This may be null; FragmentHelper.startFragment then starts AccountMainActivity from the
        // SDK context in a new task.
        final Activity activity = AccountContext.getInstance().getCurrentActivity();
        BaseFragment baseFragment = (BaseFragment) InstanceFactory.newInstance(clazz.getName());
        if (baseFragment == null) {
            return;
        }
        // The bundle, null included, is passed straight to setBundleArguments.
        baseFragment.setBundleArguments(bundle);
        baseFragment.setResultCallback(new FragmentResult.ResultCallback() {
            @Override
            public void onResult(@Nullable Bundle result) {
                // Cleared before the null check, so even a null result ends the wait.
                awaitingResult = false;
                if (result == null) {
                    return;
                }
                // -1：取消，0：失败，1：成功
                switch (result.getInt("result", -1)) {
                    case 0:
                        // A missing errorCode reads as 0.
                        listener.onError(result.getString("errorMessage"), result.getInt("errorCode"));
                        break;
                    case -1:
                        listener.onAuthCanceled();
                        break;
                    case 1:
                        // On success, the whole result bundle is converted into the LoginInfo
                        // handed to the listener.
                        LoginInfo loginInfo = LoginInfo.toObject(result);
                        listener.onLogin(loginInfo);
                        break;
                }
            }

        });

        // The fragment goes through the static cache keyed by its getName(), and the target
        // activity is chosen from the current activity's type.
        FragmentHelper.startFragment(activity, baseFragment, intentFlags);
    }

    /**
     * @param clazz    登录逻辑所在的BaseFragment|BaseLoginFragment, 最终使用 {@link AccountContext#getCurrentActivity()}
     *                 去启动Fragment
     * @param bundle   参数
     * @param listener 回调
     */
    public static void launchLoginFragment(@NonNull Class<? extends BaseFragment> clazz, Bundle bundle, final AuthListener listener) {
        // Clears the activities above an existing target and reuses that target, unlike
        // loginByType's SINGLE_TOP-only launches.
        launchLoginFragmentWithFlags(clazz, bundle, listener, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
