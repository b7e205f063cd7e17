/*
 * Decides from the user's login state whether a download may go on, as the first step of
 * RealNameInterceptorChain. intercept returns false to let the chain continue and true to halt it.
 * For a logged-out user it halts and shows a login dialog. That dialog's LoginDialogListener and
 * LoginResultListener later call back into this instance and read the request and stat map, which
 * every intercept call overwrites. After a successful login, proceed marks the bundle as checked
 * and hands it back to the request.
 */
package cn.brivovia.download.fore.intercept;

import android.os.Bundle;

import bundle.BundleUtils;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import download.stat.DownloadStat;
import download.stat.RealNameStat;
import app.download.dialog.RealNameLoginDialog;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录校验拦截器
 */

public class LoginCheckInterceptor implements DownloadInterceptor {
    private RealNameInterceptorChain.RealNameRequest realNameRequest;
    private Map<String, String> statExtraInfo;//用于统计

    /**
     * These static accessors let the dialog and login listeners reach this instance's stat map and
     * its private report methods.
     */
    public static Map getStatInfo(LoginCheckInterceptor interceptor) {
        return interceptor.statExtraInfo;
    }

    public static void reportWithExtras(LoginCheckInterceptor interceptor, Bundle intent, String action, Map map) {
        interceptor.reportStatWithExtras(intent, action, map);
    }

    public static void reportStatus(LoginCheckInterceptor interceptor, Bundle intent, String action) {
        interceptor.reportStat(intent, action);
    }

    /**
     * Logs a download break for the wrapper stored in the bundle; any exception is swallowed, so
     * statistics never stop the flow.
     */
    private void reportStat(Bundle intent, String action) {
        try {
            DownloadStat.logDownloadBreak(action, (DownLoadItemDataWrapper) intent.getParcelable("bundle_download_item_data_wrapper"), null, BundleUtils.getBoolean(intent, "isFromH5", false));
        } catch (Exception e) {
        }
    }

    private void reportStatWithExtras(Bundle intent, String action, Map<String, String> map) {
        try {
            DownloadStat.logDownloadBreak(action, (DownLoadItemDataWrapper) intent.getParcelable("bundle_download_item_data_wrapper"), map, BundleUtils.getBoolean(intent, "isFromH5", false));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean intercept(final Bundle intent, final IResultListener listener, final RealNameInterceptorChain.RealNameRequest request) {

        realNameRequest = request;

        // When the request gives no stat map, a fresh one is used, so icp_from can always be
        // added.
        statExtraInfo = request.getStatExtraInfo();
        if (statExtraInfo == null) {
            statExtraInfo = new HashMap<>();
        }
        final String bizName = request.getBizName();
        statExtraInfo.put("icp_from", bizName);

        // A bundle that already carries the flag skips the check: true continues the chain, false
        // halts it.
        if (intent.containsKey("download_login_checked_passed")) {
            //已登录校验的
            return !intent.getBoolean("download_login_checked_passed", false);
        }

        if (AccountHelper.getAccountManager().isLogin()) {
            // When the real-name flag is present, the logged-in stat is skipped, yet the chain
            // still continues.
            if (intent.containsKey("download_realname_checked_passed")) {
                return false;
            }
            RealNameStat.logRealNameStat(
                    "check_login_already_logined",
                    null,
                    "",
                    "",
                    statExtraInfo);
            return false;//走下一个拦截器(实名认证拦截器)
        } else {
            RealNameStat.logRealNameStat(
                    "do_show_unlogin_dialog",
                    null,
                    "",
                    "",
                    statExtraInfo);

            new RealNameLoginDialog.Builder()
                    .setCancelable(true)
                    .setListener(new LoginDialogListener(this, intent, listener))
                    .show();

            return true;
        }
    }

    /**
     * Sets the flag so a later intercept with this bundle passes the login step at once.
     */
    @Override
    public void proceed(Bundle extra, final IResultListener listener) {
        extra.putBoolean("download_login_checked_passed", true);
        realNameRequest.proceed(extra, extra.getParcelable("bundle_download_item_data_wrapper"), listener);
    }
}
