package game.launch;

import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;

/**
 * The rest of a game start: a handler calls proceed to hand the params to the next handler.
 */
public interface LaunchChain {

    /**
     * @return true when a handler took the start in hand (started the game, failed it or is
     * waiting on the user)
     */
    boolean proceed(OpenGameParams params);
}
