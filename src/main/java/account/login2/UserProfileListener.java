/*
 * Listener notified of avatar and nickname changes, logout, and whether a profile fetch succeeded.
 */
package account.login2;

public interface UserProfileListener {

    void onAvatarChange();

    void onNickNameChange();

    void onLogout();

    void onProfileResult(boolean success);
}
