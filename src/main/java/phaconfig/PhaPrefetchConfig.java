package phaconfig;

import android.net.Uri;

import app.configs.RemoteConfig;

/**
 * Switch of the PHA page data prefetch, from the remote config "pha_prefetch_enable"; off by default.
 */
public class PhaPrefetchConfig {
    public static final String KEY_ENABLE = "pha_prefetch_enable";

    private static final PhaPrefetchConfig INSTANCE = new PhaPrefetchConfig();

    public static PhaPrefetchConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPrefetchEnabled(Uri uri) {
        return RemoteConfig.getInstance().getValueOrDefault(KEY_ENABLE, Boolean.FALSE);
    }
}
