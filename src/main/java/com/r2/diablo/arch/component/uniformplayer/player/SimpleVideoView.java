/*
 * FrameLayout that shows one IMediaPlayer through a TextureRenderView child created on each bind,
 * with the current player and render view held in public fields. init does the binding,
 * setScaleType forwards to the render view, and unbindPlayer detaches the player while keeping the
 * view as a child.
 */
package com.r2.diablo.arch.component.uniformplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrirel.videoplayer.api.Constant;
import com.norrirel.videoplayer.api.IMediaPlayer;
import com.r2.diablo.arch.component.uniformplayer.player.render.IMediaRenderView;
import com.r2.diablo.arch.component.uniformplayer.player.render.TextureRenderView;

public class SimpleVideoView extends FrameLayout {

    public IMediaPlayer mMediaPlayer;
    public IMediaRenderView mRenderView;

    public SimpleVideoView(@NonNull Context context) {
        super(context);
    }

    public SimpleVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call replaces the TextureRenderView child with a new one, kept below the other children;
     * unbindPlayer does not remove it.
     */
    public void bindPlayer(IMediaPlayer player) {
        // The new render view is built with this view's own context.
        init(getContext(), player);
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void init(Context context, IMediaPlayer player){
        // Removing the previous render view first keeps at most one render view child.
        if (mRenderView != null) {
            removeView(mRenderView.getView());
        }
        mRenderView = new TextureRenderView(context);
        addView(mRenderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ,Gravity.CENTER));
        mMediaPlayer = player;
        // Binding happens only after the render view has been added to this layout and the player
        // field has been set.
        mRenderView.bindMediaPlayer(mMediaPlayer);
    }

    public void setRenderType(@Constant.RenderType int renderType) {
        // Rendering always goes through a TextureRenderView.
    }

    /**
     * {@link IMediaRenderView.ScaleType}
     */
    public void setScaleType(@IMediaRenderView.ScaleType int scaleType) {
        // Requires a prior bindPlayer or init; before that mRenderView is null and this call
        // throws NullPointerException.
        mRenderView.setScaleType(scaleType);
    }

    public void unbindPlayer() {
        // Works before any bind because of the null check; the render view stays a child until the
        // next init removes it.
        if (mRenderView != null) {
            mRenderView.unbindMediaPlayer();
        }
        mMediaPlayer = null;
    }

}
