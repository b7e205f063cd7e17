package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * The protocol of a request; getProtocol gives the name that the MTOP SDK's ProtocolEnum uses.
 */
public enum ProtocolEnum {
    HTTP("HTTP"),
    HTTPSECURE("HTTPSECURE");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}
