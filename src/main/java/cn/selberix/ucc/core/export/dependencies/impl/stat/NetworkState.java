package cn.selberix.ucc.core.export.dependencies.impl.stat;

/**
 * Kind of the network the device is on, with the detail (apn or "wifi") and the operator name of
 * the latest query.
 */
public enum NetworkState {
    UNAVAILABLE("unavailable"),
    WIFI("wifi"),
    NET_2G_WAP("2g_wap"),
    NET_2G("2g"),
    NET_3G("3g"),
    NET_4G("4g");

    private final String name;
    private volatile String extra;
    private volatile String operator;

    NetworkState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
