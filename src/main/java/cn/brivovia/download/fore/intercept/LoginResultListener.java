/*
 * Reacts to the outcome of the login started from the dialog, and each outcome logs its own
 * real-name stat with the interceptor's stat map. Cancel and failure also report a download break
 * on the original bundle. Success calls the interceptor's proceed with the copied bundle and the
 * listener first given to intercept, which resumes the download.
 */
package cn.brivovia.download.fore.intercept;

import android.os.Bundle;

import download.stat.RealNameStat;
import account.login2.LoginCallback2;

import java.util.HashMap;
import java.util.Map;

public class LoginResultListener implements LoginCallback2 {
    public final LoginDialogListener dialogListener;
    public final Bundle bundle;

    public LoginResultListener(LoginDialogListener dialogListener, Bundle newBundle) {
        this.dialogListener = dialogListener;
        this.bundle = newBundle;
    }

    @Override
    public void onLoginCancel() {
        RealNameStat.logRealNameStat(
                "realname_unlogin_login_cancel",
                null,
                "",
                "",
                LoginCheckInterceptor.getStatInfo(this.dialogListener.interceptor));

        LoginCheckInterceptor.reportStatus(this.dialogListener.interceptor, this.dialogListener.bundle, "loginCancel");
    }

    @Override
    public void onLoginFailed(String action, int code, String msg) {
        RealNameStat.logRealNameStat(
                "realname_unlogin_login_fail",
                null,
                "",
                "",
                LoginCheckInterceptor.getStatInfo(this.dialogListener.interceptor));

        // The map ends with a single entry under k1: msg when it is non-null, else the code as
        // text; for example, code 500 with a null msg gives "500".
        Map extras = new HashMap<>(2);
        extras.put("k1", "" + code);
        if (msg != null) {
            extras.put("k1", msg);
        }
        LoginCheckInterceptor.reportWithExtras(this.dialogListener.interceptor, this.dialogListener.bundle, "loginFailed", extras);
    }

    @Override
    public void onLoginSucceed() {
        RealNameStat.logRealNameStat(
                "realname_unlogin_login_suc",
                null,
                "",
                "",
                LoginCheckInterceptor.getStatInfo(this.dialogListener.interceptor));

        this.dialogListener.interceptor.proceed(this.bundle, this.dialogListener.listener);
    }
}
