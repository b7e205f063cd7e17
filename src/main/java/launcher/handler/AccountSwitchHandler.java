package launcher.handler;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;

import game.launch.LaunchChain;

/**
 * Picks how the game is started. Only a game on the v3 list, with the user signed in, gets the
 * signed-in account handed over (launch mode v3); any other game is started as it is.
 */
public class AccountSwitchHandler extends LaunchHandler {

    @Override
    public boolean handle(LaunchChain chain, OpenGameParams params) {
        onHandlerEnter(params, getName(params), "support:" + params.supportStartType);
        boolean v3 = params.supportStartType == OpenGameParams.TYPE_SUPPORT_V3_COLD_SWITCH;
        if (v3 && AccountHelper.getAccountManager().isLogin()) {
            params.updateLaunchMode(OpenGameParams.OpenGameState.LAUNCH_MODE_V_3_COLD_SWITCH);
            return chain.proceed(params);
        }
        params.updateLaunchMode(OpenGameParams.OpenGameState.LAUNCH_MODE_V_0);
        return launchDirectly(params);
    }

    @Override
    public String getName(OpenGameParams params) {
        return "AccountSwitchHandler";
    }
}
