package cn.brivovia.library.network.state;

/**
 * Kind of the network the device is on.
 */
public enum NetworkState {
    UNAVAILABLE("unavailable"),
    WIFI("wifi"),
    NET_2G_WAP("2g_wap"),
    NET_2G("2g"),
    NET_3G("3g"),
    NET_4G("4g"),
    NET_5G("5g");

    private final String name;

    NetworkState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        return this != UNAVAILABLE;
    }

    public boolean isWifi() {
        return this == WIFI;
    }

    public boolean isMobileNet() {
        return this != UNAVAILABLE && this != WIFI;
    }
}
