package util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * Scrim drawables: a color that fades out from one edge, with a cubic fall-off so the edge of the
 * fade is not seen.
 */
public class DrawableFactory {

    /**
     * @param baseColor color at the given edge, its alpha included
     * @param numStops  number of color stops of the fade, at least 2
     * @param gravity   the edge the color starts from (Gravity.TOP, BOTTOM, LEFT, RIGHT)
     */
    public static Drawable createScrimDrawable(int baseColor, int numStops, int gravity) {
        return createDrawable(baseColor, numStops, gravity);
    }

    public static Drawable createDrawable(int baseColor, int numStops, int gravity) {
        numStops = Math.max(numStops, 2);
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());

        final int[] stopColors = new int[numStops];
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        int alpha = Color.alpha(baseColor);
        for (int i = 0; i < numStops; i++) {
            float x = i / (float) (numStops - 1);
            float opacity = Math.max(0f, Math.min(1f, (float) Math.pow(x, 3)));
            stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
        }

        final float x0;
        final float x1;
        final float y0;
        final float y1;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x0 = 1;
                x1 = 0;
                break;
            case Gravity.RIGHT:
                x0 = 0;
                x1 = 1;
                break;
            default:
                x0 = 0;
                x1 = 0;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y0 = 1;
                y1 = 0;
                break;
            case Gravity.BOTTOM:
                y0 = 0;
                y1 = 1;
                break;
            default:
                y0 = 0;
                y1 = 0;
                break;
        }
        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(width * x0, height * y0, width * x1, height * y1,
                        stopColors, null, Shader.TileMode.CLAMP);
            }
        });
        return paintDrawable;
    }
}
