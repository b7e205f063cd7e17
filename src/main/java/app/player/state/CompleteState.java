/*
 * Handles player messages in the completed state. Most ids ask the state machine to switch to
 * state 0, 1 or 3, passing the triggering id along, while one id only shows the controls again.
 * Entering updates the player view and clears the window's keep-screen-on flag so the display can
 * turn off again.
 */
package app.player.state;

import android.view.WindowManager;

import app.activity.FrameworkManager;
import log.Logger2;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

public class CompleteState implements PlayerState {

    private static final String TAG = "PlayStateManager";

    private MediaPlayerCore player;
    private StateMachine stateMachine;

    public CompleteState(MediaPlayerCore player, StateMachine stateMachine) {
        this.player = player;
        this.stateMachine = stateMachine;
    }


    @Override
    public void doAction(int msgId) {
        Logger2.log(TAG + " CompleteState doAction msgId = " + PlayerStateRecorder.getMsgName(msgId));
        switch (msgId) {
            case 16777217:
                stateMachine.changeState(0, 16777217);
                break;
            case 16777218:
                stateMachine.changeState(3, 16777218);
                break;
            case 16777220:
                stateMachine.changeState(1, 16777220);
                break;
            case 16777223:
                stateMachine.changeState(3, 16777223);
                break;
            case 16777240:
                player.showControls();
                break;
            case 16777248:
                stateMachine.changeState(3, 16777248);
                break;
            case 16777251:
                stateMachine.changeState(0, 16777251);
                break;
            case 16777252:
                stateMachine.changeState(3, 16777252);
                break;
            // Any other id is ignored, leaving the machine in this state.
            default:
                break;
        }
    }

    @Override
    public void enter(int msgId) {
        Logger2.log(TAG + " CompleteState entry");
        player.setCompleteState();
        // This runs on every entry into the state, and PlayingState adds the same flag back when
        // it is entered.
        FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void exit() {

    }
}
