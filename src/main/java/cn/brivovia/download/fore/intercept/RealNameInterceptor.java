/*
 * Gates a download on the user's real-name and adult status. An intercept call on a bundle without
 * the checked flag starts an asynchronous server query and blocks the download. The parsed reply
 * then does one of three things: it resumes the download through proceed, it starts verification
 * through AccountHelper and queries again on success, or it shows a toast or dialog and records
 * the break through dispatchResult. Each step logs a stat with the shared statInfo map, tagged
 * with the chain's biz name.
 */
package cn.brivovia.download.fore.intercept;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.HashMap;
import java.util.Map;

import account.login2.VerifyCallback;

import app.keys2.BundleUtils2;

import app.download.dialog.RealNameUnadultDialog;

import download.stat.DownloadStat;
import download.stat.RealNameStat;

import log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both fields hold values from the latest intercept call, and the async callbacks read these
 * fields. A later intercept on the same instance replaces them for any callbacks still pending.
 */
public class RealNameInterceptor implements DownloadInterceptor {
    private RealNameInterceptorChain.RealNameRequest chain;
    private Map<String, String> statInfo;

    @Override
    public boolean intercept(Bundle bundle, IResultListener listener, RealNameInterceptorChain.RealNameRequest chain) {
        // Stored before any branch because proceed, called later from the response callback,
        // forwards through this chain.
        this.chain = chain;
        statInfo = chain.getStatExtraInfo();
        if (statInfo == null) {
            statInfo = new HashMap<>();
        }
        statInfo.put("icp_from", chain.getBizName());
        // There are three outcomes. If the flag is present and true, intercept returns false and
        // the download goes on. If the flag is present and false, it returns true and sends no
        // request. If the flag is absent, it starts the query and returns true, and the download
        // is resumed later through proceed.
        if (bundle.containsKey("download_realname_checked_passed")) {
            boolean passed = bundle.getBoolean("download_realname_checked_passed", false);
            if (!passed) {
                return true; // breakup
            }
        } else {
            // 调用实名接口查询
            requestRealNameStatus(new Bundle(bundle), false, listener);
            return true;
        }
        return false;
    }

    /**
     * The flag is false for the first query and true for the query that follows a successful
     * verification. It selects the toast branch in parseRealNameResponse and is logged with each
     * stat. A failed request only records a break and does not call the listener.
     */
    private void requestRealNameStatus(Bundle bundle, boolean h5HasToldMeVerifiedSuccess, IResultListener listener) {
        RealNameStat.logRealNameStat("check_realname_req", null,
                "getRealNameInfo success", h5HasToldMeVerifiedSuccess + "", statInfo);
        NGRequest mtopRequest = NGRequest.createMtop("mtop.selberix.ng.game.discover.user.realname");
        mtopRequest.put("clientInfoParam", AccountHelper.getDeviceInfoParams());
        mtopRequest.execute(new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                RealNameStat.logRealNameStat("check_realname_req_success", null, "getRealNameInfo success", h5HasToldMeVerifiedSuccess + "", statInfo);
                parseRealNameResponse(data, bundle, listener, h5HasToldMeVerifiedSuccess);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                RealNameStat.logRealNameStat("check_realname_req_fail", null,
                        "getRealNameInfo failed " + h5HasToldMeVerifiedSuccess, "" + errorCode, statInfo);
                dispatchResult(bundle, "realNameFail_" + errorCode + "_" + errorMessage);
            }
        });
    }

    /**
     * Decides on three fields in order: isRealName, then isAdult, then isAuthing. A null parse
     * result or a JSONException logs a stat and returns without dispatching and without calling
     * proceed.
     */
    private void parseRealNameResponse(String response, Bundle args, IResultListener listener,
                                       boolean h5HasToldMeVerifiedSuccess) {
        try {
            CheckRealNameData data = CheckRealNameData.parse(new JSONObject(response));
            if (data == null) {
                RealNameStat.logRealNameStat("check_realname_exception", null, "server data is not valid", "" + response, statInfo);
                return;
            }
            if (!data.isRealName) {
                RealNameStat.logRealNameStat("check_realname_unreal", null, "", "", statInfo);
                // H5已通知认证成功，但服务端仍返回未实名
                if (h5HasToldMeVerifiedSuccess) {
                    RealNameStat.logRealNameStat("check_realname_exception", null,
                            "h5 verify suc but server told not real", "" + response, statInfo);
                    ToastUtils.showAppShortMessage("实名检查失败");
                } else {
                    // Verification starts when the reply has an auth URL, or when the account
                    // manager is not in downgrade mode even if the URL is empty. For example, an
                    // empty URL with isDowngrade true falls through to the exception branch.
                    if (!TextUtils.isEmpty(data.nppaAuthUrl) || !AccountHelper.getAccountManager().isDowngrade()) {
                        RealNameStat.logRealNameStat("do_verify_realname", null, "", "", statInfo);
                        AccountHelper.loginByToken(data.nppaAuthUrl, new VerifyCallback() {
                            @Override
                            public void onVerifyCanceled() {
                                RealNameStat.logRealNameStat("verify_realname_block", null,
                                        "h5 verify canceled", "", statInfo);
                                showVerifyCanceledToast();
                                dispatchResult(args, "realName_cancel");
                            }

                            @Override
                            public void onVerifyFailed() {
                                RealNameStat.logRealNameStat("verify_realname_block", null,
                                        "h5 verify failed", "", statInfo);
                                showVerifyFailedToast();
                                dispatchResult(args, "realName_fail");
                            }

                            @Override
                            public void onVerifySuccess() {
                                RealNameStat.logRealNameStat("verify_realname_success", null,
                                        "h5 verify passed", "", statInfo);
                                // Queries again with the same copied bundle and the flag set to
                                // true, so a server that still reports no real name leads to the
                                // toast branch above.
                                requestRealNameStatus(args, true, listener);
                            }
                        });
                    } else {
                        RealNameStat.logRealNameStat("check_realname_exception", null,
                                "server verify url not valid", "" + response, statInfo);
                        dispatchResult(args, "realNameException");
                    }
                }
            } else {
                RealNameStat.logRealNameStat("check_realname_pass", null, "", "", statInfo);
                if (!data.isAdult) {
                    RealNameStat.logRealNameStat("check_realname_adult_unpass", null, "", "", statInfo);
                    // The user has a real name but is not an adult. If isAuthing is true the
                    // verifying dialog is shown, otherwise the dialog that the game is closed to
                    // minors. Both record a break and never call proceed.
                    if (data.isAuthing) {
                        RealNameStat.logRealNameStat("do_show_realname_verifying_dialog", null, "", "", statInfo);
                        showVerifyingDialog(data.userTips);
                        dispatchResult(args, "unAdultAuthing");
                    } else {
                        RealNameStat.logRealNameStat("check_realname_verified", null, "", "", statInfo);
                        RealNameStat.logRealNameStat("do_show_unadult_dialog", null, "", "", statInfo);
                        showUnadultDialog(data.userTips, args);
                        dispatchResult(args, "unAdultVerified");
                    }
                } else {
                    RealNameStat.logRealNameStat("check_realname_adult_pass", null, "real name and adult", "", statInfo);
                    // Sets the game's safety tip type to 4 and writes the wrapper back into the
                    // bundle. Any exception here is swallowed, so proceed still runs.
                    try {
                        DownLoadItemDataWrapper wrapper = args.getParcelable("bundle_download_item_data_wrapper");
                        if (wrapper != null && wrapper.getGame() != null) {
                            wrapper.getGame().base.safetyTipType = 4;
                            args.putParcelable("bundle_download_item_data_wrapper", wrapper);
                        }
                    } catch (Exception ignore) {
                    }
                    proceed(args, listener);
                }
            }
        } catch (JSONException e) {
            RealNameStat.logRealNameStat("check_realname_exception", null, "cookRealNameResponse Exception", "" + e.getMessage(), statInfo);
            Logger2.error(e);
        }
    }

    /**
     * Only records a download-break stat with the result code, the wrapper and the isFromH5 flag.
     * It does not notify the listener, and any failure is swallowed.
     */
    private void dispatchResult(Bundle args, String result) {
        try {
            DownLoadItemDataWrapper wrapper = args.getParcelable("bundle_download_item_data_wrapper");
            boolean isFromH5 = BundleUtils2.getBoolean(args, "isFromH5", false);
            DownloadStat.logDownloadBreak(result, wrapper, null, isFromH5);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the server's userTips, or a default message when it is empty. Confirm only logs a stat
     * and cancel does nothing.
     */
    private void showVerifyingDialog(String userTips) {
        new RealNameUnadultDialog.Builder()
                .setCancelable(true)
                .setContent(TextUtils.isEmpty(userTips) ? "您的实名信息正在认证中，为保护未成年人身心健康成长，根据国家新闻出版署有关规定，暂时不能为您提供游戏服务，敬请谅解！" : userTips)
                .setListener(new RealNameUnadultDialog.Listener() {
                    @Override
                    public void onDialogConfirm() {
                        RealNameStat.logRealNameStat("realname_verifying_dialog_i_known", null, "", "", statInfo);
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                }).show();
    }

    private void showVerifyFailedToast() {
        ToastUtils.showAppShortMessage("实名认证失败");
    }

    private void showVerifyCanceledToast() {
        ToastUtils.showAppShortMessage("实名认证取消");
    }

    /**
     * Works the same way as showVerifyingDialog but uses the default message for a game that is
     * closed to minors.
     */
    private void showUnadultDialog(String userTips, Bundle args) {
        new RealNameUnadultDialog.Builder()
                .setCancelable(true)
                .setContent(TextUtils.isEmpty(userTips) ? "为保护未成年人的身心健康成长，根据国家新闻出版署有关规定，该游戏不对未成年人开放，敬请谅解！" : userTips)
                .setListener(new RealNameUnadultDialog.Listener() {
                    @Override
                    public void onDialogConfirm() {
                        RealNameStat.logRealNameStat("unadult_dialog_i_known", null, "", "", statInfo);
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                }).show();
    }

    @Override
    public void proceed(Bundle bundle, IResultListener resultListener) {
        // The flag makes a later intercept on this bundle return false. The chain receives the
        // wrapper read from the same bundle.
        bundle.putBoolean("download_realname_checked_passed", true);
        chain.proceed(bundle, bundle.getParcelable("bundle_download_item_data_wrapper"), resultListener);
    }

}
