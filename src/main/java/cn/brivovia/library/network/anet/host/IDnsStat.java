package cn.brivovia.library.network.anet.host;

/**
 * Statistics of the HTTP DNS lookups.
 */
public interface IDnsStat {
    void statRequestFail(String domain, String ip);

    void statCacheHit(String serverName, String domain, boolean hit);

    void statRequestBegin(String server, String domain);

    void statRequestResult(String server, String domain, String ip);

    void statRequestCode(String server, String request, String num, String response, String code);

    void statDnsDisable();
}
