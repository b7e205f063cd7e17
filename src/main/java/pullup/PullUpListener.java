package pullup;

import auth.AuthResult;

/**
 * Outcome of a pull-up login that another app asked for: the login's verify code, or why it
 * failed.
 */
public interface PullUpListener {

    void onPullUpFailed(AuthResult result);

    void onPullUpLogined(String vcode, boolean isNewUser);
}
