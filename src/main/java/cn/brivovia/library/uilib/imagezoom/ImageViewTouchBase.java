package cn.brivovia.library.uilib.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its drawable through a matrix: fitted to the view (FIT_TO_SCREEN, or
 * FIT_IF_BIGGER / NONE), then zoomed and panned on top of that. The default scale is 1 (fitted);
 * panning is kept inside the image's bounds.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
    }

    public interface OnDrawableScrollListener {
        /** The image's left-top in the view, and the last move. */
        void onDrawableScrollChange(float displayX, float displayY, float diffX, float diffY);
    }

    public static final float MAX_SCALE = 4f;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private OnDrawableScrollListener scrollListener;
    private ValueAnimator zoomAnimator;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        this.displayType = type;
        resetMatrix();
    }

    public void setOnDrawableScrollListener(OnDrawableScrollListener listener) {
        this.scrollListener = listener;
    }

    public float getDefaultScale() {
        return 1f;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetMatrix();
        }
    }

    private void resetMatrix() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = Math.min(vw / dw, vh / dh);
            if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
                scale = 1f;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2);
        }
        applyMatrix(0, 0);
    }

    /** The image's rectangle in view coordinates. */
    protected RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** Keeps the image covering the view where it is larger, centred where it is smaller. */
    private void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int vw = getWidth();
        int vh = getHeight();
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix(float diffX, float diffY) {
        center();
        setImageMatrix(getImageViewMatrix());
        RectF rect = getBitmapRect();
        if (scrollListener != null && rect != null) {
            scrollListener.onDrawableScrollChange(Math.min(0, rect.left), Math.min(0, rect.top), diffX, diffY);
        }
        onZoomChanged(getScale());
    }

    protected void onZoomChanged(float scale) {
    }

    /** Moves the image by the distance, within its bounds. */
    public void scrollBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix(dx, dy);
    }

    /** Zooms around the point to the scale (1 = fitted), limited to 1..MAX_SCALE. */
    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(getDefaultScale(), Math.min(MAX_SCALE, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix(0, 0);
    }

    /** Zooms around the view's centre to the scale, animated over durationMs. */
    public void zoomTo(float scale, float durationMs) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        zoomAnimator = ValueAnimator.ofFloat(getScale(), scale);
        zoomAnimator.setDuration((long) durationMs);
        zoomAnimator.addUpdateListener(a -> zoomTo((Float) a.getAnimatedValue(), cx, cy));
        zoomAnimator.start();
    }
}
