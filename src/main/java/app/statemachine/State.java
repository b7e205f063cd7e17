package app.statemachine;

import android.os.Message;

/**
 * The interface for implementing states in a state machine.
 */
public interface State {

    /** Returned value from {@link #processMessage} causing message to be considered handled. */
    boolean HANDLED = true;
    /** Returned value from {@link #processMessage} not causing message to be considered handled. */
    boolean NOT_HANDLED = false;

    /**
     * Returns name of state.
     */
    String getName();

    /**
     * Called when the state is entered.
     */
    void enter();

    /**
     * Called when the state is exited.
     */
    void exit();

    /**
     * Process the message. If this state will not
     * process the message it should return NOT_HANDLED or
     * HANDLED otherwise. The semantics of
     * NOT_HANDLED are that the state should send the message
     * to the parents of this state. The semantics of
     * HANDLED are that processing is complete and the
     * message was handled.
     *
     * @param msg to process
     * @return HANDLED if message has been processed
     */
    boolean processMessage(Message msg);
}
