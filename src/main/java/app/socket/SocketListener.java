/*
 * Callbacks SocketClient uses to report open, close, message and error events.
 */
package app.socket;

public interface SocketListener {

    void onSocketOpen();
    void onSocketClose(int code, String reason);
    void onSocketMessage(String message);
    void onSocketError(String message);
}
