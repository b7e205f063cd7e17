package sysutil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * Converts between dp, sp and pixels, and reports screen, status bar and navigation bar sizes
 * across platform versions. Real screen size comes from maximum window metrics above Android 11,
 * from Display.getRealSize from 4.2 on, and from hidden raw-size methods before that. Two caches
 * are kept in static state: real heights per orientation in sizeCache, and the tall-screen result
 * in a pair of volatile flags. Both are filled on first use and never cleared.
 */
public class ScreenUtil2 {
    private static final String TAG = "ScreenUtil";

    private static final int PORTRAIT_INDEX = 0;
    private static final int LANDSCAPE_INDEX = 1;

    /**
     * Written after tallScreen, so a thread that sees it true also sees the stored result;
     * swapping those two writes could let another thread read a stale false.
     */
    private static volatile boolean checkedTallScreen;
    private static volatile boolean tallScreen;

    @NonNull
    private static final Point[] sizeCache = new Point[2];

    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28
        // px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Given `Context`, returns the Density Independent Pixel(dp)
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Given `Context` and `SP Value`, returns the Pixel(px)
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static Point getNavigationBarHeight(Context context) {
        // getSize excludes system decorations while the real size doesn't, so the height gap is
        // the bar: 2400 real minus 2280 usable gives (width, 120). A side bar in landscape changes
        // only the width and yields (0, 0).
        Point physicalSize = getScreenSize(context, null);
        Point screenSize = getRealScreenSize(context);
        if (physicalSize.y < screenSize.y) {
            return new Point(physicalSize.x, screenSize.y - physicalSize.y);
        }
        return new Point();
    }

    public static Point getRealScreenSize(Context context) {
        // Greater than R means Android 12 and up; Android 11 itself takes the getRealSize path
        // below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
            Point point = new Point();
            point.x = windowMetrics.getBounds().width();
            point.y = windowMetrics.getBounds().height();
            return point;
        }
        Point screenSize = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(screenSize);
        } else {
            try {
                //noinspection JavaReflectionMemberAccess
                Method methodWidth = Display.class.getMethod("getRawWidth");
                screenSize.x = (Integer) methodWidth.invoke(display);
                //noinspection JavaReflectionMemberAccess
                Method methodHeight = Display.class.getMethod("getRawHeight");
                screenSize.y = (Integer) methodHeight.invoke(display);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return screenSize;
    }

    public static int getScreenHeight(Context context) {
        // Usable height, which excludes system bars, unlike getRealScreenHeight.
        return getScreenSize(context, null).y;
    }


    /**
     * 获取通过Resources创建的Size，这里的Height和Width有可能和计算出来的是反过来的
     */
    public static int getDisplayHeight(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getRealScreenHeight(@NonNull Context context) {
        // For Android above R
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
            return windowMetrics.getBounds().height();
        }

        // Before 4.2 there is no getRealSize, so the display metrics height is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getDisplayHeight(context);
        }
        int rotation = context.getResources().getConfiguration().orientation;
        // Every non-portrait orientation, including undefined, shares the landscape slot.
        if (rotation == Configuration.ORIENTATION_PORTRAIT) {
            rotation = PORTRAIT_INDEX;
        } else {
            rotation = LANDSCAPE_INDEX;
        }
        // The first measurement per orientation is reused from then on, so a later display change
        // isn't seen.
        Point point = sizeCache[rotation];
        if (point == null) {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return getDisplayHeight(context);
            }
            Display display = windowManager.getDefaultDisplay();
            point = new Point();
            display.getRealSize(point);
            sizeCache[rotation] = point;
        }

        return point.y;
    }

    private static Point getScreenSize(Context context, Point point) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == point) {
            point = new Point();
        }
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context, null).x;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (null != context) {
            // Reads the platform status_bar_height dimension; a null context or a missing resource
            // gives 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 检查是否是宽的屏幕
     */
    public static boolean isTallScreen(@NonNull final Context context) {
        if (checkedTallScreen) {
            return tallScreen;
        }

        // Marked checked once the result is stored, so a pre-Lollipop result or a null
        // WindowManager stays cached as false.
        boolean tall = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tallScreen = false;
            checkedTallScreen = true;
            return false;
        }

        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            //noinspection ConstantConditions
            display.getRealSize(point);

            int screenWidth = point.x;
            int screenHeight = point.y;

            // The ratio is the long side over the short side regardless of rotation. 1080x2340
            // gives about 2.17 and counts as tall; 1080x1920 gives about 1.78 and does not.
            float maxRate = screenWidth < screenHeight
                    ? (screenHeight / (float) screenWidth)
                    : (screenWidth / (float) screenHeight);
            // 当长宽比不小于19.7:10判定为是宽屏
            tall = maxRate >= 1.97F;
        }
        tallScreen = tall;
        checkedTallScreen = true;
        return tall;
    }

}
