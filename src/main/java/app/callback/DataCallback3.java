package app.callback;

/**
 * Result of an asynchronous fetch: the data, or a failure with its code. A failure reaches
 * onFailure; callers that handle it under the name onError implement that one instead.
 */
public interface DataCallback3<T> {

    void onData(T data);

    default void onFailure(int code, String message, Object... args) {
        onError(code, message, args);
    }

    default void onError(int code, String message, Object... args) {
    }
}
