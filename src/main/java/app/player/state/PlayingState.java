/*
 * Handles player messages during playback. For most ids it moves the state machine to state 0, 1,
 * 4, 5 or 6; for the rest it refreshes the player's playing state in place. Entering picks a
 * player update from the id it receives and sets the window's keep-screen-on flag, which the
 * complete and pause states clear again.
 */
package app.player.state;

import android.view.WindowManager;

import app.activity.FrameworkManager;
import log.Logger2;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

public class PlayingState implements PlayerState {

    private static final String TAG = "PlayStateManager";

    private MediaPlayerCore player;
    private StateMachine stateMachine;

    public PlayingState(MediaPlayerCore player, StateMachine stateMachine) {
        this.player = player;
        this.stateMachine = stateMachine;
    }


    @Override
    public void doAction(int msgId) {
        Logger2.log(TAG + " PlayingState doAction msgId = " + PlayerStateRecorder.getMsgName(msgId));
        switch (msgId) {
            case 16777217:
                stateMachine.changeState(0, 16777217);
                break;
            case 16777218:
                stateMachine.changeState(4, 16777218);
                break;
            case 16777220:
                stateMachine.changeState(1, 16777220);
                break;
            case 16777223:
                stateMachine.changeState(4, 16777223);
                break;
            // Ids 16777224 and 16777248 apply setPlayState again without a transition.
            case 16777224:
                player.setPlayState();
                break;
            case 16777233:
                stateMachine.changeState(6, 16777233);
                break;
            case 16777234:
                stateMachine.changeState(5, 16777234);
                break;
            case 16777235:
                stateMachine.changeState(4, 16777235);
                break;
            case 16777237:
                stateMachine.changeState(4, 16777237);
                break;
            // Refreshes only when the state machine reports state 3; for any other current state
            // this id does nothing.
            case 16777241:
                if (stateMachine.getCurrState() == 3) {
                    player.setPlayState();
                }
                break;
            case 16777248:
                player.setPlayState();
                break;
            case 16777251:
                stateMachine.changeState(0, 16777251);
                break;
            // Other ids are ignored.
            default:
                break;
        }
    }

    @Override
    public void enter(int msgId) {
        Logger2.log(TAG + " PlayingState entry");
        // The id given to enter chooses the update: 16777250 calls setDanmakuContinueStatus,
        // 16777252 calls setRePlayState, and any other id falls back to setPlayState.
        if (msgId == 16777250) {
            player.setDanmakuContinueStatus();
        } else if (msgId == 16777252) {
            player.setRePlayState();
        } else {
            player.setPlayState();
        }
        FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void exit() {

    }
}
