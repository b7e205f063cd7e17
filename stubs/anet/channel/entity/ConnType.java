// Stand-in for ANet's connection type, made from a protocol; d is plain HTTP.
package anet.channel.entity;

import anet.channel.strategy.ConnProtocol;

public class ConnType {
    public static final ConnType d = new ConnType("http");

    private final String name;

    private ConnType(String name) {
        this.name = name;
    }

    /** the type of a protocol; null for none */
    public static ConnType m(ConnProtocol protocol) {
        if (protocol == null || protocol.protocol == null) return null;
        return "http".equalsIgnoreCase(protocol.protocol) ? d : new ConnType(protocol.protocol.toLowerCase());
    }

    @Override
    public String toString() {
        return name;
    }
}
