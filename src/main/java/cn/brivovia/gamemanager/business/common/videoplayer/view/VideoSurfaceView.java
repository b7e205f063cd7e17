/*
 * Wraps a SurfaceView as a VideoSurfaceProvider so a player can draw into it and be told when its
 * surface appears, resizes and goes away. The VideoSurfaceListener must be passed to setCallBack
 * before initSurfaceView, because initSurfaceView and every holder callback return early without
 * one. The holder callback records the holder and the latest surface size, and the getters expose
 * them. After surfaceDestroyed, getSurface returns null until a surface is created again.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import rb.VideoSurfaceListener;
import rb.VideoSurfaceProvider;

/**
 * 视频播放器专用SurfaceView
 */
public class VideoSurfaceView extends SurfaceView implements VideoSurfaceProvider {

    private String TAG = VideoSurfaceView.class.getSimpleName();

    private VideoSurfaceListener callBack;
    private int surfaceWidth;
    private int surfaceHeight;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Used by initSurfaceView and surfaceCreated. Each method ignores its event while no listener
     * is set, so the holder and sizes stay unrecorded until setCallBack has run.
     */
    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (callBack == null) {
                return;
            }
            Log.i(TAG, "surfaceChanged w = " + width + " h = " + height);
            // Keeps the display awake for as long as this surface is shown.
            holder.setKeepScreenOn(true);
            // The stored size is what getSurfaceWidth and getSurfaceHeight report and what
            // resetHolderSize shrinks by one pixel.
            surfaceWidth = width;
            surfaceHeight = height;

            callBack.onSurfaceChanged();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (callBack == null) {
                return;
            }
            Log.i(TAG, "surfaceCreated");
            surfaceHolder = holder;
            surfaceHolder.addCallback(surfaceHolderCallback);

            callBack.onSurfaceCreated();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (callBack == null) {
                return;
            }
            Log.i(TAG, "surfaceDestroyed");
            // Cleared so that getSurface and getSurfaceHolder return null while no surface exists.
            surfaceHolder = null;
            callBack.onSurfaceDestroyed();
        }
    };

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Surface getSurface() {
        return surfaceHolder == null ? null : surfaceHolder.getSurface();
    }

    @Override
    public View getSurfaceView() {
        return this;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * 初始化surfaceview
     */
    @Override
    public void initSurfaceView() {
        // Without a listener no holder callback is added, so calling this before setCallBack
        // leaves the view unobserved even after a listener is set later.
        if (callBack == null) {
            return;
        }
        getHolder().addCallback(surfaceHolderCallback);
        // Player type 2 gets a 32-bit RGBA buffer with the normal surface type; any other type
        // only asks for push buffers and keeps the default pixel format.
        if (callBack.getPlayerType() == 2) {
            getHolder().setFormat(PixelFormat.RGBA_8888);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (callBack != null) {
            // A true result means the listener has already set the measured size, for example
            // through setMeasuredDimensionX. Android requires onMeasure to end with a measured
            // size, so skipping super is only valid in that case.
            if (callBack.handleMeasure(widthMeasureSpec, heightMeasureSpec)) {
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void release() {
        // Only drops the listener; the holder callback stays registered, and its later events
        // return early.
        callBack = null;
    }

    /**
     * 初始化SurfaceHolder尺寸
     */
    @Override
    public void resetHolderSize() {
        // Asks for a buffer one pixel smaller than the last recorded surface size, so 1280x720
        // gives 1279x719; a size of zero or below becomes 0.
        int width = surfaceWidth > 0 ? surfaceWidth - 1 : 0;
        int height = surfaceHeight > 0 ? surfaceHeight - 1 : 0;
        getHolder().setFixedSize(width, height);
    }

    @Override
    public void setCallBack(VideoSurfaceListener callback) {
        callBack = callback;
    }

    @Override
    public void setFixedSize(int screenWidth, int screenHeight) {
        getHolder().setFixedSize(screenWidth, screenHeight);
    }

    @Override
    public void setSurfaceWidth(int width) {
        // Overwritten again by the next surfaceChanged.
        surfaceWidth = width;
    }

    @Override
    public void setSurfaceHeight(int height) {
        surfaceHeight = height;
    }

    @Override
    public void setMeasuredDimensionX(int width, int height) {
        setMeasuredDimension(width,height);
    }

    @Override
    public void setFixedSize(int screenWidth, int screenHeight, int scaleMode) {
        // scaleMode is ignored; the buffer is sized exactly as in the two-argument form.
        getHolder().setFixedSize(screenWidth, screenHeight);
    }
}
