/*
 * Counts down on a Handler bound to the looper of the constructing thread. start fixes an absolute
 * stop time on the elapsed-realtime clock and posts a tick. Each handled tick calls onTick with
 * the time left and reschedules itself until the stop time passes, then calls onFinish. The tick
 * body, cancel and start all synchronize on the timer, so once cancel runs, no further callbacks
 * fire.
 */
package ui2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {
    private boolean cancelled = false;

    private final long millisInFuture; // 毫秒数
    private final long countDownInterval; // 时间间隔

    private long stopTime; // 本次timer结束时间

    private static final int MSG_TICK = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                // Time left is measured against the fixed stop time rather than by summing
                // intervals, so delays in message delivery do not accumulate.
                final long millisLeft = stopTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Subtracts the time onTick took. If onTick ran longer than an interval, whole
                    // intervals are added back: with an interval of 1000 and an onTick of 2300 ms,
                    // the delay goes -1300, then -300, then 700.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }

            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        // The stop time is set 20 ms past the requested duration; for example, 3000 becomes 3020.
        this.millisInFuture = millisInFuture + 20;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Clears the cancelled flag so a cancelled timer can be started again, and recomputes stopTime
     * from the current time on each start.
     */
    public final synchronized CountDownTimer start() {
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
