/*
 * Reports a core_alive technical event up to three times after the singleton is created, comparing
 * the current time with the last main launch time saved in key-value storage. Creation happens
 * lazily on the first getInstance call. If the alive-stat switch is on, the constructor starts a
 * countdown timer that ticks every minute, and each of the first three ticks classifies the gap as
 * same_day or different_day and logs it.
 */
package app.stat4;

import android.os.CountDownTimer;

import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

import account.FeatureSwitch;
import log.Logger2;
import app.prefs2.SdkEnvironment;

/**
 * 统计策略相关数据
 */
public class AliveStat {

    private static final long TICK_INTERVAL_MS = 60 * 1000L;
    /**
     * Counts handled ticks, including ticks that found no saved launch time; once it reaches 3,
     * later ticks do nothing.
     */
    private int tickCount = 0;

    public static AliveStat getInstance() {
        return AliveHolder.getInstance();
    }


    /**
     * Failures while building or committing the event are logged and swallowed. k3 is the
     * foreground state as a Boolean only when the foreground check switch is on, and the string
     * unknown otherwise.
     */
    public void reportAlive(String type, int dayDiff, long timeDiff, int tickCount) {
        try {
            BizLogBuilder2.makeTech("core_alive")
                    .setArgs("k1", FeatureSwitch.getInstance().getAliveTag())
                    .setArgs("k2", type)
                    .setArgs("k3", FeatureSwitch.getInstance().isForegroundCheckEnabled() ? Boolean.valueOf(ActivityStatusManager.getInstance().isAppForeground()) : "unknown")
                    .setArgs("k4", dayDiff)//相差天数
                    .setArgs("k5", String.valueOf(timeDiff))//相差时间
                    .setArgs("k6", String.valueOf(tickCount))//tick次数
                    .commit();
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    //同一天：same_day  跨天：different_day
    public static class AliveHolder {
        private static final AliveStat INSTANCE = new AliveStat();

        private AliveHolder() {
        }

        public static AliveStat getInstance() {
            return INSTANCE;
        }
    }

    private AliveStat() {
        if (FeatureSwitch.getInstance().isAliveStatEnabled()) {
            // The timer serves only as a repeating one-minute tick over Integer.MAX_VALUE ms,
            // about 24.8 days; its Handler binds to the thread that first calls getInstance, so
            // that thread needs a Looper.
            new CountDownTimer(Integer.MAX_VALUE, TICK_INTERVAL_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (tickCount < 3) {
                        tickCount += 1;

                        long lastMainLaunchTime = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_main_launch_time", 0L);
                        // The stored default of 0 means no launch time was saved, so the tick is
                        // used up without a report.
                        if (lastMainLaunchTime > 0) {

                            long timeDiff = System.currentTimeMillis() - lastMainLaunchTime;
                            if (TimeUtils2.isToday(lastMainLaunchTime)) {
                                reportAlive("same_day", 0, timeDiff, tickCount);
                            } else {
                                // A non-positive gap on a different day, such as a saved launch
                                // time later than the current clock, is not reported.
                                if (timeDiff > 0) {
                                    // Whole days, truncated: e.g. a gap of 30 hours, 108,000,000
                                    // ms, gives 1.
                                    int dayDiff = (int) (timeDiff / (1000 * 60 * 60 * 24));
                                    reportAlive("different_day", dayDiff, timeDiff, tickCount);
                                }
                            }
                        }

                    }


                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

}
