package ui.systembar;

import android.app.Activity;

/**
 * Contract for each status bar strategy: setting icon mode, attaching its view to an activity, and
 * showing or hiding that view.
 */
public interface StatusBarImpl {
    void setIconMode(Activity activity, @StatusBarMode int mode);
    void attach(Activity window);
    void setVisible(boolean visibility);
}
