package display;

import android.content.Context;

/**
 * Sizes of the design drawn for a 375 dp wide screen, scaled to this screen's width.
 */
public final class SizeUtils {

    private static final float DESIGN_WIDTH_DP = 375f;

    private SizeUtils() {
    }

    /**
     * @param designDp a size on the design, in dp
     * @return the size in dp on this screen
     */
    public static float scale(Context context, float designDp) {
        float widthDp = context.getResources().getConfiguration().screenWidthDp;
        if (widthDp <= 0) {
            return designDp;
        }
        return designDp * widthDp / DESIGN_WIDTH_DP;
    }
}
