package com.norrirel.videoplayer.api.dynamicbridge.stub;

import android.os.Handler;
import android.os.Message;

import com.norrirel.videoplayer.api.IMediaPlayerWrapper;

import java.lang.reflect.InvocationTargetException;

/**
 * Loaded in the class loader of a dynamically loaded player core, beside its wrapper. It exposes the
 * wrapper through platform types only (a call by name, events as Messages), so the host reaches it
 * through {@link com.norrirel.videoplayer.api.dynamicbridge.proxy.MediaPlayerWrapperProxy}.
 */
public class MediaPlayerWrapperStub {

    public static final int EVENT_PREPARED = 1;
    public static final int EVENT_COMPLETION = 2;
    public static final int EVENT_BUFFERING_UPDATE = 3;
    public static final int EVENT_SEEK_COMPLETE = 4;
    public static final int EVENT_VIDEO_SIZE_CHANGED = 5;
    public static final int EVENT_ERROR = 6;
    public static final int EVENT_INFO = 7;

    private final IMediaPlayerWrapper mWrapper;

    public MediaPlayerWrapperStub(Object wrapper) {
        mWrapper = (IMediaPlayerWrapper) wrapper;
    }

    /**
     * Calls the wrapper's method of that name and parameter types; its own exceptions are rethrown.
     */
    public Object call(String name, Class<?>[] types, Object[] args) throws Throwable {
        try {
            return IMediaPlayerWrapper.class.getMethod(name, types).invoke(mWrapper, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static boolean send(Handler.Callback callback, int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return callback.handleMessage(msg);
    }

    /**
     * Forwards every event of the wrapper to the callback; the video size comes as int[]{width,
     * height, sarNum, sarDen}, error and info codes in arg1/arg2.
     */
    public void setEventCallback(final Handler.Callback callback) {
        mWrapper.setOnPreparedListener(mp -> send(callback, EVENT_PREPARED, 0, 0, null));
        mWrapper.setOnCompletionListener(mp -> send(callback, EVENT_COMPLETION, 0, 0, null));
        mWrapper.setOnBufferingUpdateListener((mp, percent) -> send(callback, EVENT_BUFFERING_UPDATE, percent, 0, null));
        mWrapper.setOnSeekCompleteListener(mp -> send(callback, EVENT_SEEK_COMPLETE, 0, 0, null));
        mWrapper.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) ->
                send(callback, EVENT_VIDEO_SIZE_CHANGED, 0, 0, new int[]{width, height, sarNum, sarDen}));
        mWrapper.setOnErrorListener((mp, what, extra) -> send(callback, EVENT_ERROR, what, extra, null));
        mWrapper.setOnInfoListener((mp, what, extra) -> send(callback, EVENT_INFO, what, extra, null));
    }
}
