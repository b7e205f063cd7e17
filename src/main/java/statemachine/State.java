package statemachine;

import android.os.Message;

/**
 * A state of a {@link MessageDispatcher} that does nothing on entry and exit and handles no
 * message; a state overrides what it needs. Its name is its class name.
 */
public class State implements IState {

    @Override
    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }
}
