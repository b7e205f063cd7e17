package app.device;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.lifecycle.UtdidCache;
import app.prefs2.SdkEnvironment;
import cn.brivovia.library.util.DensityUtil;

/**
 * The app's density and device helpers under the device package: most calls go to DensityUtil;
 * the CPU, real screen height, utdid and immersive status bar helpers are this class's own.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static float getDensity(Context context) {
        return DensityUtil.getDensity(context);
    }

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DensityUtil.getScreenHeight();
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    public static Display getDisplay(Context context) {
        return DensityUtil.getDisplay(context);
    }

    public static int getStatusBarHeight() {
        return DensityUtil.getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return DensityUtil.getNavigationBarHeight();
    }

    public static String getUuid() {
        return DensityUtil.getUuid();
    }

    public static String getImei(Context context) {
        return DensityUtil.getImei(context);
    }

    public static String getImsi(Context context) {
        return DensityUtil.getImsi(context);
    }

    public static String getMacAddress(Context context) {
        return DensityUtil.getMacAddress(context);
    }

    public static String getSystemProperty(String key) {
        return DensityUtil.getSystemProperty(key);
    }

    /** True when the keyboard was open and is now hidden. */
    public static boolean hideSoftInput(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(windowToken, 0);
    }


    /** The ABI and the hardware name, e.g. "arm64-v8a qcom". */
    public static String getCpuInfo() {
        return DensityUtil.getCpu() + " " + DensityUtil.getCpuName();
    }

    public static int getDefaultStatusBarHeight() {
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarHeight();
    }

    /** The full height of the display, system bars included. */
    public static int getScreenRealHeight() {
        Context context = SdkEnvironment.getInstance().getApplication();
        Display display = getDisplay(context);
        if (display == null) {
            return getScreenHeight();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static String getAndroidId() {
        return DensityUtil.getAndroidId(SdkEnvironment.getInstance().getApplication());
    }

    public static String getUtdid() {
        return UtdidCache.getUtdid(SdkEnvironment.getInstance().getApplication());
    }

    /** Lets an activity draw under a transparent status bar; other contexts are left alone. */
    public static void setImmersive(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Moves the view's content below the status bar of an immersive page. */
    public static void setImmersiveView(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Whether the screen shows a navigation bar: the display is taller than the app's area. */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }
}
