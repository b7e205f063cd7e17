package com.norrirel.videoplayer.api.dynamicbridge.proxy;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norrirel.videoplayer.api.IMediaPlayerWrapper;
import com.norrirel.videoplayer.api.dynamicbridge.stub.MediaPlayerWrapperStub;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The host's side of a player core from another class loader: each call goes by name to its
 * {@link MediaPlayerWrapperStub}, and the stub's event messages reach the listeners set here.
 */
public class MediaPlayerWrapperProxy implements IMediaPlayerWrapper {

    private final Object mStub;
    private final Method mCall;

    private OnPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;
    private OnBufferingUpdateListener mBufferingUpdateListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnVideoSizeChangedListener mVideoSizeChangedListener;
    private OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;

    public MediaPlayerWrapperProxy(Object stub) throws Exception {
        mStub = stub;
        mCall = stub.getClass().getMethod("call", String.class, Class[].class, Object[].class);
        Handler.Callback callback = msg -> onEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        stub.getClass().getMethod("setEventCallback", Handler.Callback.class).invoke(stub, callback);
    }

    private boolean onEvent(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case MediaPlayerWrapperStub.EVENT_PREPARED:
                if (mPreparedListener != null) mPreparedListener.onPrepared(this);
                return true;
            case MediaPlayerWrapperStub.EVENT_COMPLETION:
                if (mCompletionListener != null) mCompletionListener.onCompletion(this);
                return true;
            case MediaPlayerWrapperStub.EVENT_BUFFERING_UPDATE:
                if (mBufferingUpdateListener != null) mBufferingUpdateListener.onBufferingUpdate(this, arg1);
                return true;
            case MediaPlayerWrapperStub.EVENT_SEEK_COMPLETE:
                if (mSeekCompleteListener != null) mSeekCompleteListener.onSeekComplete(this);
                return true;
            case MediaPlayerWrapperStub.EVENT_VIDEO_SIZE_CHANGED:
                int[] size = (int[]) obj;
                if (mVideoSizeChangedListener != null) {
                    mVideoSizeChangedListener.onVideoSizeChanged(this, size[0], size[1], size[2], size[3]);
                }
                return true;
            case MediaPlayerWrapperStub.EVENT_ERROR:
                return mErrorListener != null && mErrorListener.onError(this, arg1, arg2);
            case MediaPlayerWrapperStub.EVENT_INFO:
                return mInfoListener != null && mInfoListener.onInfo(this, arg1, arg2);
            default:
                return false;
        }
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            return mCall.invoke(mStub, name, types, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new IllegalStateException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Class<?>[] NONE = new Class[0];

    private Object call(String name) {
        return call(name, NONE);
    }

    private void callIo(String name, Class<?>[] types, Object... args) throws IOException {
        try {
            call(name, types, args);
        } catch (IllegalStateException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw e;
        }
    }

    @Override
    public void setDataSource(String url) throws IOException {
        callIo("setDataSource", new Class[]{String.class}, url);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        callIo("setDataSource", new Class[]{Context.class, Uri.class}, context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        callIo("setDataSource", new Class[]{Context.class, Uri.class, Map.class}, context, uri, headers);
    }

    @Override
    public String getDataSource() {
        return (String) call("getDataSource");
    }

    @Override
    public void prepareAsync() throws IOException {
        callIo("prepareAsync", NONE);
    }

    @Override
    public void start() {
        call("start");
    }

    @Override
    public void pause() {
        call("pause");
    }

    @Override
    public void stop() {
        call("stop");
    }

    @Override
    public void seekTo(long ms) {
        call("seekTo", new Class[]{long.class}, ms);
    }

    @Override
    public void reset() {
        call("reset");
    }

    @Override
    public void release() {
        call("release");
    }

    @Override
    public void releaseDisplay() {
        call("releaseDisplay");
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        call("setDisplay", new Class[]{SurfaceHolder.class}, holder);
    }

    @Override
    public void setSurface(Surface surface) {
        call("setSurface", new Class[]{Surface.class}, surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        call("setScreenOnWhilePlaying", new Class[]{boolean.class}, screenOn);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        call("setAudioStreamType", new Class[]{int.class}, streamType);
    }

    @Override
    public void setLooping(boolean enable) {
        call("setLooping", new Class[]{boolean.class}, enable);
    }

    @Override
    public boolean isLooping() {
        return (Boolean) call("isLooping");
    }

    @Override
    public boolean isPlaying() {
        return (Boolean) call("isPlaying");
    }

    @Override
    public long getCurrentPosition() {
        return (Long) call("getCurrentPosition");
    }

    @Override
    public long getDuration() {
        return (Long) call("getDuration");
    }

    @Override
    public int getVideoWidth() {
        return (Integer) call("getVideoWidth");
    }

    @Override
    public int getVideoHeight() {
        return (Integer) call("getVideoHeight");
    }

    @Override
    public String getPlayerCoreType() {
        return (String) call("getPlayerCoreType");
    }

    @Override
    public void addExtStat(Map<String, String> extMap) {
        call("addExtStat", new Class[]{Map.class}, extMap);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        call("setVolume", new Class[]{float.class, float.class}, leftVolume, rightVolume);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }
}
