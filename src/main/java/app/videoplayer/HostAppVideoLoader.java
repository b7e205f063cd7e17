/*
 * Keeps one process-wide holder of video playback settings and a player factory loader. Its
 * constructor creates a VideoPlayerFactoryLoader and registers a listener that turns each load and
 * update-check event into an error log line and a tech stat event. Getters and setters hold
 * autoplay, the no-wifi policy, the playback mode, a class-wide mute flag and per-session boolean
 * flags, and release stops and frees the current player.
 */
package app.videoplayer;

import android.content.Context;
import android.util.Log;

import cn.brivovia.library.stat.BizLogBuilder2;

import com.norrirel.videoplayer.api.base.UVideoPlayerProxy;

import app.player.loader.VideoPlayerFactoryListener;
import app.player.loader.VideoPlayerFactoryLoader;

import java.util.HashMap;

public class HostAppVideoLoader {
    private static final String TAG = "HostAppVideoLoader##";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HostAppVideoLoader instance;
    private static final String KEY_AUDIO_MUTE = "live_streaming_audio_mute";
    private static final String KEY_SHOW_AD = "live_streaming_show_ad";
    /**
     * Static, so the flag is shared across the class rather than stored per object.
     */
    private static boolean audioMuted;
    /**
     * release acts only while this is non-null, and clears it together with player.
     */
    private Object playerToken;
    private Context appContext;
    private final VideoPlayerFactoryLoader loader;
    private UVideoPlayerProxy player;
    private boolean autoPlayEnabled = true;
    /**
     * Holds NO_WIFI_DEFAULT (-1) until setNoWifiPolicy is called; the other defined values are 0
     * and 1.
     */
    private int noWifiPolicy = NO_WIFI_DEFAULT;
    private int playbackMode = 0;
    /**
     * Two levels: the outer key is a session id and the inner map goes from a setting key to its
     * flag.
     */
    private HashMap<String, HashMap<String, Boolean>> settings = new HashMap<>();

    private HostAppVideoLoader(Context context) {
        // Keeps the application context, which lives as long as the process, like this singleton.
        appContext = context.getApplicationContext();
        loader = new VideoPlayerFactoryLoader(context);
        loader.setListener(new VideoPlayerFactoryListener() {
            @Override
            public void onLoadVideoPlayerFactoryFail(int code, String message) {
                Log.e(TAG, "onLoadFail: " + message);
                // The stat argument joins code and message with an underscore, e.g. code 3 and
                // message "timeout" give "3_timeout".
                BizLogBuilder2.makeTech("video_player_load_fail").setArgs("k1", code + "_" + message).commit();
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateFail(int code, String message) {
                Log.e(TAG, "onCheckUpdateFail: " + message);
                BizLogBuilder2.makeTech("video_player_check_update_fail").setArgs("k1", code + "_" + message).commit();
            }

            @Override
            public void onLoadVideoPlayerFactorySuccess(boolean needUpdate) {
                Log.e(TAG, "onLoadSuccess: " + needUpdate);
                BizLogBuilder2.makeTech("video_player_load_success").setArgs("k1", needUpdate).commit();
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateStart() {
                Log.e(TAG, "onCheckUpdateStart");
                BizLogBuilder2.makeTech("video_player_check_update_start").commit();
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateSuccess() {
                Log.e(TAG, "onCheckUpdateSuccess");
                BizLogBuilder2.makeTech("video_player_check_update_success").commit();
            }

            @Override
            public void onLoadVideoPlayerFactoryStart() {
                Log.e(TAG, "onLoadStart");
                BizLogBuilder2.makeTech("video_player_load_start").commit();
            }
        });
    }

    /**
     * Only the context from the first call is used; later calls ignore their argument and return
     * the existing instance.
     */
    public static HostAppVideoLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (HostAppVideoLoader.class) {
                // Checked again inside the lock so two threads that both passed the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new HostAppVideoLoader(context);
                }
            }
        }
        return instance;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    /**
     * An unknown session gives false. A known session that does not hold the key also gives
     * false.
     */
    public boolean getBooleanSetting(String sessionId, String key) {
        if (settings.containsKey(sessionId)) {
            // A missing key yields null from the inner map, which Boolean.TRUE.equals turns into
            // false.
            return Boolean.TRUE.equals(settings.get(sessionId).get(key));
        }

        return false;
    }

    public int getPlaybackMode() {
        return playbackMode;
    }

    public boolean isShowAd(String sessionId) {
        // Reads the ad flag stored for this session under KEY_SHOW_AD.
        return getBooleanSetting(sessionId, KEY_SHOW_AD);
    }

    public int getNoWifiPolicy() {
        return noWifiPolicy;
    }

    public void release() {
        if (playerToken != null) {
            player.stop();
            player.release();
            // Clearing both fields makes a repeated release call do nothing.
            player = null;
            playerToken = null;
        }
    }

    public void setAudioMuted(boolean audioMuted) {
        HostAppVideoLoader.audioMuted = audioMuted;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void putBooleanSetting(String sessionId, String key, boolean value) {
        // A known session's inner map is updated in place and an existing key is overwritten; an
        // unknown session gets a new map holding just this entry.
        if (settings.containsKey(sessionId)) {
            settings.get(sessionId).put(key, value);
        } else {
            HashMap<String, Boolean> results = new HashMap<>();
            results.put(key, value);
            settings.put(sessionId, results);
        }
    }

    public void setPlaybackMode(int mode) {
        playbackMode = mode;
    }

    public void setShowAd(String sessionId, boolean show) {
        // Stores the ad flag in the same per-session map that isShowAd reads.
        putBooleanSetting(sessionId, KEY_SHOW_AD, show);
    }

    public void setNoWifiPolicy(int policy) {
        this.noWifiPolicy = policy;
    }

    public static final int NO_WIFI_DEFAULT = -1;
    public static final int NO_WIFI_CANCEL_PLAY = 0;
    public static final int NO_WIFI_CONTINUE_PLAY = 1;

    public interface PlayerCallback {
        void onSuccess(UVideoPlayerProxy player);

        void onFail(int code, String message);
    }
}
