package cn.gardero.oss.sdk;

/**
 * An OSS request that failed on this side: no connection, bad arguments, or cancelled. The same
 * exception as the OSS SDK's, so its retry policy treats both alike.
 */
public class ClientException extends com.r2.diablo.arch.component.oss.sdk.ClientException {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause, canceled);
    }
}
