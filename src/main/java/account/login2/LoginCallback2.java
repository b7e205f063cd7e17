/*
 * Login outcome callback: success, failure with a message, numeric code and tag, or cancellation.
 */
package account.login2;

public interface LoginCallback2 {
    void onLoginSucceed();

    void onLoginFailed(String message, int code, String tag);

    void onLoginCancel();
}
