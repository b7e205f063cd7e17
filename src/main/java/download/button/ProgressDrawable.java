package download.button;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The background of a download button while it downloads: a pill-shaped track filled from the
 * left up to the progress (0 to 100), in a gradient from the normal to the high colour, with a
 * soft glow at the front of the fill and an optional border.
 */
public class ProgressDrawable extends Drawable {

    private static final int DEFAULT_NORMAL = 0xFFFF9A2E;
    private static final int DEFAULT_HIGH = 0xFFFF6A00;
    private static final int DEFAULT_TRACK = 0x1AFF7A00;
    private static final int DEFAULT_GLOW = 0x33FFFFFF;

    private final int mColorNormal;
    private final int mColorHigh;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private float mStrokeWidth;

    public ProgressDrawable() {
        this(DEFAULT_NORMAL, DEFAULT_HIGH, DEFAULT_TRACK, DEFAULT_GLOW);
    }

    public ProgressDrawable(int colorNormal, int colorHigh, int colorTrack, int colorGlow) {
        mColorNormal = colorNormal;
        mColorHigh = colorHigh;
        mTrackPaint.setColor(colorTrack);
        mGlowPaint.setColor(colorGlow);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param progress 0 to 100; values outside are taken as the nearest end
     */
    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(100, progress));
        if (value != mProgress) {
            mProgress = value;
            invalidateSelf();
        }
    }

    /**
     * A border like GradientDrawable's: dashed when dashWidth is above 0.
     */
    public void setStroke(int width, int color, float dashWidth, float dashGap) {
        mStrokeWidth = width;
        mStrokePaint.setStrokeWidth(width);
        mStrokePaint.setColor(color);
        mStrokePaint.setPathEffect(dashWidth > 0 ? new DashPathEffect(new float[]{dashWidth, dashGap}, 0) : null);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mProgressPaint.setShader(new LinearGradient(bounds.left, 0, bounds.right, 0,
                mColorNormal, mColorHigh, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float inset = mStrokeWidth / 2f;
        mRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        float radius = mRect.height() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        if (mProgress > 0) {
            float right = mRect.left + mRect.width() * mProgress / 100f;
            canvas.save();
            canvas.clipRect(mRect.left, mRect.top, right, mRect.bottom);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
            // The glow is the last stretch of the fill, as wide as the button is high.
            canvas.clipRect(Math.max(mRect.left, right - mRect.height()), mRect.top, right, mRect.bottom);
            canvas.drawRoundRect(mRect, radius, radius, mGlowPaint);
            canvas.restore();
        }
        if (mStrokeWidth > 0) {
            canvas.drawRoundRect(mRect, radius, radius, mStrokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mTrackPaint.setAlpha(alpha);
        mProgressPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTrackPaint.setColorFilter(colorFilter);
        mProgressPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
