package app.strategy;

import anet.channel.strategy.ConnProtocol;

/**
 * One way to reach a host that the strategy service chose: address, port, protocol and the
 * timeouts to use. Times are in ms; 0 means unset.
 */
public interface IpInfo {

    String getIp();

    int getPort();

    ConnProtocol getProtocol();

    int getConnectionTimeout();

    int getReadTimeout();

    int getHeartbeat();

    /** Where the address came from; 1 is the local DNS rather than the strategy server. */
    int getIpSource();
}
