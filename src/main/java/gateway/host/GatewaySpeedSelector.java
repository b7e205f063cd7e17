/*
 * Measures how quickly each gateway host accepts a TCP connection and remembers the hosts ordered
 * fastest first. probeSpeeds connects to every host in MagaManager.fastHostList with a 5-second
 * timeout, sorts them by elapsed milliseconds and saves that order to PreferenceStore; loadCache
 * restores it. pickFastest sorts a caller's list by each host's position in the remembered order
 * and returns the head, or just the first entry when nothing is remembered. The selector is a
 * lazily created singleton; pickFastest, getCachedHosts and the storing step of probeSpeeds hold
 * the instance lock.
 */
package gateway.host;

import com.r2.diablo.arch.component.maso.core.base.MagaManager;

import log.Logger2;
import app.core.support.PreferenceStore;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 探测网关ip速度，对接口的按网关ip速度进行排序
 *
 */
@Deprecated
public class GatewaySpeedSelector {
    private static final String SPEED_CONFIG_KEY = "maso_getway_speed_config";

    /**
     * One probe result: the host string and its connect time in milliseconds, or Long.MAX_VALUE
     * when connecting failed.
     */
    public static class SpeedEntry {
        private String host;
        private long speed;

        public String getHost() {
            return host;
        }

        public long getSpeed() {
            return speed;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }
    }

    public static class SpeedSelectorHolder {
        private static final GatewaySpeedSelector INSTANCE = new GatewaySpeedSelector();

        private SpeedSelectorHolder() {

        }

        public static GatewaySpeedSelector getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Hosts ordered fastest first, from the last probe or the stored cache; empty until either has
     * run.
     */
    private ArrayList<String> speedHosts = new ArrayList<>();

    private GatewaySpeedSelector() {

    }

    public static GatewaySpeedSelector getInstance() {
        return SpeedSelectorHolder.getInstance();
    }


    /**
     * Sorts the caller's list in place and calls get(0) on both paths, so the list must be
     * non-empty. Example: remembered order [b, a] and input [a, b] give [b, a], and b is returned.
     */
    public synchronized String pickFastest(List<String> hosts) {
        if (speedHosts.size() == 0) {
            return hosts.get(0);
        }
        Collections.sort(hosts, new Comparator<String>() {
            @Override
            public int compare(String host1, String host2) {
                if (speedHosts.indexOf(host1) >= 0 && speedHosts.indexOf(host2) >= 0) {
                    return speedHosts.indexOf(host1) - speedHosts.indexOf(host2);
                }
                return 0;
            }
        });
        return hosts.get(0);
    }

    /**
     * Returns the live list, not a copy; probeSpeeds clears and refills whichever list this field
     * holds.
     */
    public synchronized ArrayList<String> getCachedHosts() {
        return speedHosts;
    }

    /**
     * Replaces the remembered order with the list probeSpeeds stored, passing an empty list as the
     * default, and logs each host.
     */
    public void loadCache() {
        speedHosts = PreferenceStore.getInstance().getStringList("maso_getway_speed_config", new ArrayList<String>());
        for (String host : speedHosts) {
            Logger2.log("MasoWaLog", "cached gateway speed:" + host);
        }
    }

    @Deprecated
    public void probeSpeeds() {
        // Connects on the calling thread, one host after another, and each host can block for up
        // to 5 seconds.
        List<String> hosts = MagaManager.INSTANCE.fastHostList;
        List<SpeedEntry> speeds = new ArrayList<>();
        Socket socket = null;
        for (int index = 0, count = hosts.size(); index < count; index++) {
            SpeedEntry entry = new SpeedEntry();
            String host = hosts.get(index);
            entry.setHost(host);
            try {
                InetSocketAddress address;
                // "gw:8080" is split into host gw and port 8080; only the first two parts are
                // used, and a host without a colon gets port 80.
                String[] arr = host.split("\\:");
                if (arr != null && arr.length > 1) {
                    address = new InetSocketAddress(arr[0], new Integer(arr[1]));
                } else {
                    //默认为80
                    address = new InetSocketAddress(host, 80);
                }

                // Wall-clock time around connect and close only.
                long t0 = System.currentTimeMillis();
                socket = new Socket();
                socket.connect(address, 5000);
                socket.close();
                long t1 = System.currentTimeMillis();
                entry.setSpeed(t1 - t0);
            } catch (Throwable err) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
                entry.setSpeed(Long.MAX_VALUE);
                Logger2.log("MasoWaLog", host + "无法连接...");
            }
            speeds.add(entry);
        }


        // Ascending by milliseconds; Long.compare stays correct with Long.MAX_VALUE entries, where
        // subtracting could overflow.
        Collections.sort(speeds, new Comparator<SpeedEntry>() {
            @Override
            public int compare(SpeedEntry first, SpeedEntry second) {
                return Long.compare(first.getSpeed(), second.getSpeed());
            }
        });
        // With an empty host list the previous order and the stored copy stay as they were.
        if (speeds.size() > 0) {
            synchronized (this) {
                PreferenceStore store = PreferenceStore.getInstance();
                speedHosts.clear();
                for (SpeedEntry entry : speeds) {
                    Logger2.log("MasoWaLog", entry.getHost() + ",speed:" + String.valueOf(entry.getSpeed()));

                    speedHosts.add(entry.getHost());
                }
                store.putStringList("maso_getway_speed_config", speedHosts);
            }
        }
    }
}
