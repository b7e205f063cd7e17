package com.r2.diablo.arch.component.oss.sdk;

/**
 * An OSS request that failed on this side: no connection, bad arguments, or cancelled.
 */
public class ClientException extends Exception {

    private boolean canceled;

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause);
        this.canceled = canceled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}
