// Stand-in for ANet's connection protocol of a host (http, https, http2...).
package anet.channel.strategy;

public class ConnProtocol {
    public final String protocol;

    private ConnProtocol(String protocol) {
        this.protocol = protocol;
    }

    public static ConnProtocol valueOf(String protocol) {
        return protocol == null ? null : new ConnProtocol(protocol);
    }

    @Override
    public String toString() {
        return protocol;
    }
}
