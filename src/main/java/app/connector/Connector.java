package app.connector;

/**
 * The MQTT endpoint to connect to: its protocol ("tcp" or "ssl") and, for ssl, the CA
 * certificate (PEM text) the server is checked against.
 */
public class Connector {

    private final String protocol;
    private final String caCert;

    public Connector(String protocol, String caCert) {
        this.protocol = protocol;
        this.caCert = caCert;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getCaCert() {
        return caCert;
    }
}
