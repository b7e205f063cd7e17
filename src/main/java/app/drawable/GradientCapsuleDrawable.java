/*
 * Fills a pill shape with a left-to-right gradient of two fixed colours, rounded on the left and
 * slanted on the right; onBoundsChange rebuilds the shader and path on each resize, and draw only
 * fills that path.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.library.util.DensityUtil;
import app.prefs2.SdkEnvironment;

public class GradientCapsuleDrawable extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor;
    private int endColor;
    public int width;
    public int height;
    public int radius;
    public int tailInset;
    private Path path;

    public GradientCapsuleDrawable() {
        paint.setStyle(Paint.Style.FILL);
        startColor = Color.parseColor("#FF33B7FF");
        endColor = Color.parseColor("#FF3378FF");
        path = new Path();

        // Pixel gap between the top-right and bottom-right corners that forms the slant; 3dp
        // becomes 9px at a density of 3.
        tailInset = DensityUtil.dip2px(SdkEnvironment.getInstance().getApplication(), 3f);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        width = bounds.right - bounds.left;
        height = bounds.bottom - bounds.top;
        radius = height / 2;

        Shader shader = new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        path.reset();
        path.moveTo(width - radius, height);
        // Sweeps clockwise from the bottom (90°) through the left to the top, a semicircle of
        // radius height/2; with forceMoveTo false, a straight bottom edge first joins the start
        // point to the arc.
        path.arcTo(new RectF(0, 0, height, height), 90, 180, false);
        // For example, 200x40 bounds with a 9px inset give a top edge ending at x=191, then a
        // slant down to (200,40), and close() runs back along the bottom to (180,40).
        path.lineTo(width - tailInset, 0);
        path.lineTo(width, height);
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
