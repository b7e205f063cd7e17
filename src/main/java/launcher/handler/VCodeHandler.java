/*
 * Fetches the login vcode for a game launch and decides how the launch chain continues. handle()
 * records the installed game's version name, tags the request with a random UUID and asks
 * VcodeModel asynchronously. Then it returns true so the chain waits for the callback. On success
 * the vcode is stored in openGameState and the chain proceeds. If identity must be checked, the
 * parameters are parked under the request id and a browser dialog is opened instead. Errors and
 * empty replies end as launch failures. In the sandbox with no logged-in account, the fetch is
 * skipped and the chain proceeds directly.
 */
package launcher.handler;

import android.text.TextUtils;
import android.util.Log;

import app.configs.RemoteConfig;
import log.Logger;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.game.launcher.LaunchStatReporter;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameLauncher;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;
import cn.brivovia.gamemanager.business.common.game.launcher.vcode.VcodeModel;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.PackageInfoHelper;
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.QueryLoginSessionVCodeRespBean;

import com.r2.diablo.arch.component.navigation.Navigation;

import game.launch.LaunchChain;
import login.VCodeCallback;
import track.metalog.SpmEventBuilder;

import java.util.UUID;

public class VCodeHandler extends LaunchHandler {

    public VCodeHandler() {

    }

    /**
     * Static entry point so the anonymous callback can reach the private dialog method.
     */
    public static void runShowIdentityDialog(VCodeHandler handler, String token, String requestId) {
        handler.showIdentityDialog(token, requestId);
    }

    /**
     * Builds the identity-check page URL and opens it in the in-app browser as a dialog. With
     * token "abc" and requestId "r1" the query is
     * ?authenticateWay=1&windowFeature=dialog&token=abc&ticket=r1. Path comes from remote config
     * key sms_identity_uri, with /nine/game/check/identity as default. Loading is hidden before
     * navigation so the dialog is not covered.
     */
    private void showIdentityDialog(String token, String requestId) {
        String host = NGHost.H5_SERVICE.getHost();
        String path = RemoteConfig.getInstance().getValueOrDefault("sms_identity_uri", "/nine/game/check/identity");
        StringBuilder dlgUrl = new StringBuilder(host + path);
        dlgUrl.append("?authenticateWay=1");
        dlgUrl.append("&windowFeature=dialog");
        dlgUrl.append("&token=");
        dlgUrl.append(token);
        dlgUrl.append("&ticket=");
        dlgUrl.append(requestId);

        hideLoading();
        Navigation.jumpTo(PageRouterMapping.BROWSER, new BundleBuilder2().putBoolean("dlg_mode", true).putBoolean("enable_show_loading_view", false).putString("url", dlgUrl.toString()).build());
        Logger.info(tag + "getUcidVcode#step 2: jumpToIdentityWebDlgUrl:" + dlgUrl.toString());
    }

    /**
     * 埋点上报：获取 vcode 前
     */
    private void reportBeforeVcodeEvent(OpenGameParams params) {
        // The game id is sent both as game_id and as k1.
        new SpmEventBuilder()
                .addSpmB("open_game")
                .addSpmC("before")
                .addSpmD("0")
                .add("item_name", "open_game")
                .add("game_id", params.gameId)
                .add("k1", params.gameId)
                .add("k2", params.taskId)
                .commitToWidgetClick();
    }

    /**
     * Always returns true: the chain is either proceeded synchronously here or later from the
     * callback.
     */
    @Override
    public boolean handle(LaunchChain chain, OpenGameParams params) {
        // Sandbox launches without a logged-in account skip the vcode fetch entirely.
        if (params.isSandbox && !AccountHelper.getAccountManager().isLogin()) {
            Logger.info(tag + "#getUcidVcode# - 无登录态");
            chain.proceed(params);
        } else {
            String gameVer = PackageInfoHelper.getVersionNameByPackage(params.getApplicationContext(), params.pkgName);
            params.gameVer = gameVer;
            // Request id used both in the vcode query and as the ticket that parks these params
            // for the identity check.
            final String requestId = UUID.randomUUID().toString();
            Logger.info(tag + "#getUcidVcode# - gameVer:" + gameVer + " ucid:" + params.ucid);
            VcodeModel vcodeModel = new VcodeModel();
            vcodeModel.getLoginUcidVcode(params.ucid, params.accountId, requestId, 0, params.gameId, params.pkgName, gameVer, new VCodeCallback() {
                @Override
                public void onResult(String msg, String code) {
                    Logger.error(tag + "getUcidVcode#errorMsg:" + msg + " errorCode：" + code);
                    Log.e("vmos#open#", "getUcidVcode#errorMsg:" + msg + " errorCode：" + code);
                    hideLoading();
                    // Code "0" is shown with a fixed network-error text instead of the server
                    // message.
                    if (TextUtils.equals(code, "0")) {
                        onError(params, "网络竟然崩溃了", code);
                    } else {
                        onError(params, msg, code);
                    }
                }

                @Override
                public void onVCodeQueried(QueryLoginSessionVCodeRespBean vCodeCro) {
                    // A null reply is treated as a failed vcode fetch.
                    if (vCodeCro == null) {
                        onLaunchFailed(params, true, "get_vcode_failed", "vCodeCro==null");
                        return;
                    }
                    Logger.info(tag + "getVcode#step 1: needCheckIdentity:" + vCodeCro.needCheckIdentity + " hasVerifyCode:" + !TextUtils.isEmpty(vCodeCro.verifyCode));
                    //step 1: 确定是否需要身份验证
                    if (vCodeCro.needCheckIdentity) {
                        //打开身份验证页面
                        params.openGameState.needCheckSmsIdentity = true;
                        // The chain is not proceeded on this path; params stay retrievable under
                        // requestId while the identity dialog is shown.
                        OpenGameLauncher.putParams(requestId, params);
                        runShowIdentityDialog(VCodeHandler.this, vCodeCro.token, requestId);
                        LaunchStatReporter.reportIdentifyResult(params, "identify_start", null, null);
                        return;
                    }

                    // Checked only after the identity branch, since a reply that needs identity
                    // checking can carry no vcode.
                    if (TextUtils.isEmpty(vCodeCro.verifyCode)) {
                        onLaunchFailed(params, true, "get_vcode_failed", "verifyCode==null");
                        return;
                    }
                    // V3ColdLauncherHandler reads this vcode as the token in its login message.
                    params.openGameState.vCode = vCodeCro.verifyCode;
                    params.openGameState.isSupportCpAccSwitch = vCodeCro.isSupportCpAccSwitch;
                    chain.proceed(params);
                }
            });
        }

        return true;
    }

    @Override
    public String getName(OpenGameParams params) {
        return "VCodeHandler";
    }
}
