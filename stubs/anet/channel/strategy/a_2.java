// Stand-in for ANet's strategy table (the host strategies the AMDC server sends). The server is
// not part of this build; the table only keeps the protocol set for each host.
package anet.channel.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private final Map<String, ConnProtocol> protocols = new ConcurrentHashMap<>();

    /** Sets the protocol of a host. */
    public void h(String host, ConnProtocol protocol) {
        if (host != null && protocol != null) {
            protocols.put(host, protocol);
        }
    }
}
