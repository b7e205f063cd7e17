/*
 * Names network types two ways: string labels for each kind, and a separate set of integer codes.
 */
package app.network;

public class NetworkConstants {
    /**
     * 未知类型
     */
    public static final String UNKNOWN = "unknown";
    /**
     * wifi
     */
    public static final String WIFI = "wifi";
    /**
     * 2G
     */
    public static final String NET_2G = "2G";
    /**
     * 3g
     */
    public static final String NET_3G = "3G";
    /**
     * 4g
     */
    public static final String NET_4G = "4G";

    /**
     * 2G cmwap
     */
    public static final String NET_2G_CMWAP = "cmwap";
    /**
     * 2G cmnet
     */
    public static final String NET_2G_CMNET = "cmnet";
    /**
     * The integer codes do not follow network generation: wifi is 2, 4G is 1 and 2G is 4. Ranking
     * networks by comparing these numbers gives wrong results.
     */
    public static final int NET_OTHER_INT = 0;
    public static final int NET_4G_INT = 1;
    public static final int NET_WIFI_INT = 2;
    public static final int NET_3G_INT = 3;
    public static final int NET_2G_INT = 4;
}
