package cn.brivovia.download.config;

import app.configs.RemoteConfig;

/**
 * Where the real-name check runs before a download, from the remote config: for games downloaded
 * through the biubiu accelerator ("download_realname_bibi", on) and for upgrades
 * ("download_realname_update", off).
 */
public class DownloadRealNameConfig {

    public static boolean isBibiRealNameEnable() {
        return RemoteConfig.getInstance().getValueOrDefault("download_realname_bibi", Boolean.TRUE);
    }

    public static boolean isUpdateRealNameEnable() {
        return RemoteConfig.getInstance().getValueOrDefault("download_realname_update", Boolean.FALSE);
    }
}
