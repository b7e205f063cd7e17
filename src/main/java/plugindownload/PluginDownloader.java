package plugindownload;

import android.content.Context;

import playerloader.VideoPlayerFactoryLoadCallback;
import plugin.PluginManager;

/**
 * Makes a player plugin available. The plugin download service is not part of this app, so only
 * a plugin already loaded in the process succeeds; any other fails.
 */
public final class PluginDownloader {

    /** Error type reported when the plugin cannot be had. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private PluginDownloader() {
    }

    public static void loadAsync(Context context, String pluginName, VideoPlayerFactoryLoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (PluginManager.getInstance(context).getPlugin(pluginName) != null) {
            callback.onLoadVideoPlayerFactorySuccess();
        } else {
            callback.onLoadVideoPlayerFactoryFailure(ERROR_NOT_AVAILABLE, "plugin not available: " + pluginName);
        }
    }
}
