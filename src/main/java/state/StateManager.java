package state;

import app.privacy2.AccountState;

/**
 * The app's current privacy state as the privacy proxies read it: whether the user refused the
 * protocol and uses the app in browsing mode. AccountState keeps the stored choice.
 */
public class StateManager {

    private static final StateManager INSTANCE = new StateManager();

    private final State mCurrentState = new State();

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public static class State {

        public boolean isBrowsing() {
            return AccountState.isBrowsing();
        }
    }
}
