package launcher.handler;

import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;

import game.launch.LaunchChain;

/**
 * Last step: no handler before it started the game, so it is started as it is.
 */
public class ResultHandler extends LaunchHandler {

    @Override
    public boolean handle(LaunchChain chain, OpenGameParams params) {
        onHandlerEnter(params, getName(params), null);
        return launchDirectly(params);
    }

    @Override
    public String getName(OpenGameParams params) {
        return "ResultHandler";
    }
}
