package com.r2.diablo.arch.component.uniformplayer.wrapper;

import com.norrirel.videoplayer.api.IMediaPlayerWrapper;

/**
 * 播放器封装的基类：保存调用方设置的各个监听，子类在内核回调时通过 notifyXxx 转发给它们
 */
public abstract class AbstractMediaPlayerWrapper implements IMediaPlayerWrapper {

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * 去掉所有监听，之后的回调不再转发
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    protected final void notifyOnPrepared() {
        OnPreparedListener listener = mOnPreparedListener;
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    protected final void notifyOnCompletion() {
        OnCompletionListener listener = mOnCompletionListener;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        OnBufferingUpdateListener listener = mOnBufferingUpdateListener;
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnSeekComplete() {
        OnSeekCompleteListener listener = mOnSeekCompleteListener;
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        OnVideoSizeChangedListener listener = mOnVideoSizeChangedListener;
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * @return 监听是否处理了该错误；没有监听时为 false
     */
    protected final boolean notifyOnError(int what, int extra) {
        OnErrorListener listener = mOnErrorListener;
        return listener != null && listener.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        OnInfoListener listener = mOnInfoListener;
        return listener != null && listener.onInfo(this, what, extra);
    }
}
