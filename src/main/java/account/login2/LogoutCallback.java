/*
 * Callback reporting whether a logout succeeded or failed, without further detail.
 */
package account.login2;

public interface LogoutCallback {
    void logoutSuccess();

    void logoutFailed();
}
