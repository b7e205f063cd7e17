package speed;

import anet.channel.monitor.NetworkSpeed;

/**
 * Told by {@link BandwidthMonitor} when the measured network speed turns slow or fast.
 */
public interface BandwidthListener {
    void onSpeedChanged(NetworkSpeed speed);
}
