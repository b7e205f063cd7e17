package com.r2.diablo.arch.component.maso.core;

import java.io.IOException;

/**
 * An I/O failure of a gateway request, with the gateway's reason code.
 */
public class MasoIOException extends IOException {

    private final int code;

    public MasoIOException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
