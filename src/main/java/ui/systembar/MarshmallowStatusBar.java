/*
 * Uses the platform light-status-bar system UI flag for icon color. On attach it switches the
 * window from a translucent status bar to one whose background the window draws itself.
 */
package ui.systembar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.M)
public class MarshmallowStatusBar extends TranslucentStatusBar {

    private static final int LIGHT_STATUS_BAR_FLAG = 0x2000;

    @Override
    public void setIconMode(Activity activity, @StatusBarMode int mode) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            int vis = decorView.getSystemUiVisibility();
            // Dark mode sets the bit to get dark icons; any other mode clears it, and other
            // visibility bits are kept.
            if (mode == ImmersionMode.IMMERSION_DARK_MODE_DARK) {
                vis = vis | LIGHT_STATUS_BAR_FLAG;
            } else {
                vis = vis & ~LIGHT_STATUS_BAR_FLAG;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    @Override
    public void attach(Activity aty) {
        // The parent adds the hidden overlay view first; the flag changes below then take effect
        // on the same window.
        super.attach(aty);
        Window window = aty.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent flag is cleared because it would otherwise override the window-drawn
        // status bar background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
