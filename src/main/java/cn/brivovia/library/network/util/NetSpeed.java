package cn.brivovia.library.network.util;

import android.net.TrafficStats;

/**
 * Download speed of the device, measured from the received-byte counter between two samples
 * (see NetSpeedTimer), in KB/s.
 */
public class NetSpeed {
    private static final NetSpeed INSTANCE = new NetSpeed();

    private long lastBytes = -1;
    private long lastTime;
    private volatile long currentSpeed;
    private volatile long maxSpeed;
    private volatile String lastNetworkType = "";

    public static NetSpeed getInstance() {
        return INSTANCE;
    }

    /** Takes one sample; the speed is the bytes received since the previous one. */
    public synchronized void sample(String networkType) {
        long bytes = TrafficStats.getTotalRxBytes();
        long now = System.currentTimeMillis();
        if (networkType != null) {
            lastNetworkType = networkType;
        }
        if (bytes < 0) {
            return;
        }
        if (lastBytes >= 0 && now > lastTime) {
            currentSpeed = (bytes - lastBytes) * 1000 / (now - lastTime) / 1024;
            if (currentSpeed > maxSpeed) {
                maxSpeed = currentSpeed;
            }
        }
        lastBytes = bytes;
        lastTime = now;
    }

    public long getCurrentSpeed() {
        return currentSpeed;
    }

    public long getMaxSpeed() {
        return maxSpeed;
    }

    public String getLastNetworkType() {
        return lastNetworkType;
    }
}
