/*
 * Process-wide holder that fetches video player objects through a VideoPlayerFactoryLoader and
 * hands them to callers as UVideoPlayerProxy instances through a Callback. getCachedVideoPlayer
 * keeps one proxy and its raw player for reuse until releaseVideoPlayer stops, releases and clears
 * them. loadVideoPlayer returns a fresh, uncached proxy on every call. The class also stores
 * playback preferences (mute, whether playing without Wi-Fi is allowed, a no-Wi-Fi play mode and a
 * Wi-Fi hint), which it only keeps and returns.
 */
package com.r2.diablo.arch.component.uniformplayer.loader;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norrirel.videoplayer.api.base.UVideoPlayerProxy;

import app.player.loader.VideoCallback;
import app.player.loader.VideoPlayerFactoryListener;
import app.player.loader.VideoPlayerFactoryLoader;

import log.Logger;

/**
 * send videoPlayer object to business
 */
public class VideoPlayerManager {

    private static final String LOG_TAG = "HostAppVideoLoader##";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile VideoPlayerManager INSTANCE;

    private static final String MUTE_KEY = "live_streaming_audio_mute";

    /**
     * Values meant for noWifiPlayMode; setNoWifiPlayMode accepts any int without checking it
     * against them.
     */
    public static final int NO_WIFI_DEFAULT = -1;
    public static final int NO_WIFI_CANCEL_PLAY =  0;
    public static final int NO_WIFI_CONTINUE_PLAY = 1;

    private final VideoPlayerFactoryLoader loader;

    private boolean playWithoutWifiAllowed = true;
    private int noWifiPlayMode = NO_WIFI_DEFAULT;
    private static boolean audioMuted;
    private int wifiPlayHint = 0;

    /**
     * Raw object from the loader behind videoPlayer; releaseVideoPlayer tests this field, not
     * videoPlayer, to decide whether there is anything to release.
     */
    private Object loadedPlayer;
    private UVideoPlayerProxy videoPlayer;

    private Context appContext;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static VideoPlayerManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (VideoPlayerManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoPlayerManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private VideoPlayerManager(Context context) {
        this.appContext = context.getApplicationContext();
        // The loader receives the caller's context as given, while appContext keeps the
        // application context.
        loader = new VideoPlayerFactoryLoader(context);
        // Every callback only logs at error level; load and update failures are not passed on to
        // callers of this class.
        loader.setListener(new VideoPlayerFactoryListener() {
            @Override
            public void onLoadFail(int code, String msg) {
                Log.e(LOG_TAG, "onLoadFail: " + msg);
            }

            @Override
            public void onCheckUpdateFail(int code, String msg) {
                Log.e(LOG_TAG, "onCheckUpdateFail: " + msg);
            }

            @Override
            public void onLoadSuccess(boolean async) {
                Log.e(LOG_TAG, "onLoadSuccess: " + async);
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateStart() {
                Log.e(LOG_TAG, "onCheckUpdateStart");
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateSuccess() {
                Log.e(LOG_TAG, "onCheckUpdateSuccess");
            }

            @Override
            public void onLoadVideoPlayerFactoryStart() {
                Log.e(LOG_TAG, "onLoadStart");
            }
        });
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isPlayWithoutWifiAllowed() {
        return playWithoutWifiAllowed;
    }

    public int getWifiPlayHint() {
        return wifiPlayHint;
    }

    public void getCachedVideoPlayer(String player, @NonNull final Callback callback) {
        Logger.log("VideoLoader getVideoPlayer");
        // A cache hit answers synchronously on the calling thread; a miss answers whenever the
        // loader invokes the callback.
        if (videoPlayer != null) {
            Logger.log("VideoLoader getVideoPlayer user cache:" + videoPlayer.hashCode());
            callback.onSuccess(videoPlayer);
            return;
        }
        loader.getVideoPlayer(player, null, new VideoCallback() {
            @Override
            public void onSuccess(Object videoPlayer) {
                if (videoPlayer != null) {
                    // Both the raw player and its proxy are cached, so later calls hand out this
                    // same proxy.
                    loadedPlayer = videoPlayer;
                    VideoPlayerManager.this.videoPlayer = new UVideoPlayerProxy(loadedPlayer);

                    Logger.log("VideoLoader getVideoPlayer new player:" + VideoPlayerManager.this.videoPlayer.hashCode());
                    callback.onSuccess(VideoPlayerManager.this.videoPlayer);
                } else {
                    // A null player becomes a failure with code 0 and message "null obj", and the
                    // cache stays empty.
                    onFailure(0, "null obj");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }
        });
    }

    public String getLoaderInfo() {
        return loader.getVersionName();
    }

    public int getNoWifiPlayMode() {
        return noWifiPlayMode;
    }

    /**
     * Unlike getCachedVideoPlayer, the proxy is never cached, so releaseVideoPlayer does not touch
     * it and the caller must stop and release it.
     */
    public void loadVideoPlayer(String player, @NonNull final Callback callback) {
        loader.getVideoPlayer(player, null, new VideoCallback() {
            @Override
            public void onSuccess(Object videoPlayer) {
                if (videoPlayer != null) {
                    callback.onSuccess(new UVideoPlayerProxy(videoPlayer));
                } else {
                    onFailure(0, "null obj");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }
        });
    }

    /**
     * Any cached player from getCachedVideoPlayer is left as it is.
     */
    public void resetLoader() {
        loader.loadFactory(null);
    }

    /**
     * Without a cached player this does nothing; after it runs, the next getCachedVideoPlayer call
     * loads a new player.
     */
    public void releaseVideoPlayer() {
        if (loadedPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
            loadedPlayer = null;
        }
    }

    public void setAudioMuted(boolean muted) {
        VideoPlayerManager.audioMuted = muted;
    }

    public void setPlayWithoutWifiAllowed(boolean playWithoutWifiAllowed) {
        this.playWithoutWifiAllowed = playWithoutWifiAllowed;
    }

    public void setWifiPlayHint(int wifiPlayHint) {
        this.wifiPlayHint = wifiPlayHint;
    }

    public void setNoWifiPlayMode(int mode) {
        this.noWifiPlayMode = mode;
    }

    public interface Callback {
        void onSuccess(UVideoPlayerProxy videoPlayerProxy);

        void onFail(int errorCode, String msg);
    }
}
