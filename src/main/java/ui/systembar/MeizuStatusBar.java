/*
 * Sets dark or light status bar icons on Meizu devices. When OsVersion.isMarshmallow() is true it
 * delegates to MarshmallowStatusBar. Otherwise it flips a Meizu-specific bit in the window's
 * LayoutParams through reflection and writes the params back.
 */
package ui.systembar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class MeizuStatusBar extends TranslucentStatusBar {

    @Override
    public void setIconMode(Activity activity, @StatusBarMode int mode) {
        if (OsVersion.isMarshmallow()) {
            new MarshmallowStatusBar().setIconMode(activity, mode);
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            // Read-modify-write: only the dark-icon bit changes, and the other Meizu flags are
            // preserved.
            int value = meizuFlags.getInt(lp);
            if (mode == ImmersionMode.IMMERSION_DARK_MODE_DARK) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The edited params take effect only once they are set back on the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            // On ROMs lacking these fields, the exception is printed and nothing changes.
            e.printStackTrace();
        }
    }
}
