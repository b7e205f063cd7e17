/*
 * Contract for one player state: handle messages, run entry and exit.
 */
package app.player.state;

public interface PlayerState {
    void doAction(int msgId);

    void enter(int msgId);

    void exit();
}
