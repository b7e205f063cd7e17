/*
 * Handles MIUI icon styling on top of MarshmallowStatusBar. With immersive support and a V9
 * version name, it uses the platform light status bar flag. Otherwise it sets MIUI's extra
 * dark-mode window flag by reflection. Without immersive support, init only marks the status bar
 * translucent and adds no overlay view, so setVisible then does nothing.
 */
package statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import cn.brivovia.accountsdk.app.uikit.systembar.Reflecter;

public class MiuiStatusBar extends MarshmallowStatusBar {
    @Override
    public void setStatusBarStyle(Activity activity, @StatusBarStyle int style) {
        if (StatusBarUtils.isImmersiveSupported() && RomUtils.isMiuiV9Style()) {
            super.setStatusBarStyle(activity, style);
            return;
        }
        applyMiuiStyle(activity, style);
    }

    @Override
    public void init(Activity activity) {
        if (StatusBarUtils.isImmersiveSupported()) {
            super.init(activity);
            return;
        }
        try {
            Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyMiuiStyle(Activity activity, @StatusBarStyle int style) {
        // NONE and devices without dark-icon support are skipped. setExtraFlags takes a value and
        // a mask, so DARK sets the bit, while LIGHT writes 0 under the same mask to clear it.
        if (RomUtils.supportsDarkIcon() && style != StatusBarDarkMode.IMMERSION_DARK_MODE_NONE) {
            Window window = activity.getWindow();
            try {
                int darkModeFlag = (Integer) Reflecter.onClass("android.view.MiuiWindowManager$LayoutParams").field("EXTRA_FLAG_STATUS_BAR_DARK_MODE").get();
                boolean lightStatusBar = style == StatusBarDarkMode.IMMERSION_DARK_MODE_DARK;
                int value = lightStatusBar ? darkModeFlag : 0;
                Reflecter.on(window).call("setExtraFlags", value, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
