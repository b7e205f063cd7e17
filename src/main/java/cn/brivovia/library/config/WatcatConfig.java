package cn.brivovia.library.config;

import app.configs.RemoteConfig;

/**
 * Switch of the performance watcher (memory and page statistics), from the remote config
 * "watcat_enable"; off by default.
 */
public class WatcatConfig {
    public static final String KEY_ENABLE = "watcat_enable";

    public static boolean isEnable() {
        return RemoteConfig.getInstance().getValueOrDefault(KEY_ENABLE, Boolean.FALSE);
    }
}
