package connector;

/**
 * One address of the long connection service, as the dispatch service hands it out, with the
 * protocol and CA certificate of app.connector.Connector. The channel connects to it;
 * ConnectingState tries the connectors of a list one after the other.
 */
public class Connector extends app.connector.Connector {

    private final String address;

    public Connector(String address, String protocol, String caCert) {
        super(protocol, caCert);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "Connector{address=" + address + ", protocol=" + getProtocol() + '}';
    }
}
