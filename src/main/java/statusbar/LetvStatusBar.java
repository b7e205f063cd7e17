/*
 * Sets the status bar icon colour by reflectively calling setStatusBarIconColor on the window.
 * DARK gets opaque dark grey and every other style gets opaque white.
 */
package statusbar;

import android.app.Activity;
import android.view.Window;

import cn.brivovia.accountsdk.app.uikit.systembar.Reflecter;

public class LetvStatusBar extends BaseStatusBar {
    /**
     * Returns false for a null window or a failed call; setStatusBarStyle ignores the result.
     */
    private boolean applyIconColor(Window window, int color) {
        boolean result = true;
        if (window != null) {
            try {
                Reflecter.on(window).call("setStatusBarIconColor", color);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void setStatusBarStyle(Activity activity, @StatusBarStyle int style) {
        Window window = activity.getWindow();
        if (window != null) {
            if(style == StatusBarDarkMode.IMMERSION_DARK_MODE_DARK){
                applyIconColor(window, 0xff333333);
            }else{
                applyIconColor(window, 0xffffffff);
            }
        }
    }
}
