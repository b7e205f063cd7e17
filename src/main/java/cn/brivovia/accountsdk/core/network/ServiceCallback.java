package cn.brivovia.accountsdk.core.network;

/**
 * Result of an account service call: whether the call went through, the account code and message,
 * and the data (null on failure).
 */
public interface ServiceCallback<T> {

    void onResponse(boolean success, int code, String msg, T data);
}
