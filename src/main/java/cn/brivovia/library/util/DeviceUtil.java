package cn.brivovia.library.util;

import android.content.Context;

/**
 * Screen size, status bar height and dp conversion.
 */
public class DeviceUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtil2.dpToPx(context, dp);
    }

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth();
    }

    public static int getStatusBarHeight() {
        return DensityUtil.getStatusBarHeight();
    }
}
