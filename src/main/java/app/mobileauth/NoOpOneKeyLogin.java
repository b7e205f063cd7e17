/*
 * Inert OneKeyLogin where every listener, init, loading, view and page call does nothing and both
 * checks return false. Callers therefore see mobile auth as unavailable. The factory hands this
 * out when the auth SDK cannot be used.
 */
package app.mobileauth;

import android.content.Context;
import android.view.View;

public class NoOpOneKeyLogin implements OneKeyLogin {
    @Override
    public void setAuthListener(LoginListener listener) {
        // empty impl
    }

    @Override
    public void setAuthEventListener(AuthListener listener) {
        // empty impl
    }

    @Override
    public boolean checkMobileAuthEnable() {
        return false;
    }

    @Override
    public void init(Context ctx) {
        // empty impl
    }

    @Override
    public void setLoading(boolean show) {
        // empty impl
    }

    @Override
    public void addCustomView(View view, String tag, String extra) {
        // empty impl
    }

    @Override
    public void quitLoginPage() {
        // empty impl
    }

    @Override
    public boolean shouldPullTokenLogin() {
        return false;
    }
}
