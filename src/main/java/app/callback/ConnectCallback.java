package app.callback;

/**
 * Result of opening the long connection. A failure reaches onFailure; callers that handle it
 * under the name onError implement that one instead.
 */
public interface ConnectCallback {

    void onSuccess();

    default void onFailure(int code, String message, Object... args) {
        onError(code, message, args);
    }

    default void onError(int code, String message, Object... args) {
    }
}
