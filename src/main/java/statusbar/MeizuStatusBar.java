/*
 * Switches status bar icons between dark and light. When StatusBarUtils reports light status bar
 * support, it delegates to a fresh MarshmallowStatusBar, whose style method needs no init.
 * Otherwise it sets or clears a vendor bit in the window's meizuFlags field, found by reflection.
 */
package statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class MeizuStatusBar extends BaseStatusBar {
    @Override
    public void setStatusBarStyle(Activity activity, @StatusBarStyle int style) {
        if (StatusBarUtils.isLightStatusBarSupported()) {
            new MarshmallowStatusBar().setStatusBarStyle(activity, style);
            return;
        }
        Window window = activity.getWindow();
        if (null != window) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (style == StatusBarDarkMode.IMMERSION_DARK_MODE_DARK) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited LayoutParams take effect only when passed back to setAttributes. If
                // any reflective step throws, this step is skipped and the flags stay unchanged.
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
