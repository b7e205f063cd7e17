package utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Dp to pixel conversion with the system display metrics, for views that have no context at hand.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
