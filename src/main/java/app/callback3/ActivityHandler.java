/*
 * Subclass of IdentityCheck that passes its Activity and VerifyResult to the parent constructor
 * and adds a static accessor returning a fixed version literal.
 */
package app.callback3;

import android.app.Activity;

import sdk.identity.VerifyResult;

public class ActivityHandler extends IdentityCheck {

    public ActivityHandler(Activity activity, VerifyResult result) {
        super(activity, result);
    }

    /**
     * Only delegates to IdentityCheck, so behaviour matches the parent.
     */
    @Override
    public void execute(ResultCallback callback) {
        super.execute(callback);
    }

    public static String getVersion() {
        return "1.0";
    }
}
