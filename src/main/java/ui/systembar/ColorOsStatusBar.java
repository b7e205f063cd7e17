/*
 * Switches status bar icons between dark and light on ColorOS. It reads the ROM version and a tint
 * flag through reflection and toggles that flag in the decor view's system UI visibility. On API
 * 22 and below it falls back to TranslucentStatusBar, whose setIconMode does nothing.
 */
package ui.systembar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ColorOsStatusBar extends TranslucentStatusBar {

    @Override
    public void setIconMode(Activity activity, @StatusBarMode int mode) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)//5.1以下直接调用父类方法
        {
            super.setIconMode(activity, mode);
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        try {
            // Null means the ColorOS build class is absent, so the window is left unchanged.
            Class clazz = loadColorBuildClass();
            if (clazz == null) {
                return;
            }
            Method method = clazz.getDeclaredMethod("getColorOSVERSION");
            if (method == null) {
                return;
            }
            method.setAccessible(true);
            int colorVersion = (Integer) method.invoke(null);
            // Only ColorOS 6 or newer is handled; older versions leave the flags untouched.
            if (colorVersion >= 6) {
                Class activityWrapperClass = Class.forName("com.color.view.ColorStatusbarTintUtil");
                Field field = activityWrapperClass.getDeclaredField("SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT");
                field.setAccessible(true);
                int systemUiFlagOpStatusBarTint = field.getInt(null);
                // Dark mode sets the tint bit for dark icons; LIGHT and NONE both clear it,
                // keeping all other visibility bits.
                if (mode == ImmersionMode.IMMERSION_DARK_MODE_DARK)        //黑色模式(黑色图标)
                {
                    window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | systemUiFlagOpStatusBarTint);
                } else {
                    window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & (~systemUiFlagOpStatusBarTint));
                }
            }

        } catch (Exception e) {
            // Any reflection failure is only printed, so the icon mode silently stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the class cannot be loaded, after printing the exception.
     */
    public Class loadColorBuildClass() {
        Class clazz = null;
        try {
            clazz = Class.forName("com.color.os.ColorBuild");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
