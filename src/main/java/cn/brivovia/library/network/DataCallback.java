package cn.brivovia.library.network;

/**
 * Answer of one request: the parsed result, or the error code and message.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailure(String errorCode, String errorMessage);
}
