/*
 * Sets status bar icon color by calling setStatusBarIconColor on the Window through Reflecter.
 * Dark mode gets dark gray icons; the other modes get white.
 */
package ui.systembar;

import android.app.Activity;
import android.view.Window;

import cn.brivovia.accountsdk.app.uikit.systembar.Reflecter;

public class ReflectIconColorBar extends TranslucentStatusBar{

    /**
     * Returns true only when the reflective call completed; failures are printed, and the result
     * is not used by setIconMode.
     */
    private boolean applyIconColor(Window window,int iconColor){
        boolean ret = false;
        if (window != null) {
            try{
                Reflecter.on(window)
                        .call("setStatusBarIconColor", iconColor);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void setIconMode(Activity activity, @StatusBarMode int mode) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if(mode == ImmersionMode.IMMERSION_DARK_MODE_DARK){
            // Opaque dark gray for DARK; LIGHT and NONE both get opaque white.
            applyIconColor(window, 0xff333333);
        } else {
            applyIconColor(window, 0xffffffff);
        }
    }
}
