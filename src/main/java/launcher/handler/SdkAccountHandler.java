package launcher.handler;

import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;

import game.launch.LaunchChain;

/**
 * Compares the account signed in inside the game, where known, with the one being handed over.
 */
public class SdkAccountHandler extends LaunchHandler {

    @Override
    public boolean handle(LaunchChain chain, OpenGameParams params) {
        onHandlerEnter(params, getName(params), null);
        int state;
        if (!params.isSdkAccountValid()) {
            state = OpenGameParams.OpenGameState.UCID_STATE_SDK_UNLOGIN;
        } else if (params.sdkAccount.sdkUcid == params.ucid) {
            state = OpenGameParams.OpenGameState.UCID_STATE_SAME;
        } else {
            state = OpenGameParams.OpenGameState.UCID_STATE_DIFFERENT;
        }
        params.updateUcidState(state);
        return chain.proceed(params);
    }

    @Override
    public String getName(OpenGameParams params) {
        return "SdkAccountHandler";
    }
}
