/*
 * On ColorOS 6 or later above API 22, turns dark status bar icons on or off by setting or clearing
 * a vendor system UI flag read by reflection. At API 22 or below it falls back to the base no-op.
 */
package statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ColorOsStatusBar extends BaseStatusBar {
    @Override
    public void setStatusBarStyle(Activity activity, @StatusBarStyle int style) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.setStatusBarStyle(activity, style);
            return;
        }
        Window window = activity.getWindow();
        if (null != window) {
            try {
                Class cls = getColorOsClass();
                if (cls == null) {
                    return;
                }
                Method method = cls.getDeclaredMethod("getColorOSVERSION");
                if (method == null) {
                    return;
                }
                method.setAccessible(true);
                // The method is static, so it is invoked with a null receiver; the boxed Integer
                // result is unboxed to compare against 6.
                int version = (Integer) method.invoke(null);
                if (version < 6) {
                    return;
                }

                cls = Class.forName("com.color.view.ColorStatusbarTintUtil");
                Field flag = cls.getDeclaredField("SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT");
                flag.setAccessible(true);
                int value = flag.getInt(null);
                // Only DARK sets the flag; LIGHT and NONE both clear it and leave every other
                // visibility bit untouched. Any missing class, method or field is caught and
                // printed, and the visibility stays unchanged.
                if (style == StatusBarDarkMode.IMMERSION_DARK_MODE_DARK) {
                    value = window.getDecorView().getSystemUiVisibility() | value;
                } else {
                    value = (~value) & window.getDecorView().getSystemUiVisibility();
                }
                window.getDecorView().setSystemUiVisibility(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Class getColorOsClass() {
        Class cls = null;
        try {
            // Returns null when the class is absent, which makes the caller stop without changing
            // anything.
            cls = Class.forName("com.color.os.ColorBuild");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cls;
    }
}
