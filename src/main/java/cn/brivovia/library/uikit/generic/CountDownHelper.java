/*
 * Runs a countdown through a CountDownTimer and turns remaining milliseconds into two-digit clock
 * strings. start stores the duration, startTimer cancels a running timer and builds a new one
 * ticking every 1000 ms, and its callbacks forward ticks and the finish to the current
 * TickListener. The running flag is set by start and cleared by cancel and onFinish, and it
 * decides whether cancel acts. The format methods don't touch the timer.
 */
package cn.brivovia.library.uikit.generic;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ui2.CountDownTimer;

/**
 * 倒计时
 *
 */
public class CountDownHelper {
    /**
     * Above 99 whole hours the hour field shows 99 and the minutes and seconds show 59, so the
     * display stops at 99:59:59.
     */
    private static final int MAX_HOURS = 99;
    private long durationMillis;

    private TickListener listener;

    private boolean running;
    private CountDownTimer timer;

    /**
     * 启动倒计时
     *
     * @param durationMillis 持续时长
     */
    public void start(long durationMillis) {
        this.durationMillis = durationMillis;
        startTimer();
        timer.start();
        this.running = true;
    }

    private void startTimer() {
        cancel();
        this.timer = new CountDownTimer(durationMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read at each callback, so one set after start still receives
                // ticks.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    /**
     * 取消倒计时
     */
    public void cancel() {
        // After onFinish has cleared the flag, this does nothing.
        if (timer != null && this.running) {
            timer.cancel();
            this.running = false;
        }
    }

    /**
     * HH:mm:ss 格式化
     */
    public String formatHms(long millisUntil) {
        // Example: 3,723,000 ms is 1 h 2 min 3 s, which gives 01:02:03.
        return MessageFormat.format("{0}:{1}:{2}", formatHours(millisUntil), formatMinutesPart(millisUntil), formatSecondsPart(millisUntil));
    }

    /**
     * 根据倒计剩余时长拼接剩余时间
     *
     * @return 00:00:00
     * <p>00:03:08</p>
     */
    public String formatDuration(long millisUntil) {
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntil);
        String minutes = formatMinutesPart(millisUntil);
        String seconds = formatSecondsPart(millisUntil);
        // Under one hour the hour field is dropped, so 188,000 ms gives 03:08; hours are not
        // capped here.
        if (hours >= 1) {
            return MessageFormat.format("{0}:{1}:{2}", String.format(Locale.CHINA, "%02d", hours), minutes, seconds);
        } else {
            return MessageFormat.format("{0}:{1}", minutes, seconds);
        }
    }

    public String formatHours(long millisUntil) {
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntil);
        if (hours > MAX_HOURS) {
            return "99";
        }
        return String.format(Locale.CHINA, "%02d", hours);
    }

    public TickListener getListener() {
        return listener;
    }

    public String formatMinutesPart(long millisUntil) {
        // These are the minutes beyond whole hours: for 3,723,000 ms, 62 minus 60 gives 02.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntil) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntil));
        if (TimeUnit.MILLISECONDS.toHours(millisUntil) > MAX_HOURS) {
            minutes = 59;
        }

        return String.format(Locale.CHINA, "%02d", minutes);
    }

    public String formatSecondsPart(long millisUntil) {

        // These are the seconds beyond whole minutes: 3723 minus 62 × 60 gives 03.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntil) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntil));
        if (TimeUnit.MILLISECONDS.toHours(millisUntil) > MAX_HOURS) {
            seconds = 59;
        }

        return String.format(Locale.CHINA, "%02d", seconds);
    }

    /**
     * 毫秒转换分钟
     */
    public String formatTotalMinutes(long millisUntil) {
        // Unlike formatMinutesPart, hours stay in the total, so 3,723,000 ms gives 62.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntil);
        return String.format(Locale.CHINA, "%02d", minutes);
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

}
