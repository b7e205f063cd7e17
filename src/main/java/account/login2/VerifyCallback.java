/*
 * Outcome of a verification request: success, failure or cancellation, with no detail.
 */
package account.login2;

/**
 * 认证执行回调
 */
public interface VerifyCallback {
    void onVerifySuccess();

    void onVerifyFailed();

    void onVerifyCanceled();
}
