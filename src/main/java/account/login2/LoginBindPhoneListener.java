/*
 * Extends LoginCallback2 with separate success and failure notifications for phone binding.
 */
package account.login2;

public interface LoginBindPhoneListener extends LoginCallback2 {
    void onLoginBindPhoneSuccess();

    void onLoginBindPhoneFailed();
}
