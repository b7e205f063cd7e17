/*
 * Waits in the prepared state for one of two messages: id 16777249 asks the state machine for
 * state 3, and id 16777251 asks for state 0, each forwarding the id. Entering calls
 * setPreparedState, every other id returns at once, and exit does nothing.
 */
package app.player.state;

import log.Logger2;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

public class PreparedState implements PlayerState {

    private static final String TAG = "PlayStateManager";

    private MediaPlayerCore player;
    private StateMachine stateMachine;

    public PreparedState(MediaPlayerCore player, StateMachine stateMachine) {
        this.player = player;
        this.stateMachine = stateMachine;
    }


    @Override
    public void doAction(int msgId) {
        Logger2.log(TAG + " PreparedState doAction msgId = " + PlayerStateRecorder.getMsgName(msgId));
        switch (msgId) {
            case 16777249:
                stateMachine.changeState(3, 16777249);
                break;
            case 16777251:
                stateMachine.changeState(0, 16777251);
                break;
            default:
                return;
        }
    }


    @Override
    public void enter(int msgId) {
        Logger2.log(TAG + " PreparedState entry");
        player.setPreparedState();
    }

    @Override
    public void exit() {

    }
}
