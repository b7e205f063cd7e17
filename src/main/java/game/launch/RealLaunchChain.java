package game.launch;

import java.util.List;

import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;

import launcher.handler.LaunchHandler;

/**
 * Runs the handlers in order from index; each gets a chain that starts at the one after it.
 */
public class RealLaunchChain implements LaunchChain {

    private final List<LaunchHandler> handlers;
    private final int index;

    public RealLaunchChain(List<LaunchHandler> handlers, int index) {
        this.handlers = handlers;
        this.index = index;
    }

    @Override
    public boolean proceed(OpenGameParams params) {
        if (handlers == null || index >= handlers.size()) {
            return false;
        }
        return handlers.get(index).handle(new RealLaunchChain(handlers, index + 1), params);
    }
}
