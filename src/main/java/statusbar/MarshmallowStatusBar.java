/*
 * Uses the platform light status bar flag for icon colour. After the base overlay setup, it
 * switches the window from a translucent status bar to drawing system bar backgrounds itself.
 */
package statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(23)
public class MarshmallowStatusBar extends BaseStatusBar {
    /**
     * Same value as View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons.
     */
    private static final int LIGHT_STATUS_BAR_FLAG = 0x00002000;

    @Override
    public void setStatusBarStyle(Activity activity, @StatusBarStyle int style) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            int vis = decorView.getSystemUiVisibility();
            // E.g. vis 0x0500 becomes 0x2500 for DARK; for any other style this bit is cleared.
            vis = (style == StatusBarDarkMode.IMMERSION_DARK_MODE_DARK) ? vis | LIGHT_STATUS_BAR_FLAG : vis & ~LIGHT_STATUS_BAR_FLAG;
            decorView.setSystemUiVisibility(vis);
        }
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
