/*
 * Handles messages in the initial state. Four ids move the state machine on to state 1 or 3, while
 * id 16777217 stays here and applies the initial player state again. Entering makes the same
 * player call, and exit is empty.
 */
package app.player.state;

import log.Logger2;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

public class InitState implements PlayerState {

    private static final String TAG = "PlayStateManager";

    private MediaPlayerCore player;
    private StateMachine stateMachine;

    public InitState(MediaPlayerCore player, StateMachine stateMachine) {
        this.player = player;
        this.stateMachine = stateMachine;
    }

    @Override
    public void doAction(int msgId) {
        Logger2.log(TAG + " InitState doAction msgId = " + PlayerStateRecorder.getMsgName(msgId));
        switch (msgId) {
            // Calls the player directly, keeping the machine in this state instead of requesting a
            // transition.
            case 16777217:
                player.setInitState();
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
            case 16777252:
                stateMachine.changeState(3, 16777252);
                break;
            // Unknown ids return without effect.
            default:
                return;
        }

    }


    @Override
    public void enter(int msgId) {
        Logger2.log(TAG + " InitState entry");
        player.setInitState();
    }

    @Override
    public void exit() {

    }
}
