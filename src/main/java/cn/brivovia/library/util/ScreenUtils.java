/*
 * Screen and window helpers: display size, status bar height, top of the visible frame,
 * running-service lookup, and system UI flags for immersive full screen. Display size comes from a
 * reflective call with a legacy fallback. Reflection failures fall back to older APIs or a 25 dp
 * estimate instead of propagating.
 */
package cn.brivovia.library.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.List;

import log.Logger2;

/**
 * Utility that deals with the screen metric tricks.
 *
 */
@Deprecated
public class ScreenUtils {

    /**
     * Rounds to the nearest pixel: 25 dp at density 2.75 is 68.75, plus 0.5 gives 69.25, which
     * truncates to 69.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight(final Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenHeight;
        try {
            Class[] argTypes = new Class[]{
                    Point.class
            };
            Point point = new Point();
            // Display.getSize is called reflectively; any failure, such as the method not
            // existing, falls back to the deprecated getHeight.
            Display.class.getMethod("getSize", argTypes).invoke(display, point);
            screenHeight = point.y;
        } catch (Exception e) {
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

    public static int getScreenWidth(final Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        try {
            Class[] argTypes = new Class[]{
                    Point.class
            };
            Point point = new Point();
            // Same reflective getSize as getScreenHeight, reading the x field; failures fall back
            // to getWidth.
            Display.class.getMethod("getSize", argTypes).invoke(display, point);
            screenWidth = point.x;
        } catch (Exception e) {
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

    public static int getVisibleTop(Activity activity) {
        Rect rect = new Rect();
        // The visible display frame leaves out areas covered by system windows, so its top is
        // where usable content starts.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class,
            // then resolves it to pixels for this context.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Logger2.error(e);
            // Fallback estimate used when the reflective lookup fails.
            return dpToPx(context, 25f);
        }
    }

    /**
     * Sets the immersive system UI flags on the activity's decor view (API 14 and above).
     *
     * @param activity The activity objet
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        // Each flag is added only when the running API level defines it; on API 19 and later all
        // three are set.
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 判断服务是否运行
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isServiceRunning(Context context, String servicesClassName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, with no limit.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo info : services) {
                // Matches on the fully qualified class name of each service component. Any
                // failure, such as a null name, is logged and gives false.
                if (servicesClassName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    /**
     * Toggles the fullscreen flags when the sticky immersive flag is set
     * or forceToggle is non-zero.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void toggleUiFlags(Activity activity, int forceToggle) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing in the sticky flag leaves the value unchanged exactly when that bit is already
        // set, so this tests for sticky immersive mode.
        if (((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions) || forceToggle != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // XOR flips each flag: starting with all three set, one call clears them and the
                // next call sets them again.
                uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

}
