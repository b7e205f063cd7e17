/*
 * Listener for a pull-up login request, given an account name, button type and close type, that
 * answers with a boolean.
 */
package account.login2;

public interface PullUpLoginListener {
    boolean onPullUpLoginRequest(String accountName, String buttonType, int closeType);
}
