package launcher.handler;

import cn.brivovia.gamemanager.business.common.game.launcher.LaunchStatReporter;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;
import cn.brivovia.gamemanager.business.common.game.launcher.vcode.VcodeModel;
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.QueryLoginSessionVCodeRespBean;

import game.launch.LaunchChain;
import login.VCodeCallback;

/**
 * Takes the result of the SMS identity page (the ticket is the request id VCodeHandler sent): on
 * success the login code is asked for again and the start goes on; otherwise it ends. With no
 * identity result there is nothing to do here.
 */
public class SmsIdentifyHandler extends LaunchHandler {

    /** The scene of a code asked for after the identity check passed. */
    private static final int SCENE_IDENTIFIED = 1;

    @Override
    public boolean handle(final LaunchChain chain, final OpenGameParams params) {
        onHandlerEnter(params, getName(params), null);
        final OpenGameParams.SmsIdentifyResult result = params.smsIdentifyResult;
        if (result == null) {
            return chain.proceed(params);
        }
        params.smsIdentifyResult = null;
        if (!result.identifyResult) {
            LaunchStatReporter.reportIdentifyResult(params, "identify_fail", result.errCode, result.errMsg);
            onLaunchFailed(params, true, "identify_failed", result.errMsg);
            return true;
        }
        LaunchStatReporter.reportIdentifyResult(params, "identify_success", null, null);
        params.openGameState.needCheckSmsIdentity = false;
        new VcodeModel().getLoginUcidVcode(params.ucid, params.accountId, result.identifyTicket, SCENE_IDENTIFIED,
                params.gameId, params.pkgName, params.gameVer, new VCodeCallback() {
                    @Override
                    public void onResult(String msg, String code) {
                        onError(params, msg, code);
                    }

                    @Override
                    public void onVCodeQueried(QueryLoginSessionVCodeRespBean vCodeCro) {
                        if (vCodeCro == null || vCodeCro.verifyCode == null || vCodeCro.verifyCode.isEmpty()) {
                            onLaunchFailed(params, true, "get_vcode_failed", "verifyCode==null");
                            return;
                        }
                        params.openGameState.vCode = vCodeCro.verifyCode;
                        params.openGameState.isSupportCpAccSwitch = vCodeCro.isSupportCpAccSwitch;
                        chain.proceed(params);
                    }
                });
        return true;
    }

    @Override
    public String getName(OpenGameParams params) {
        return "SmsIdentifyHandler";
    }
}
