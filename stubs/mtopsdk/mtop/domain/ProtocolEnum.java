// Stand-in for the MTOP SDK's protocols; the stand-in transport always uses the configured base URL.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP("http://"), HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) { this.protocol = protocol; }

    public String getProtocol() { return protocol; }
}
