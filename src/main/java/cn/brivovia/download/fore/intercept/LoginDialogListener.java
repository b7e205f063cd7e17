/*
 * Handles the choice made on the login dialog shown by LoginCheckInterceptor. Cancel logs a stat
 * and reports a "loginNone" break. Confirm logs a stat and starts login, passing a
 * LoginResultListener that gets a copy of the download bundle. The fields keep the interceptor,
 * the original bundle and the result listener for those later callbacks.
 */
package cn.brivovia.download.fore.intercept;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import download.stat.RealNameStat;
import app.download.dialog.RealNameLoginDialog;
import app.route.RouteRequest;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

public class LoginDialogListener implements RealNameLoginDialog.Listener {
    public final LoginCheckInterceptor interceptor;
    public final Bundle bundle;
    public final IResultListener listener;

    public LoginDialogListener(LoginCheckInterceptor interceptor, Bundle intent, IResultListener listener) {
        this.interceptor = interceptor;
        this.bundle = intent;
        this.listener = listener;
    }

    @Override
    public void onDialogCancel() {
        RealNameStat.logRealNameStat(
                "realname_unlogin_dialog_click_cancel",
                null,
                "",
                "",
                LoginCheckInterceptor.getStatInfo(this.interceptor));

        LoginCheckInterceptor.reportStatus(this.interceptor, this.bundle, "loginNone");
    }

    @Override
    public void onDialogConfirm() {
        RealNameStat.logRealNameStat(
                "realname_unlogin_dialog_click_login",
                null,
                "",
                "",
                LoginCheckInterceptor.getStatInfo(this.interceptor));

        // The copy is what reaches proceed after a successful login, so the passed flag is set on
        // it. The bundle held here is left without the flag, and cancel and failure reports keep
        // using it.
        Bundle newBundle = new Bundle(this.bundle);
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("download"), new LoginResultListener(this, newBundle));
    }
}
