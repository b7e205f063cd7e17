package com.norrirel.videoplayer.api;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * One player core (system, or a loaded one) behind the app's player: the calls of
 * android.media.MediaPlayer, with callbacks that name the wrapper.
 */
public interface IMediaPlayerWrapper {

    void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    String getDataSource();

    void prepareAsync() throws IllegalStateException, IOException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void seekTo(long ms) throws IllegalStateException;

    void reset();

    void release();

    void releaseDisplay();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setAudioStreamType(int streamType);

    void setLooping(boolean enable);

    boolean isLooping();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Which player core plays, one of {@link Constant.PlayerType}.
     */
    String getPlayerCoreType();

    void addExtStat(Map<String, String> extMap);

    void setVolume(float leftVolume, float rightVolume);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayerWrapper mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayerWrapper mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayerWrapper mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayerWrapper mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayerWrapper mp, int width, int height, int sarNum, int sarDen);
    }

    /**
     * True when the error was handled; otherwise completion follows.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayerWrapper mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayerWrapper mp, int what, int extra);
    }
}
