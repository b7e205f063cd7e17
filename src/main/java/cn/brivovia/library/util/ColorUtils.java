/*
 * Works on packed ARGB int colors. It blends two colors linearly, scales alpha, tests brightness
 * by weighted luminance and builds translucent black or white overlays from hex strings. darken,
 * lighten and getContrastShade all route through blend, with black or white as the first color and
 * the given fraction as its weight. It also exposes a public palette, and every palette field
 * except COLOR_TEXT_PRIMARY is non-final, so any caller can reassign it at runtime.
 */
package cn.brivovia.library.util;

import android.graphics.Color;

import androidx.annotation.FloatRange;

public class ColorUtils {

    /**
     * 线性混合两个颜色
     *
     * @param color1 第一颜色值
     * @param color2 第二颜色值
     * @param ratio  混合百分比[0 ... 1]
     * @return 混合后的颜色
     */
    public static int blend(int color1, int color2, float ratio) {
        // ratio weights color1 and 1 - ratio weights color2, so 1 gives color1 and 0 gives color2.
        // For example, red channels 200 and 100 at ratio 0.25 give 50 + 75 = 125. Casting
        // truncates, and Color.rgb makes the result fully opaque, dropping both alphas.
        final float inverseRatio = 1f - ratio;

        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Same weighting as blend, but alpha is blended too instead of forced opaque.
     */
    public static int blendArgb(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;

        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);

        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    public static int withAlpha(int color, float alpha) {
        // Only alpha is scaled and RGB is kept as is. For example, alpha 255 at 0.5 gives 127.5,
        // truncated to 127.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }


    /**
     * Public mutable palette values; a reassignment is visible to every later reader.
     */
    public static int colorWhite = 0xFFFFFFFF;            // White
    public static int colorBackground = Color.parseColor("#FAFAFA");
    public static int colorTextPrimary = Color.parseColor("#202129");
    /** The primary text colour, also used as the dark page background. */
    public static final int COLOR_TEXT_PRIMARY = Color.parseColor("#202129");
    public static int colorAccent = Color.parseColor("#F96432");
    public static int colorTextSecondary = Color.parseColor("#919499");
    public static int colorLine = Color.parseColor("#B8BBC2");
    public static int colorDark = Color.parseColor("#45474D");
    public static int colorHint = Color.parseColor("#919499");

    public static final int luminance(int color) {
        // The weights 299, 587 and 114 sum to 1000, so the result stays within 0..255. White gives
        // 255; pure red gives 255 × 299 / 1000 = 76.245, rounded to 76.
        return Math.round(
                (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114)
                        / 1000f
        );
    }

    public static final int getContrastShade(int color, float ratio) {

        int l = luminance(color);

        // Luminance 128 or above counts as light and is darkened, anything lower is lightened, so
        // the shade always moves away from the color's own brightness.
        if (l >= 128) {

            return darken(color, ratio);

        } else {

            return lighten(color, ratio);
        }
    }

    /**
     * 加深颜色的亮度
     */
    public static int darken(int color, float fraction) {
        // fraction is black's weight. With fraction 0.2, a red channel of 200 becomes 0 × 0.2 +
        // 200 × 0.8 = 160. The result is opaque.
        return blend(Color.BLACK, color, fraction);
    }

    /**
     * 亮度增加颜色值
     *
     * @param color    颜色值
     * @param fraction 线性混合百分比[0 .. 1].
     * @return 跟原色值线性混合后的颜色
     */
    public static int lighten(int color, float fraction) {
        // fraction is white's weight. With fraction 0.5, a red channel of 100 becomes 255 × 0.5 +
        // 100 × 0.5 = 177.5, truncated to 177.
        return blend(Color.WHITE, color, fraction);
    }

    public static int interpolate(float ratio, int startValue, int endValue) {
        // Each channel is taken out by shift and 0xff mask, alpha included. Ratio 0 gives
        // startValue and 1 gives endValue.
        int a1 = startValue >> 24 & 0xff;
        int r1 = startValue >> 16 & 0xff;
        int g1 = startValue >> 8 & 0xff;
        int b1 = startValue & 0xff;

        // endValue ARGB
        int a2 = endValue >> 24 & 0xff;
        int r2 = endValue >> 16 & 0xff;
        int g2 = endValue >> 8 & 0xff;
        int b2 = endValue & 0xff;

        // interpolation value
        int a = a1 + (int) (ratio * (a2 - a1));
        // The (int) cast truncates toward zero, so partial steps lean toward the start. For
        // example, red 0 to 255 at 0.5 gives 0 + (int) 127.5 = 127.
        int r = r1 + (int) (ratio * (r2 - r1));
        int g = g1 + (int) (ratio * (g2 - g1));
        int b = b1 + (int) (ratio * (b2 - b1));

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * 遮层颜色
     */
    public static int getOverlayColor(@FloatRange(from = 0, to = 1) float percent, boolean dark) {
        // Builds a "#AARRGGBB" string for parseColor. For example, percent 0.5 with dark true
        // gives "#80000000".
        String color = '#' + toHexAlpha(percent) + (dark ? "000000" : "FFFFFF");
        return Color.parseColor(color);
    }

    private static String toHexAlpha(float value) {
        // value × 256 is capped at 255, so 1.0 gives "ff" rather than three digits, and 0.5 gives
        // 128, i.e. "80". A single hex digit is zero-padded, e.g. 0.02 gives 5, then "05".
        String alpha = Integer.toHexString(Math.min((int) (value * 256), 255));
        if (alpha.length() == 1) {
            alpha = '0' + alpha;
        }
        return alpha;
    }

    /**
     * 判断颜色是否为深色
     */
    public static boolean isDarkColor(final int color) {
        // Uses weights 0.3, 0.59 and 0.11 with a strict cutoff of 127. isColorDark below uses the
        // same formula, so the two always agree.
        return (Color.red(color) * .3) + (Color.green(color) * .59) + (Color.blue(color) * .11) < 127;
    }

    public static boolean isColorDark(int color) {
        return (Color.red(color) * .3) + (Color.green(color) * .59) + (Color.blue(color) * .11) < 127;
    }
}
