/*
 * Grays out a view tree by giving its root view a hardware layer whose paint carries a
 * zero-saturation color filter, so all child drawing passes through it.
 */
package app.grayscale;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class GrayScaleViews {
    public static void applyGrayScale(View decorView) {
        if (decorView == null) {
            return;
        }

        // 设置灰色滤镜
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 0 turns every pixel into a gray of matching luminance.
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
