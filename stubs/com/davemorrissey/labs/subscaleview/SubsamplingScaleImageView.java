// Stand-in for davemorrissey's SubsamplingScaleImageView: an ImageView that shows the whole bitmap
// through a matrix, at a scale kept between the min and max scale and centred on a source point.
// Tiled decoding and the pinch/double-tap gestures are not rebuilt.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    private OnImageEventListener listener;
    private Bitmap bitmap;
    private float minScale = -1;
    private float maxScale = 2f;
    private float doubleTapZoomScale = 1f;
    private float scale = -1;
    private PointF center;
    private boolean readySent;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImage(ImageSource source) {
        bitmap = source.getBitmap();
        scale = -1;
        center = null;
        readySent = false;
        setImageBitmap(bitmap);
        if (listener != null) {
            listener.onImageLoaded();
        }
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                sendReady();
            }
        });
    }

    private void sendReady() {
        if (bitmap == null || readySent || getWidth() == 0) {
            return;
        }
        readySent = true;
        applyMatrix();
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (readySent) {
            applyMatrix();
        } else {
            sendReady();
        }
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }

    public int getSWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getSHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    private float fitScale() {
        if (getSWidth() == 0 || getSHeight() == 0 || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min((float) getWidth() / getSWidth(), (float) getHeight() / getSHeight());
    }

    private float minScale() {
        return minScale > 0 ? minScale : fitScale();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        this.doubleTapZoomScale = doubleTapZoomScale;
    }

    public void resetScaleAndCenter() {
        scale = minScale();
        center = new PointF(getSWidth() / 2f, getSHeight() / 2f);
        applyMatrix();
    }

    public void setScaleAndCenter(float scale, PointF sCenter) {
        this.scale = scale;
        this.center = sCenter;
        applyMatrix();
    }

    public float getScale() {
        return scale > 0 ? scale : minScale();
    }

    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        float s = Math.max(minScale(), Math.min(maxScale, getScale()));
        PointF c = center != null ? center : new PointF(getSWidth() / 2f, getSHeight() / 2f);
        float dx = getWidth() / 2f - c.x * s;
        float dy = getHeight() / 2f - c.y * s;
        // Keep the image on screen: no gap on a side where it is larger than the view, centred
        // where it is smaller.
        float w = getSWidth() * s;
        float h = getSHeight() * s;
        dx = w <= getWidth() ? (getWidth() - w) / 2f : Math.max(getWidth() - w, Math.min(0, dx));
        dy = h <= getHeight() ? (getHeight() - h) / 2f : Math.max(getHeight() - h, Math.min(0, dy));
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }
}
