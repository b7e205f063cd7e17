/*
 * Abstract error callback taking either an id with a message or only a message.
 */
package account.login3;

/**
 * 错误回调对象
 */
public abstract class ErrorCallback {
    public abstract void onErrorDetail(String errorId, String errorMsg);
    public abstract void onError(String errorMsg);
}
