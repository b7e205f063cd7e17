package display.dimens;

import android.content.Context;

public class DensityUtils {

    /**
     * Convert dp to px. 结果四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Convert px to dp. 结果四舍五入
     */
    public static int pxToDp(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    /**
     * Convert sp to px. 结果四舍五入
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * getScaledDensity(context) + 0.5f);
    }

    /**
     * Convert px to sp. 结果四舍五入
     */
    public static int pxToSp(Context context, float px) {
        return (int) (px / getScaledDensity(context) + 0.5f);
    }

    /**
     * get the stepped scaledDensity
     */
    private static float getScaledDensity(Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return roundScale(scaledDensity);
    }

    /**
     * get the stepped density, which the font size setting does not change
     */
    private static float getDensity(Context context) {
        return roundScale(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rounds scaledDensity up to 1, 1.5, 2 or 3; values above 3 are kept.
     * @param scaledDensity density, or font scale = density * fontScale
     */
    private static float roundScale(float scaledDensity) {
        if (scaledDensity <= 1f) {
            scaledDensity = 1f;
        } else if (scaledDensity <= 1.5) {
            scaledDensity = 1.5f;
        } else if (scaledDensity <= 2f) {
            scaledDensity = 2f;
        } else if (scaledDensity <= 3f) {
            scaledDensity = 3f;
        }
        return scaledDensity;
    }

}
