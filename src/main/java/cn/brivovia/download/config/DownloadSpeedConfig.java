package cn.brivovia.download.config;

import app.configs.RemoteConfig;

/**
 * Settings of the download speed sampling, from the remote config: whether it runs
 * ("download_speed_enable", on), the least time between two samples in ms
 * ("download_speed_lock_interval", 1000), and how many samples go to one statistic
 * ("download_speed_tech_count", 10).
 */
public class DownloadSpeedConfig {
    private static final DownloadSpeedConfig INSTANCE = new DownloadSpeedConfig();

    public static DownloadSpeedConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnable() {
        return RemoteConfig.getInstance().getValueOrDefault("download_speed_enable", Boolean.TRUE);
    }

    public long getLockInterval() {
        return RemoteConfig.getInstance().getValueOrDefault("download_speed_lock_interval", 1000L);
    }

    public long getTechCount() {
        return RemoteConfig.getInstance().getValueOrDefault("download_speed_tech_count", 10L);
    }
}
