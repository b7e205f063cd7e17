/*
 * Computes the on-screen navigation bar height in pixels, returning 0 when the bar is hidden,
 * absent or replaced by gesture navigation. getSafeNavigationBarHeight first rules out
 * pre-JELLY_BEAN_MR1 devices and brand-specific gesture settings. It then checks the
 * navigationBarBackground view and reads the system navigation_bar_height dimension.
 */
package cn.brivovia.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;

/**
 * 虚拟导航栏工具类
 */
public final class NavigationBarUtils {

    /**
     * 安全获取虚拟导航栏的高度（避免手机不存在虚拟导航栏时候的误报）
     */
    public static int getSafeNavigationBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        // A non-zero gesture setting returns 0 without looking at the bar view.
        if (isGestureNavigationEnabled(activity)) {
            return 0;
        }
        return getNavigationBarHeight(activity);
    }

    /**
     * 获取虚拟导航栏的高度
     *
     * @return >0 虚拟导航栏可见，并且返回：虚拟导航栏的高度 <=0 虚拟导航栏不可见
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (isNavigationBarVisible(activity)) {
            return getNavigationBarHeightPx(activity);
        } else {
            return 0;
        }
    }

    /**
     * 虚拟导航是否可见
     */
    public static boolean isNavigationBarVisible(Activity activity) {
        View navigationBarView = activity.findViewById(android.R.id.navigationBarBackground);
        if (navigationBarView == null) {
            return false;
        }

        // Only GONE and INVISIBLE count as hidden; any other visibility value is treated as
        // visible.
        int visibility = navigationBarView.getVisibility();
        if (visibility == View.VISIBLE) {
            return true;
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            return false;
        }

        return true;
    }

    /**
     * 当前是否为全面屏手势导航模式
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isGestureNavigationEnabled(Context context) {
        // A missing setting defaults to 0, which reads as gesture navigation being off.
        return Settings.Global.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0) != 0;

    }

    /**
     * 获取全面屏导航的配置
     */
    public static String getNavigationBarSettingKey() {
        // The brand is compared case-insensitively, and an empty or unlisted brand falls back to
        // the same key as HUAWEI.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }
        if ("HUAWEI".equalsIgnoreCase(brand)) {
            return "navigationbar_is_min";
        } else if ("XIAOMI".equalsIgnoreCase(brand)) {
            return "force_fsg_nav_bar";
        } else if ("VIVO".equalsIgnoreCase(brand)) {
            return "navigation_gesture_on";
        } else if ("OPPO".equalsIgnoreCase(brand)) {
            return "navigation_gesture_on";
        } else {
            return "navigationbar_is_min";
        }
    }

    private static int getNavigationBarHeightPx(Context mContext) {
        Resources resources = mContext.getResources();
        // getIdentifier returns 0 when the dimension does not exist, so the height then falls back
        // to 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
