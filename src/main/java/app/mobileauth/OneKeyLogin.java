/*
 * Contract for a one-key login provider: listeners, init, loading state, custom views, leaving the
 * page and availability checks.
 */
package app.mobileauth;

import android.content.Context;
import android.view.View;

public interface OneKeyLogin {

    void setAuthListener(LoginListener listener);

    void setAuthEventListener(AuthListener listener);

    boolean checkMobileAuthEnable();

    void init(Context ctx);

    void setLoading(boolean show);

    void addCustomView(View view, String tag, String extra);

    void quitLoginPage();

    /**
     * Delegates to setLoading(false), so implementations only handle setLoading.
     */
    default void dismissLoading(){
        setLoading(false);
    }

    boolean shouldPullTokenLogin();
}
