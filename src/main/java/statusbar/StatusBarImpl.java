/*
 * Contract for the per-vendor status bar handling that StatusBarHelper selects and drives.
 */
package statusbar;

import android.app.Activity;

public interface StatusBarImpl {
    void init(Activity activity);

    void setVisible(boolean visible);

    void setStatusBarStyle(Activity activity, @StatusBarStyle int style);
}
