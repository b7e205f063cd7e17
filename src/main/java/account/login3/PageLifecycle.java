/*
 * Notifies when a page is entered and exited, passing its activity.
 */
package account.login3;

import android.app.Activity;

/**
 * 页面生命周期监听
 */
public interface PageLifecycle {
    void onEnter(Activity act);
    void onExit(Activity act);
}
