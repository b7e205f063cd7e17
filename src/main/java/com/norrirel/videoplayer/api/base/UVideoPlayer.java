package com.norrirel.videoplayer.api.base;

import android.view.Surface;

/**
 * A video player of the player plug-in: plays a url or a live stream (with time shift) on a
 * surface and reports its events to the listeners set here.
 */
public interface UVideoPlayer {

    void enableLog(boolean enable);

    void setConfig(UVideoPlayerConfig config);

    void setCacheConfig(UVideoPlayerCacheConfig config);

    void setVideoScalingMode(int mode);

    void setSurface(Surface surface);

    void setVolume(float volume);

    void setLooping(boolean looping);

    void setDataSource(String url);

    void setLiveShiftDataSource(String url, String timelineUrl, String arg1, String arg2, String arg3);

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void redraw();

    void seekTo(long position);

    void seekToLiveTime(long time);

    long getDuration();

    long getCurrentTime();

    long getCurrentLiveTime();

    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnRenderingStartListener(OnRenderingStartListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener listener);

    void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnErrorListener {
        void onError(int code, String extra, String message);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnSeekLiveCompletionListener {
        void onSeekLiveCompletion(long time);
    }

    interface OnTimeShiftUpdaterListener {
        void onUpdater(long currentLiveTime, long liveStartTime, long ttlEndLiveTime);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingEnd();

        void onLoadingProgress(int percent, float kbps);
    }

    interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    interface OnInfoListener {
        void onInfo(int code, long extra, String protocol);
    }
}
