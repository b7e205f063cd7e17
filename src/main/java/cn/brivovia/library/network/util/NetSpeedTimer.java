package cn.brivovia.library.network.util;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import cn.brivovia.library.network.state.NetworkStateManager;

/**
 * Samples NetSpeed on a timer: first after the delay, then every period (milliseconds).
 */
public class NetSpeedTimer {
    private final Context context;
    private final NetSpeed netSpeed;
    private long delayTime;
    private long periodTime = 1000;
    private Timer timer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed) {
        this.context = context.getApplicationContext();
        this.netSpeed = netSpeed;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public synchronized void startSpeedTimer() {
        if (timer != null) {
            return;
        }
        timer = new Timer("net-speed", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                netSpeed.sample(NetworkStateManager.getNetworkState(context).getName());
            }
        }, delayTime, Math.max(1, periodTime));
    }

    public synchronized void stopSpeedTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
