package retry;

import cn.selberix.ucc.core.export.constants.Reason;

/**
 * Retry policy of the long connection. After a failure or a drop the channel waits a delay that
 * doubles with each failed attempt, from 1 s up to 64 s; a successful connect resets it. Reasons
 * the user or the server chose (disconnect, no retry, kick-off) get -1: no retry.
 */
public class ReconnectPolicy {

    private static final long BASE_DELAY = 1000;
    private static final int MAX_SHIFT = 6;

    private int attempts = 0;

    public synchronized long getRetryDelay(Reason reason) {
        if (reason == null || reason == Reason.USER_DISCONNECT || reason == Reason.USER_NO_RETRY
                || reason == Reason.KICK_OFF) {
            return -1;
        }
        long delay = BASE_DELAY << Math.min(attempts, MAX_SHIFT);
        attempts++;
        return delay;
    }

    /** Called when the channel is connected again. */
    public synchronized void onConnected() {
        attempts = 0;
    }
}
