package wshandshake;

/**
 * The server's answer to a WebSocket opening handshake, as handed to BaseWebSocket.onOpen.
 */
public class HandshakeInfo {

    private final int httpStatus;
    private final String httpStatusMessage;

    public HandshakeInfo(int httpStatus, String httpStatusMessage) {
        this.httpStatus = httpStatus;
        this.httpStatusMessage = httpStatusMessage;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getHttpStatusMessage() {
        return httpStatusMessage;
    }
}
