/*
 * Deprecated singleton that owns one VideoPlayerFactoryLoader and logs each of its load and
 * update-check events at error level. Callers reach the loader through getFactoryLoader; the
 * listener is attached in the constructor, before any caller can obtain the loader.
 */
package app.videoplayer;

import android.content.Context;
import android.util.Log;

import app.player.loader.VideoPlayerFactoryListener;
import app.player.loader.VideoPlayerFactoryLoader;

@Deprecated
public class PlayerFactoryLoader {

    private final static String TAG = PlayerFactoryLoader.class.getSimpleName();

    private static volatile PlayerFactoryLoader instance;

    private final Context context;
    /**
     * Created once in the constructor and never replaced, so every getFactoryLoader call returns
     * the same object.
     */
    private final VideoPlayerFactoryLoader factoryLoader;

    private PlayerFactoryLoader(Context context) {
        this.context = context;
        factoryLoader = new VideoPlayerFactoryLoader(context);
        // Registered before getInstance returns, so no caller can start a load through the loader
        // before its events are logged.
        registerListener();
    }

    public static PlayerFactoryLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerFactoryLoader.class) {
                // The first caller's context builds the instance; later context arguments are
                // ignored.
                if (instance == null) {
                    instance = new PlayerFactoryLoader(context);
                }
            }
        }
        return instance;
    }

    private void registerListener() {
        // Only logs each event, unlike the listener in HostAppVideoLoader, which also sends a stat
        // event.
        factoryLoader.setListener(new VideoPlayerFactoryListener() {
            @Override
            public void onLoadVideoPlayerFactoryFail(int code, String message) {
                Log.e(TAG, "onLoadFail: " + message);
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateFail(int code, String message) {
                Log.e(TAG, "onCheckUpdateFail: " + message);
            }

            @Override
            public void onLoadVideoPlayerFactorySuccess(boolean needUpdate) {
                Log.e(TAG, "onLoadSuccess: " + needUpdate);
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateStart() {
                Log.e(TAG, "onCheckUpdateStart");
            }

            @Override
            public void onCheckVideoPlayerFactoryUpdateSuccess() {
                Log.e(TAG, "onCheckUpdateSuccess");
            }

            @Override
            public void onLoadVideoPlayerFactoryStart() {
                Log.e(TAG, "onLoadStart");
            }
        });
    }

    public VideoPlayerFactoryLoader getFactoryLoader() {
        // Writes a debug line on every access, recording which loader object was handed out.
        Log.d(TAG, "getFactoryLoader: "  +factoryLoader);
        return factoryLoader;
    }
}
