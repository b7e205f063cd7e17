package background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Background of the toolbars that fade over a page header: ratio 0 is the solid white bar, ratio 1
 * fully transparent, values between fade the white.
 */
public class ToolBarBackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratio;

    public ToolBarBackgroundDrawable(Context context) {
        paint.setColor(Color.WHITE);
    }

    public void setRatio(float ratio) {
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int alpha = Math.round((1f - ratio) * 255);
        if (alpha == 0) {
            return;
        }
        paint.setAlpha(alpha);
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // The fade follows the ratio only.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return ratio <= 0f ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
