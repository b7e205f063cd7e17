/*
 * Reacts to player messages after a playback error. It sends the state machine to state 0 for id
 * 16777217 and to state 1 for the five other listed ids, forwarding the id each time. Entering
 * only updates the player through setPlayErrState, and exit does nothing.
 */
package app.player.state;

import log.Logger2;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

public class ErrorState implements PlayerState {
    private static final String TAG = "PlayStateManager";

    private MediaPlayerCore player;
    private StateMachine stateMachine;

    public ErrorState(MediaPlayerCore player, StateMachine stateMachine) {
        this.player = player;
        this.stateMachine = stateMachine;
    }

    @Override
    public void doAction(int msgId) {
        Logger2.log(TAG + " ErrorState doAction msgId = " + PlayerStateRecorder.getMsgName(msgId));
        // With no default branch, an id that matches no case leaves the state unchanged and makes
        // no player call.
        switch(msgId) {
            case 16777217:
                stateMachine.changeState(0, 16777217);
                break;
            case 16777218:
                stateMachine.changeState(1, 16777218);
                break;
            case 16777220:
                stateMachine.changeState(1, 16777220);
                break;
            case 16777223:
                stateMachine.changeState(1, 16777223);
                break;
            case 16777238:
                stateMachine.changeState(1, 16777238);
                break;
            case 16777239:
                stateMachine.changeState(1, 16777239);
                break;

        }
    }

    @Override
    public void enter(int msgId) {
        Logger2.log(TAG + " ErrorState entry");
        player.setPlayErrState();
    }

    @Override
    public void exit() {

    }
}
