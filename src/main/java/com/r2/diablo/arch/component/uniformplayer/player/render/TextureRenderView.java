/*
 * A TextureView that draws a bound IMediaPlayer's output, passes surface lifecycle events to one
 * render callback, and hands measuring to a MeasureHelper. From API level SDK_INT_FOR_OPTIMIZE
 * upward it keeps its SurfaceTexture and Surface when the texture is destroyed and reattaches them
 * when it becomes available again, so the player keeps one Surface; releaseSurface is what frees
 * them. Below that level a new Surface wraps each new texture and is released on destruction. Size
 * reports from the player's listener update the helper and request a new layout.
 */
package com.r2.diablo.arch.component.uniformplayer.player.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.IPlayerListener;
import com.norrirel.videoplayer.api.SimplePlayerListener;

import java.lang.reflect.Field;

/**
 * TextureView that renders the output of a bound {@link IMediaPlayer} and sizes itself
 * according to the video size, rotation and scale type.
 */
public class TextureRenderView extends TextureView
        implements IMediaRenderView, TextureView.SurfaceTextureListener {

    /**
     * This is a mutable static that selects between the two surface strategies for every instance,
     * so it should be changed before any surface is created.
     */
    public static int SDK_INT_FOR_OPTIMIZE = 21;

    /**
     * A single slot: adding a callback replaces the previous one.
     */
    private IRenderCallback mCallback;
    private MeasureHelper mMeasureHelper;

    /**
     * Created in init and passed to every callback; its fields are written directly by this class.
     */
    private InternalSurfaceHolder mSurfaceHolder;
    private IMediaPlayer mPlayer;
    private String mTag = "DWTextureView";

    /**
     * Registered in bindMediaPlayer. Only the width and height are forwarded; the sample ratio
     * arguments are dropped.
     */
    private IPlayerListener mPlayerListener = new SimplePlayerListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sar_num, int sar_den) {
            super.onVideoSizeChanged(player, width, height, sar_num, sar_den);
            TextureRenderView.this.setVideoSize(width, height);
        }

    };

    public TextureRenderView(Context context) {
        super(context);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * A non-null helper replaces the one that init created.
     */
    public TextureRenderView(Context context, AttributeSet attr, int defStyle, MeasureHelper helper) {
        super(context, attr, defStyle);
        init();
        if (helper != null) {
            mMeasureHelper = helper;
        }
    }


    public static final class InternalSurfaceHolder implements ISurfaceHolder {
        private TextureRenderView mTextureView;
        private Surface mSurface;
        private SurfaceTexture mSurfaceTexture;

        public InternalSurfaceHolder(@NonNull TextureRenderView textureView) {
            mTextureView = textureView;
        }

        @NonNull
        @Override
        public IMediaRenderView getRenderView() {
            return mTextureView;
        }

        @Nullable
        @Override
        public Surface getSurface() {
            return mSurface;
        }

    }


    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        mCallback = callback;
    }

    @Override
    public void bindMediaPlayer(IMediaPlayer mediaPlayer) {

        mPlayer = mediaPlayer;
        // Without a surface yet, the player is attached later in onSurfaceTextureAvailable.
        // mediaPlayer must be non-null, since it is used straight away.
        if(mSurfaceHolder.getSurface() != null){
            mPlayer.setSurface(mSurfaceHolder.getSurface());
        }
        // A size of 0x0 from a player that has no video size yet is ignored by setVideoSize.
        setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        mPlayer.registerPlayerListener(mPlayerListener);
    }

    @Override
    public float getDisplayAspectRatio() {
        return mMeasureHelper.getDisplayAspectRatio();
    }

    /**
     * Every constructor calls this; calling it again would drop the kept surface references.
     */
    public void init() {
        mMeasureHelper = new MeasureHelper();
        mSurfaceHolder = new InternalSurfaceHolder(this);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMeasureHelper != null) {
            mMeasureHelper.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        Log.e("AVSDK", "onSurfaceTextureAvailable " + width + ", " + height);

        // Below the threshold each new texture gets a fresh Surface. From the threshold up, the
        // earlier Surface is kept, and it is null on the first availability.
        mSurfaceHolder.mSurface = Build.VERSION.SDK_INT < SDK_INT_FOR_OPTIMIZE ? new Surface(surface) : mSurfaceHolder.mSurface;
        // Only a texture kept from an earlier cycle is reattached; an exception from
        // setSurfaceTexture is swallowed.
        if (mSurfaceHolder.mSurfaceTexture != null && android.os.Build.VERSION.SDK_INT >= SDK_INT_FOR_OPTIMIZE) {
            // reattach the previously kept SurfaceTexture
            try {
                setSurfaceTexture(mSurfaceHolder.mSurfaceTexture);
            } catch (Exception e) {
            }
            // Level 19 is reached here only if SDK_INT_FOR_OPTIMIZE is lowered. Reflection reads
            // TextureView's private mUpdateListener and installs it as the kept texture's frame
            // listener, and any failure is only logged.
            if (android.os.Build.VERSION.SDK_INT == 19 || android.os.Build.VERSION.SDK_INT == 21 || android.os.Build.VERSION.SDK_INT == 22) {
                try {
                    Field field = this.getClass().getSuperclass().getDeclaredField("mUpdateListener");
                    field.setAccessible(true);
                    mSurfaceHolder.mSurfaceTexture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) field.get(this));
                } catch (Throwable e1) {
                    Log.e("", "setOnFrameAvailableListener error" + e1.getMessage());
                }
            }
        }
        // This is the first availability from the threshold up: the texture is wrapped and
        // remembered for reattachment.
        if (mSurfaceHolder.mSurface == null) {
            mSurfaceHolder.mSurface = new Surface(surface);
            mSurfaceHolder.mSurfaceTexture = surface;
        }

        // A player bound before the surface existed receives it here.
        if (mPlayer != null) {
            mPlayer.setSurface(mSurfaceHolder.mSurface);
        }
        if (mCallback != null) {
            mCallback.onSurfaceCreated(mSurfaceHolder, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The callback runs before any release, so it still sees a valid surface.
        if (mCallback != null) {
            mCallback.onSurfaceDestroyed(mSurfaceHolder);
        }
        if (android.os.Build.VERSION.SDK_INT < SDK_INT_FOR_OPTIMIZE) {
            if (mSurfaceHolder.mSurface != null) {
                mSurfaceHolder.mSurface.release();
            }
            mSurfaceHolder.mSurface = null;
        }
        // True lets TextureView release the texture below the threshold; false keeps it for
        // reattachment.
        return android.os.Build.VERSION.SDK_INT < SDK_INT_FOR_OPTIMIZE;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        Log.e("AVSDK", "onSurfaceTextureSizeChanged " + width + ", " + height);
        if (mCallback != null) {
            // The format is always passed as 0.
            mCallback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mCallback != null) {
            mCallback.onSurfaceUpdate(mSurfaceHolder);
        }
    }

    public void releaseSurface() {
        // A no-op below the threshold. Above it, nothing else frees the kept Surface and texture,
        // and the next availability creates new ones. Errors are ignored.
        if (Build.VERSION.SDK_INT >= SDK_INT_FOR_OPTIMIZE) {
            try {
                if (mSurfaceHolder != null) {
                    if (mSurfaceHolder.mSurface != null) {
                        mSurfaceHolder.mSurface.release();
                        mSurfaceHolder.mSurface = null;
                    }
                    if (mSurfaceHolder.mSurfaceTexture != null) {
                        mSurfaceHolder.mSurfaceTexture.release();
                        mSurfaceHolder.mSurfaceTexture = null;
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        // Clears the slot whatever callback is passed.
        mCallback = null;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // From Android N, TextureView does not support a background drawable, so it is dropped
        // there; a null background is also ignored.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N && background != null) {
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setScaleType(@ScaleType int scaleType) {
        mMeasureHelper.setScaleType(scaleType);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degrees) {
        mMeasureHelper.setVideoRotation(degrees);
        // Rotates the view itself, while the helper swaps the measure specs for 90 and 270.
        setRotation(degrees);
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
        // Non-positive values keep the previous ratio, and no new layout is requested.
        if (num > 0 && den > 0) {
            mMeasureHelper.setVideoSampleAspectRatio(num, den);
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Non-positive sizes keep the previous size.
        if (width > 0 && height > 0) {
            mMeasureHelper.setVideoSize(width, height);
            requestLayout();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void unbindMediaPlayer() {
        if (mPlayer == null) {
            return;
        }
        // The listener is removed and the surface detached before the reference is cleared;
        // calling this with no bound player does nothing.
        mPlayer.unregisterPlayerListener(mPlayerListener);
        mPlayer.setSurface(null);
        mPlayer = null;
    }

}
