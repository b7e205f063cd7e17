package cn.brivovia.library.network.anet.host;

/**
 * Holds the app's DNS statistics; the lookups report through get().
 */
public class NGDnsStat {
    private static volatile IDnsStat sDnsStat;

    public static void setDnsStat(IDnsStat dnsStat) {
        sDnsStat = dnsStat;
    }

    /** The statistics set by the app, or null. */
    public static IDnsStat get() {
        return sDnsStat;
    }
}
