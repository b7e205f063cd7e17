package com.norrirel.videoplayer.api.base;

import android.view.Surface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The host's side of a player made by the player plug-in (another class loader): each call goes by
 * name and parameter types to the plug-in's object.
 */
public class UVideoPlayerProxy implements UVideoPlayer {

    private final Object mTarget;

    public UVideoPlayerProxy(Object target) {
        mTarget = target;
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = mTarget.getClass().getMethod(name, types);
            return method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new IllegalStateException(t);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void call(String name) {
        call(name, new Class<?>[0]);
    }

    private long callLong(String name) {
        Object value = call(name, new Class<?>[0]);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private int callInt(String name) {
        Object value = call(name, new Class<?>[0]);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public void enableLog(boolean enable) {
        call("enableLog", new Class<?>[]{boolean.class}, enable);
    }

    @Override
    public void setConfig(UVideoPlayerConfig config) {
        call("setConfig", new Class<?>[]{UVideoPlayerConfig.class}, config);
    }

    @Override
    public void setCacheConfig(UVideoPlayerCacheConfig config) {
        call("setCacheConfig", new Class<?>[]{UVideoPlayerCacheConfig.class}, config);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        call("setVideoScalingMode", new Class<?>[]{int.class}, mode);
    }

    @Override
    public void setSurface(Surface surface) {
        call("setSurface", new Class<?>[]{Surface.class}, surface);
    }

    @Override
    public void setVolume(float volume) {
        call("setVolume", new Class<?>[]{float.class}, volume);
    }

    @Override
    public void setLooping(boolean looping) {
        call("setLooping", new Class<?>[]{boolean.class}, looping);
    }

    @Override
    public void setDataSource(String url) {
        call("setDataSource", new Class<?>[]{String.class}, url);
    }

    @Override
    public void setLiveShiftDataSource(String url, String timelineUrl, String arg1, String arg2, String arg3) {
        call("setLiveShiftDataSource", new Class<?>[]{String.class, String.class, String.class, String.class, String.class},
                url, timelineUrl, arg1, arg2, arg3);
    }

    @Override
    public void prepare() {
        call("prepare");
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
    public void reset() {
        call("reset");
    }

    @Override
    public void release() {
        call("release");
    }

    @Override
    public void redraw() {
        call("redraw");
    }

    @Override
    public void seekTo(long position) {
        call("seekTo", new Class<?>[]{long.class}, position);
    }

    @Override
    public void seekToLiveTime(long time) {
        call("seekToLiveTime", new Class<?>[]{long.class}, time);
    }

    @Override
    public long getDuration() {
        return callLong("getDuration");
    }

    @Override
    public long getCurrentTime() {
        return callLong("getCurrentTime");
    }

    @Override
    public long getCurrentLiveTime() {
        return callLong("getCurrentLiveTime");
    }

    @Override
    public int getVideoWidth() {
        return callInt("getVideoWidth");
    }

    @Override
    public int getVideoHeight() {
        return callInt("getVideoHeight");
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        call("setOnPreparedListener", new Class<?>[]{OnPreparedListener.class}, listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        call("setOnVideoSizeChangedListener", new Class<?>[]{OnVideoSizeChangedListener.class}, listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        call("setOnErrorListener", new Class<?>[]{OnErrorListener.class}, listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        call("setOnCompletionListener", new Class<?>[]{OnCompletionListener.class}, listener);
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        call("setOnRenderingStartListener", new Class<?>[]{OnRenderingStartListener.class}, listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        call("setOnSeekCompleteListener", new Class<?>[]{OnSeekCompleteListener.class}, listener);
    }

    @Override
    public void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener listener) {
        call("setOnSeekLiveCompletionListener", new Class<?>[]{OnSeekLiveCompletionListener.class}, listener);
    }

    @Override
    public void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener listener) {
        call("setOnTimeShiftUpdaterListener", new Class<?>[]{OnTimeShiftUpdaterListener.class}, listener);
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        call("setOnLoadingStatusListener", new Class<?>[]{OnLoadingStatusListener.class}, listener);
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        call("setOnStateChangedListener", new Class<?>[]{OnStateChangedListener.class}, listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        call("setOnInfoListener", new Class<?>[]{OnInfoListener.class}, listener);
    }
}
