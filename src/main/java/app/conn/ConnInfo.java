/*
 * Wraps an optional IpInfo endpoint configuration together with a client id and tag. Each getter
 * answers from the config and falls back to a default when the config is null. Timeouts also fall
 * back when the config reports zero.
 */
package app.conn;

import anet.channel.entity.ConnType;
import app.strategy.IpInfo;

public class ConnInfo {
    public final IpInfo config;
    private String tag;
    private String clientId;
    /**
     * Public counters that start at zero and are not changed by this class.
     */
    public int retryCount = 0;
    public int errorCount = 0;

    public ConnInfo(String clientId, String tag,IpInfo config) {
        this.config = config;
        this.clientId = clientId;
        this.tag = tag;
    }
    /**
     * With no config, the type is the fixed ConnType.d rather than one mapped from a protocol.
     */
    public ConnType getConnType() {
        if (config != null) {
            return ConnType.m(config.getProtocol());
        }
        return ConnType.d;
    }

    public int getConnectTimeout() {
        // A zero timeout in the config counts as unset, so 20000 ms is used instead.
        if(config != null && config.getConnectionTimeout() != 0){
            return config.getConnectionTimeout();
        }
        return 20*1000;
    }

    public int getHeartbeat() {
        // Unlike the timeouts, a zero heartbeat from the config is returned as is; only a missing
        // config yields 45000.
        if (config != null) {
            return config.getHeartbeat();
        }
        return 45*1000;
    }

    public String getClientId() {
        return clientId;
    }

    public String getIp() {
        // With no config the address is null and the port is 0.
        if (config != null) {
            return config.getIp();
        }
        return null;
    }

    public int getPort() {
        if (config != null) {
            return config.getPort();
        }
        return 0;
    }

    public int getReadTimeout() {
        if(config != null && config.getReadTimeout() != 0){
            return config.getReadTimeout();
        }
        return 20*1000;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "ConnInfo [ip=" + this.getIp() + ",port=" + this.getPort() + ",type="
                + this.getConnType() + ",hb" + this.getHeartbeat() + "]";
    }

}
