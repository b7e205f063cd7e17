package cn.brivovia.library.uilib.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase driven by touch: pinch to zoom, drag to pan, double tap to zoom in or back,
 * single tap reported to the listener. Scale changes go to the image scale listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnSingleTapListener {
        void onSingleTapConfirmed();
    }

    public interface OnImageScaleListener {
        void onImageScaleChange(float scale);
    }

    private OnSingleTapListener singleTapListener;
    private OnImageScaleListener imageScaleListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() > getDefaultScale() ? getDefaultScale() : Math.min(MAX_SCALE, getDefaultScale() * 2);
                zoomTo(target, 200f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > getDefaultScale()) {
                    scrollBy(-distanceX, -distanceY);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setImageScaleListener(OnImageScaleListener listener) {
        this.imageScaleListener = listener;
    }

    @Override
    protected void onZoomChanged(float scale) {
        if (imageScaleListener != null) {
            imageScaleListener.onImageScaleChange(scale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getScale() > getDefaultScale()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
