/*
 * Offers the same VideoSurfaceProvider contract on a TextureView. Once initSurfaceView registers
 * the view as its own texture listener, each available SurfaceTexture is wrapped in a Surface for
 * the player, and the listener is told the surface was created and sized. Size changes update the
 * stored size, and destruction releases the texture and Surface before notifying. Instead of
 * resizing a buffer, setFixedSize fits the picture with a transform matrix built from the view
 * size recorded in onMeasure and the video size passed in.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import rb.VideoSurfaceListener;
import rb.VideoSurfaceProvider;

/**
 * 视频播放器专用TextureView
 */
@TargetApi(14)
public class VideoTextureView extends TextureView implements VideoSurfaceProvider, TextureView.SurfaceTextureListener {

    private String TAG = "NGVideoPlayer" + VideoTextureView.class.getSimpleName();

    private VideoSurfaceListener callBack;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Built in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed; it is null
     * before the first texture and after each destruction.
     */
    private Surface surface;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Surface getSurface() {
        return surface;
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
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * 初始化surfaceview
     */
    @Override
    public void initSurfaceView() {
        if (callBack == null) {
            return;
        }
        // As with the SurfaceView version, this must come after setCallBack, or no texture events
        // are ever seen.
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These measured sizes are what applyScaleMode fits the video into; before the first
        // measure both are 0.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (callBack == null) {
            return;
        }
        // Skipped when no listener is set, so getSurface stays null for that texture.
        this.surface = new Surface(surface);
        surfaceWidth = width;
        surfaceHeight = height;
        // A TextureView reports its first size together with availability, so both listener events
        // are fired here, with created first.
        callBack.onSurfaceCreated();
        callBack.onSurfaceChanged();
    }

    /**
     * Reused by every applyScaleMode call; mode 2 leaves it untouched, so it keeps the last scale
     * set, or identity if none was set.
     */
    private Matrix transformMatrix = new Matrix();
    private int viewWidth;
    private int viewHeight;

    private void applyDefaultScale(int videoWidth, int videoHeight) {
        applyScaleMode(videoWidth, videoHeight, 1);
    }

    private void applyScaleMode(int videoWidth, int videoHeight, int scaleMode) {
        //将view的尺寸压缩到图像的尺寸
        float widthRatio = (videoWidth == 0) ? 1f : viewWidth * 1f / videoWidth;
        // Each ratio says how many times larger the view is than the video along one axis; a zero
        // video side gives 1 instead of dividing by zero.
        float heightRatio = (videoHeight == 0) ? 1f : viewHeight * 1f / videoHeight;
        float scale;
        int translateX = viewWidth / 2;
        int translateY = viewHeight / 2;
        // The texture is already stretched over the whole view, so each axis is scaled by scale /
        // ratio about the view centre. For example, a 1080x1920 view and a 1920x1080 video give
        // ratios 0.5625 and about 1.778. The default case picks 1.778, scaling x by about 3.16 and
        // y by 1, so the picture fills the view and its sides are cut off. Mode 3 picks 0.5625,
        // scaling x by 1 and y by about 0.316, which gives a 1080x607 band with bars above and
        // below.
        switch (scaleMode) {
            case 3: {
                scale = Math.min(widthRatio, heightRatio);
                transformMatrix.setScale(scale / widthRatio, scale / heightRatio,
                        translateX, translateY);
                break;
            }
            case 2: {
                // Mode 2 changes nothing, so the current matrix is applied again.
                break;
            }
            // Every mode other than 2 and 3, including the 1 used by applyDefaultScale, scales to
            // cover the view.
            default: {
                //压缩图像至填满控件
                scale = Math.max(widthRatio, heightRatio);
                transformMatrix.setScale(scale / widthRatio, scale / heightRatio,
                        translateX, translateY);
            }
        }
        setTransform(transformMatrix);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (callBack == null) {
            return;
        }
        Log.i(TAG, "onSurfaceTextureSizeChanged width = " + width + " height = " + height);
        surfaceWidth = width;
        surfaceHeight = height;
        callBack.onSurfaceChanged();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (surface != null) {
            // Both the SurfaceTexture and the Surface built on it are released even when no
            // listener is set; only the notification needs one.
            surface.release();
        }

        if (this.surface != null) {
            this.surface.release();
        }

        this.surface = null;
        if (callBack != null) {
            callBack.onSurfaceDestroyed();
        }
        // Returning true tells the TextureView that nothing will be drawn into this texture again.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void release() {
        callBack = null;
    }

    /**
     * A TextureView has no buffer size to reset, so this does nothing.
     */
    @Override
    public void resetHolderSize() {

    }

    @Override
    public void setCallBack(VideoSurfaceListener callback) {
        callBack = callback;
    }

    @Override
    public void setFixedSize(int screenWidth, int screenHeight) {
        // The arguments are taken as the video size rather than a buffer size and fitted by cover
        // scaling.
        applyDefaultScale(screenWidth, screenHeight);
    }

    @Override
    public void setSurfaceWidth(int width) {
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
    public SurfaceHolder getSurfaceHolder() {
        // A TextureView has no SurfaceHolder, so this always returns null; the drawing target
        // comes from getSurface.
        return null;
    }

    @Override
    public void setFixedSize(int screenWidth, int screenHeight, int scaleMode) {
        // scaleMode 3 fits the video inside the view, 2 keeps the current transform, and any other
        // value covers the view.
        applyScaleMode(screenWidth,screenHeight,scaleMode);
    }
}
