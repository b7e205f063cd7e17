/*
 * Draws a bitmap clipped to a circle or a rounded rectangle, with an optional stroked border that
 * can cast a shadow. onBoundsChange does all the layout. It insets the image area by the border
 * width plus room for the shadow, then works out the circle radius or the border rectangle. It
 * also builds a BitmapShader whose matrix stretches the whole bitmap into that area. draw only
 * paints the border and a shape filled by that shader. It draws nothing once the bitmap is
 * recycled.
 */
package app.ui.roundbitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * 圆角，圆形位图作画工具
 * <pre>
 * 可实现的功能
 * 正常显示，圆角显示，圆形显示，圆形边框，圆角边框，图片充满，边框充满，边框阴影
 * </pre>
 */
public class RoundedBitmapDrawable extends Drawable {

    /**
     * 圆角矩形
     */
    public static final int SHAPE_ROUND = 0;
    /**
     * 圆形
     */
    public static final int SHAPE_CIRCLE = 1;

    /**
     * 圆角半径
     */
    private float cornerRadius = 0f;
    /**
     * 边框颜色
     */
    private int borderColor = Color.WHITE;
    /**
     * 边框宽度
     */
    private float borderWidth;
    /**
     * border shadow layer【阴影效果 】
     */
    private float shadowDx, shadowDy, shadowRadius;
    private int shadowColor;
    /**
     * 形状【默认圆形】
     */
    private int shape = SHAPE_CIRCLE;
    private final Bitmap bitmap;
    public final RectF imageRect = new RectF();//图片所占的rect
    public final RectF borderRect = new RectF();//边框矩形
    public final RectF bitmapRect;//Bitmap的矩形大小

    public float radius;//图片半径r，即圆角半径或圆形半径
    /**
     * outer circle radius【外界圆半径，包括border】
     */
    public float outerRadius;

    public final Paint imagePaint;
    public final Paint borderPaint;
    private Paint bitmapPaint;

    private Matrix shaderMatrix;

    /**
     * Delegates to the main constructor, which always picks a circle, and then switches to a
     * rounded rectangle with the given corner radius and no shadow.
     */
    public RoundedBitmapDrawable(Bitmap bitmap, @ColorInt final int color, float borderWidth, float cornerRadius) {
        this(bitmap, color, borderWidth, 0, 0, 0, 0);
        this.cornerRadius = cornerRadius;
        this.shape = SHAPE_ROUND;
    }

    /**
     * The border width is 0, so draw skips the stroke and the white color is never seen.
     */
    public RoundedBitmapDrawable(Bitmap bitmap, float cornerRadius) {
        this(bitmap, Color.WHITE, 0, cornerRadius);
    }

    public RoundedBitmapDrawable(Bitmap bitmap, @ColorInt final int color, float borderWidth) {
        this(bitmap, color, borderWidth, 0, 0, 0, 0);
    }

    /**
     * The bitmap must not be null, because its size is read here to form bitmapRect.
     */
    public RoundedBitmapDrawable(Bitmap bitmap, @ColorInt final int color, float borderWidth, float shadowDx, float shadowDy, float shadowRadius, int shadowColor) {
        this.shape = SHAPE_CIRCLE;//默认圆形

        this.bitmap = bitmap;
        this.borderColor = color;
        this.borderWidth = borderWidth;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowRadius = shadowRadius;
        this.shadowColor = shadowColor;
        this.bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        this.imagePaint = new Paint();
        this.imagePaint.setAntiAlias(true);


        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setAntiAlias(true);

        // bitmapPaint gets its BitmapShader only in onBoundsChange; until then it has none.
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isBitmapRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * <pre>
     *    |_______________|
     *    |           ____|___border rect
     *    |  |___    |    |
     *    |  |   |   |    |___image rect
     *    |  | o |   |    |
     *    |  |___|   |____|___outer rect
     *    |               |
     *    |               |
     *    |_______________|____ view rect
     */
    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;

        if (shape == SHAPE_CIRCLE) {
            if (borderWidth > 0) {
                // The stroke is centred on outerRadius, which is radius plus half the border, so
                // its inner edge meets the image circle; for example, radius 29 and border 4 give
                // a stroke covering 29 to 33.
                canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), outerRadius, borderPaint);
            }
            canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), radius, bitmapPaint);
        } else { //默认圆角矩形

            if (borderWidth > 0) {
                // borderRect is the image rect grown by half the border on each side, so the
                // stroke's inner edge lies on the image edge, with the same corner radius.
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
            canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, bitmapPaint);
        }

    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Room kept for the shadow on every side: its radius plus the larger offset, so radius 4,
        // dx 2 and dy 3 keep 7 px.
        float temp = shadowRadius + Math.max(shadowDx, shadowDy);

        // For example, bounds 100x80 with border 4 and shadow room 7 give an image rect from
        // (11,11) to (89,69), which is 78x58.
        imageRect.set(
                //左 上 右 下
                (borderWidth + temp), (borderWidth + temp),
                (bounds.width() - borderWidth - temp), (bounds.height() - borderWidth - temp));

        if (shape == SHAPE_CIRCLE) {
            // Half the shorter side, so the 78x58 rect above gives radius 29, centred in the rect.
            radius = Math.min(imageRect.width(), imageRect.height()) / 2;
            //外界圆半径
            outerRadius = radius + borderWidth / 2;
        } else { //默认圆角矩形
            //borderRect的大小
            borderRect.set(
                    //                         左        上
                    imageRect.left - borderWidth / 2, imageRect.top - borderWidth / 2,
                    imageRect.right + borderWidth / 2, imageRect.bottom + borderWidth / 2);
        }

        //矩阵
        shaderMatrix = new Matrix();
        //                       src        dst
        shaderMatrix.setRectToRect(bitmapRect, imageRect, Matrix.ScaleToFit.FILL);

        // The shadow is set only on the border paint, so with border width 0 no shadow shows, yet
        // its room is still kept out of imageRect.
        if (shadowRadius > 0) {
            borderPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        // With ScaleToFit.FILL the whole bitmap is scaled to the image rect without keeping its
        // aspect ratio, so a square bitmap in a 78x58 rect is squashed; CLAMP repeats edge pixels
        // beyond it.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the image paint, not the border stroke.
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Pixels outside the circle or the rounded corners are left unpainted, so the result is
        // reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

}
