package app.player.state;

import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;
import log.Logger2;

/**
 * The player's state machine. A message goes to the current state, which may switch to another
 * one: 0 init, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 complete, 6 error. It starts in
 * init.
 */
public class PlayerStateRecorder implements StateMachine {

    private static final String TAG = "PlayStateManager";

    private final PlayerState[] states;
    private int currState = 0;

    public PlayerStateRecorder(MediaPlayerCore player) {
        states = new PlayerState[]{
                new InitState(player, this),
                new PreparingState(player, this),
                new PreparedState(player, this),
                new PlayingState(player, this),
                new PauseState(player, this),
                new CompleteState(player, this),
                new ErrorState(player, this),
        };
    }

    /** Hands msgId to the current state. */
    public void changeState(int msgId) {
        states[currState].doAction(msgId);
    }

    /** Leaves the current state and enters state; an unknown number is ignored. */
    @Override
    public void changeState(int state, int msgId) {
        if (state < 0 || state >= states.length) {
            Logger2.warn(TAG + " unknown state " + state);
            return;
        }
        states[currState].exit();
        currState = state;
        states[state].enter(msgId);
    }

    @Override
    public int getCurrState() {
        return currState;
    }

    /** The message id as logs show it: its number past 0x1000000, e.g. "msg_1". */
    public static String getMsgName(int msgId) {
        return "msg_" + (msgId - 0x1000000);
    }
}
