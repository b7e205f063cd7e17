/*
 * Handles messages while the player is preparing, sending the state machine to state 6, 0, 2 or 4
 * depending on the id and forwarding that id. Entering calls setPrepareingState, and exit does
 * nothing.
 */
package app.player.state;

import log.Logger2;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

public class PreparingState implements PlayerState {

    private static final String TAG = "PlayStateManager";

    private MediaPlayerCore player;
    private StateMachine stateMachine;

    public PreparingState(MediaPlayerCore player, StateMachine stateMachine) {
        this.player = player;
        this.stateMachine = stateMachine;
    }


    @Override
    public void doAction(int msgId) {
        Logger2.log(TAG + " PrepareingState doAction msgId = " + PlayerStateRecorder.getMsgName(msgId));
        switch (msgId) {
            // Two ids, 16777222 and 16777251, both request state 0, each passing its own id along.
            case 16777221:
                stateMachine.changeState(6, 16777221);
                break;
            case 16777222:
                stateMachine.changeState(0, 16777222);
                break;
            case 16777224:
                stateMachine.changeState(2, 16777224);
                break;
            case 16777237:
                stateMachine.changeState(4, 16777237);
                break;
            case 16777251:
                stateMachine.changeState(0, 16777251);
                break;
            // Any other id, including ones that the playing state handles, leaves the machine
            // here.
            default:
                break;
        }
    }


    @Override
    public void enter(int msgId) {
        Logger2.log(TAG + " PrepareingState entry");
        player.setPrepareingState();
    }

    @Override
    public void exit() {

    }
}
