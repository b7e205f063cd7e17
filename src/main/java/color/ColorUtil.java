package color;

import android.graphics.Color;

/**
 * The colours of the cleaning page: it turns from the scanning blue to the done green as the
 * scan goes on.
 */
public final class ColorUtil {

    public static final int COLOR_SHIELD_START = 0xFF3D8BFF;
    public static final int COLOR_SHIELD_END = 0xFF21B16B;

    private ColorUtil() {
    }

    /**
     * The colour a fraction (0 to 1) of the way from one colour to the other, channel by channel.
     */
    public static int blend(float fraction, int from, int to) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
