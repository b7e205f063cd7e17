/*
 * Lets states request a transition, tagged with the triggering message id.
 */
package app.player.state;

public interface StateMachine {
    void changeState(int state, int msgId);

    int getCurrState();
}
