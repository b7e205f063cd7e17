/*
 * Starts a Timer on construction that calls StatisticsManager.flush every flushInterval seconds,
 * first after one interval, skipping while StatisticsManager.active is false; the interval is read
 * once here.
 */
package network.stats;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 统计上报管理
 */
public class FlushTimer {

    public Timer timer = new Timer();
    public TimerTask flushTask;

    {
        flushTask = new TimerTask() {
            @Override
            public void run() {
                if (StatisticsManager.active) {
                    StatisticsManager.flush();
                }
            }
        };
    }

    public FlushTimer() {
        timer.schedule(flushTask, StatisticsManager.flushInterval * 1000, StatisticsManager.flushInterval * 1000);
    }

}
