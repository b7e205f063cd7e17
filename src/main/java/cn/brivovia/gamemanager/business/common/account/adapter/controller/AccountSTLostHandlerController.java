/*
 * Reacts to four account-state messages: login state expired, state check failed, password changed
 * and forced kick-off. handleMessage turns each into a short tag and calls
 * showAccountStateExpiredDialog. When the feature switch is on and a live current activity exists,
 * that method logs the account out. Only once logout succeeds does it show a dialog whose confirm
 * button either starts login or jumps to the home route, chosen by the button text.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import account.FeatureSwitch;

import account.login2.LogoutCallback;

import app.route.RouteRequest;
import app.route.PageInfo2;

import log.Logger2;

/**
 * 账号信息变更提示
 */

@RegisterMessages({
        "msg_account_st_state_expired",
        "msg_account_password_changed",
        "msg_account_check_st_state_failed",
        "msg_account_force_kick_off"
})
public class AccountSTLostHandlerController extends BaseController {

    // Navigates to the HOME route.
    private void launchUserCenterFragment() {
        PageRouterMapping.HOME.jumpTo();
    }

    /**
     * 退出账号成功后弹窗提示，确认后重新登录或返回首页
     */
    private void onLogoutSuccess(final String desc, final String buttonText, final boolean isNeedLogin) {
        // No cancel button is shown, and onDialogCancel is empty, so a dismissal without
        // confirming leaves the user logged out with no navigation.
        new CommonDialog.Builder().setTitle("温馨提醒").setContent(desc).setShowCancel(false).setConfirmText(buttonText)
                .setCancelable(true)
                .setDialogListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        if (isNeedLogin) {
                            // Login starts with the route tag "account_expired" and no result
                            // callback.
                            AccountHelper.getAccountManager().startLogin(RouteRequest.of("account_expired"), null);
                        } else {
                            launchUserCenterFragment();
                        }
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                })
                .show();
    }

    /**
     * 显示用户信息变更提示
     */
    private void showAccountStateExpiredDialog(final String field, @Nullable String desc, String buttonText) {
        // With the switch off, the message is dropped entirely and no logout happens.
        if (!FeatureSwitch.getInstance().isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(desc)) {
            //默认文案
            desc = "本地登录状态已失效，请重新登录后才能正常使用";
        }
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // With no usable foreground activity, this returns before logout, so the account stays
        // logged in and the message is lost.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "确定";
        }

        // Copies are needed because desc and buttonText were reassigned and the anonymous callback
        // can only capture effectively final values.
        final String finalDesc = desc;
        final String finalButtonText = buttonText;
        // True only when the button text is exactly "确定", including the defaulted case; any other
        // supplied text sends the user to the home route on confirm.
        final boolean isNeedLogin = TextUtils.equals(buttonText, "确定");
        // The tag from handleMessage is passed to logout; the dialog appears only from
        // logoutSuccess, so a failed logout shows nothing.
        AccountHelper.getAccountManager().logout2(
                PageInfo2.of(field),
                new LogoutCallback() {
                    @Override
                    public void logoutSuccess() {
                        onLogoutSuccess(finalDesc, finalButtonText, isNeedLogin);
                    }

                    @Override
                    public void logoutFailed() {
                        // 退出账号失败，不处理
                    }
                }
        );
    }

    @Override
    public void handleMessage(String msgName, Bundle data, final IResultListener callback) {
        // data must be non-null; missing keys give null, which showAccountStateExpiredDialog
        // replaces with default texts.
        String desc = data.getString("result_failed_error_msg");
        String btnName = data.getString("btn_name");
        String url = data.getString("url");

        // url is only used in this log line.
        Logger2.logFormat("AccountAdapter### find account state change: %s, api: %s", msgName, url);
        switch (msgName) {
            case "msg_account_st_state_expired":
                showAccountStateExpiredDialog("stsx", desc, btnName);
                break;
            case "msg_account_check_st_state_failed":
                showAccountStateExpiredDialog("stcw", desc, btnName);
                break;
            case "msg_account_password_changed":
                showAccountStateExpiredDialog("pwd", desc, btnName);
                break;
            case "msg_account_force_kick_off":
                showAccountStateExpiredDialog("kickoff", desc, btnName);
                break;
            // Any other message name is ignored.
            default:
                break;
        }
    }
}
