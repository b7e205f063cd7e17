/*
 * Controls MIUI status bar icons by one of two routes. When immersive mode is supported and the
 * ROM reports V9, it uses the platform flag inherited from MarshmallowStatusBar. Otherwise it sets
 * MIUI's extra window flag through Reflecter. attach uses the inherited path when immersive mode
 * is supported, and otherwise falls back to a translucent status bar flag.
 */
package ui.systembar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import cn.brivovia.accountsdk.app.uikit.systembar.Reflecter;

public class MiuiStatusBar extends MarshmallowStatusBar {

    private void applyExtraFlags(Activity activity, @StatusBarMode int mode) {
        if (!RomUtils.isMiuiDarkModeSupported()) {
            return;
        }
        // NONE leaves the MIUI flag as it is instead of clearing it.
        if (mode == ImmersionMode.IMMERSION_DARK_MODE_NONE) {
            return;
        }
        Window window = activity.getWindow();
        try {
            int miuiFlagStatusBarTextDarkModeAdded = (int) Reflecter.onClass("android.view.MiuiWindowManager$LayoutParams").field("EXTRA_FLAG_STATUS_BAR_DARK_MODE").get();
            boolean darkModeEnable = mode == ImmersionMode.IMMERSION_DARK_MODE_DARK;

            // setExtraFlags takes a value and a mask. The mask limits the change to the dark-mode
            // bit, so dark passes the bit (set) and light passes 0 (clear).
            int value = 0;
            if (darkModeEnable) {
                value |= miuiFlagStatusBarTextDarkModeAdded;
            }
            Reflecter.on(window).call("setExtraFlags", value, miuiFlagStatusBarTextDarkModeAdded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIconMode(Activity activity, @StatusBarMode int mode) {
        if (OsVersion.isImmersiveSupported() && RomUtils.isMiuiV9()) {
            super.setIconMode(activity, mode);
        } else {
            applyExtraFlags(activity, mode);
        }
    }

    @Override
    public void attach(Activity activity) {
        if (OsVersion.isImmersiveSupported()) {
            super.attach(activity);
        } else {
            try {
                // Passing the same flag as value and mask sets only that bit.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (NoSuchMethodError no) {
                // NoSuchMethodError is an Error, not an Exception, so it needs its own catch.
                no.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
