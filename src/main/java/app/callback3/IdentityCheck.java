package app.callback3;

import android.app.Activity;

import sdk.identity.VerifyResult;

/**
 * Runs an identity check from an activity. No identity service is in this app, so the check ends
 * at once without a session: the callback gets null (not verified).
 */
public class IdentityCheck {

    protected final Activity activity;
    protected final VerifyResult result;

    public IdentityCheck(Activity activity, VerifyResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void execute(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
