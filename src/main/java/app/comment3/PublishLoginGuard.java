/*
 * Asks the account layer to log in with a bound phone before publishing, and calls the given
 * listener only when phone binding succeeds. Failures and cancellation show a short toast. A plain
 * login success does nothing, so the listener is not called in that case.
 */
package app.comment3;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import account.login2.LoginBindPhoneListener;
import app.route.RouteInfo;
import app.route.RouteRequest;

public class PublishLoginGuard {

    public static void requireLogin(final IResultListener listener) {

        // This empty bundle is what listener.onResult receives; nothing is put into it here.
        final Bundle bundle = new Bundle();
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.tag = "绑定手机后，就可以发布内容啦";
        routeInfo.url = "video";

        RouteRequest request = RouteRequest.of("spxq_hf");
        AccountHelper.loginWithBindPhone(request, routeInfo, new LoginBindPhoneListener() {
            @Override
            public void onLoginBindPhoneFailed() {
                ToastUtils.showAppShortMessage("绑定手机后，才能发表内容！");
            }

            @Override
            public void onLoginBindPhoneSuccess() {
                // This is the only path to the caller's listener, so a null listener throws only
                // when binding succeeds.
                listener.onResult(bundle);
            }

            @Override
            public void onLoginCancel() {
                ToastUtils.showAppShortMessage("登录后才能发表内容！");
            }

            @Override
            public void onLoginFailed(String message, int code, String tag) {
                ToastUtils.showAppShortMessage("登录失败，请重试！");
            }

            // Login alone completes nothing here; the caller is reached only through the
            // bind-phone success callback.
            @Override
            public void onLoginSucceed() {

            }
        });
    }
}
