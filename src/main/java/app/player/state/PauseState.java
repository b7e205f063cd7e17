/*
 * Handles player messages while playback is paused. Each listed id maps either to a transition to
 * state 0, 1, 3, 4 or 6, with the id forwarded, or to a direct player call. Entering marks the
 * player paused and clears the window's keep-screen-on flag, and exit does nothing.
 */
package app.player.state;

import android.view.WindowManager;

import app.activity.FrameworkManager;
import log.Logger2;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

public class PauseState implements PlayerState {

    private static final String TAG = "PlayStateManager";

    private MediaPlayerCore player;
    private StateMachine stateMachine;

    public PauseState(MediaPlayerCore player, StateMachine stateMachine) {
        this.player = player;
        this.stateMachine = stateMachine;
    }


    @Override
    public void doAction(int msgId) {
        Logger2.log(TAG + " PauseState doAction msgId = " + PlayerStateRecorder.getMsgName(msgId));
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
            case 16777233:
                stateMachine.changeState(6, 16777233);
                break;
            case 16777236:
                stateMachine.changeState(3, 16777236);
                break;
            // Shows the controls without leaving the paused state.
            case 16777240:
                player.showControls();
                break;
            // Unlike the other cases, this one first asks the state machine for its current state
            // and requests state 4 only when the machine already reports 4; for any other value
            // the message is dropped.
            case 16777241:
                if (stateMachine.getCurrState() == 4) {
                    stateMachine.changeState(4, 16777241);
                }
                break;
            case 16777248:
                stateMachine.changeState(3, 16777248);
                break;
            case 16777250:
                stateMachine.changeState(3, 16777250);
                break;
            case 16777251:
                stateMachine.changeState(0, 16777251);
                break;
            case 16777252:
                stateMachine.changeState(3, 16777252);
                break;
            // Ids outside the list are ignored.
            default:
                break;
        }
    }

    @Override
    public void enter(int msgId) {
        Logger2.log(TAG + " PauseState entry");
        player.setPauseState();
        // Lets the screen turn off while paused; PlayingState sets the flag again when it is
        // entered.
        FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void exit() {

    }
}
