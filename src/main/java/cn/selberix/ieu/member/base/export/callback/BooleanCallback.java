package cn.selberix.ieu.member.base.export.callback;

/**
 * Result of an operation that either succeeds or fails with a code and message.
 */
public interface BooleanCallback {

    void onSuccess();

    void onError(String errorCode, String errorMessage);
}
