/*
 * Reports that a logout finished, or that it failed with a message and code.
 */
package app.login4;

public interface LogoutCallback {

    void onLogoutFailed(String errorMessage, int errorCode);

    void onLogoutSuccess();
}
