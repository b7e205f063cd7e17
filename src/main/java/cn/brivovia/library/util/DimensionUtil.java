package cn.brivovia.library.util;

import android.content.Context;

/**
 * dp to px for a context, rounded to the nearest pixel.
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dpToPx(context, dp);
    }
}
