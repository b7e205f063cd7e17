package rb;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * A view a video is drawn on (a SurfaceView or a TextureView), with the size it is fixed to.
 */
public interface VideoSurfaceProvider {

    void initSurfaceView();

    View getSurfaceView();

    Surface getSurface();

    /**
     * Null for a surface that is not a SurfaceView.
     */
    SurfaceHolder getSurfaceHolder();

    void setCallBack(VideoSurfaceListener callback);

    int getSurfaceWidth();

    int getSurfaceHeight();

    void setSurfaceWidth(int width);

    void setSurfaceHeight(int height);

    void setFixedSize(int screenWidth, int screenHeight);

    void setFixedSize(int screenWidth, int screenHeight, int scaleMode);

    void setMeasuredDimensionX(int width, int height);

    void resetHolderSize();

    void release();
}
