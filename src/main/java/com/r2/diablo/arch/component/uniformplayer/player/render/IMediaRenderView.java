/*
 * Contract for a view that shows a bound media player's video: it reports surface lifecycle events
 * through a render callback, exposes its Android view, and takes the scale type, rotation, sample
 * aspect ratio and video size that decide how it measures itself.
 */
package com.r2.diablo.arch.component.uniformplayer.player.render;

import android.view.Surface;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrirel.videoplayer.api.IMediaPlayer;

public interface IMediaRenderView {

    @IntDef({
            ScaleType.CENTER_INSIDE,
            ScaleType.CENTER_CROP,
            ScaleType.FIT_XY,
    })
    public @interface ScaleType {
        int CENTER_INSIDE = 0;
        int CENTER_CROP = 1;
        int FIT_XY = 2;
    }

    //--------------------------------------------------------------------------
    // surface相关
    //--------------------------------------------------------------------------
    interface ISurfaceHolder {
        @NonNull
        IMediaRenderView getRenderView();

        /**
         * Null while no surface exists, for example before the texture first becomes available or
         * after it has been released.
         */
        @Nullable
        Surface getSurface();
    }

    void addRenderCallback(@NonNull IRenderCallback callback);
    boolean isAvailable();
    View getView();
    void removeRenderCallback(@NonNull IRenderCallback callback);

    void setScaleType(@ScaleType int scaleType);
    void setVideoRotation(int degrees);
    /**
     * A sample aspect ratio num:den stretches the displayed width by num/den.
     */
    void setVideoSampleAspectRatio(int num, int den);

    /**
     * 设置视频size
     */
    void setVideoSize(int width, int height);

    //--------------------------------------------------------------------------
    // surface回调
    //--------------------------------------------------------------------------
    interface IRenderCallback {
        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);
        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
        void onSurfaceUpdate(ISurfaceHolder holder);
    }

    // 给view绑定播放器，或者中止播放器和view的绑定
    void bindMediaPlayer(IMediaPlayer mediaPlayer);
    void unbindMediaPlayer();

    /**
     * Zero until a positive size has been measured.
     */
    float getDisplayAspectRatio();

    void requestLayout();
}
