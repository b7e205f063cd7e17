package cn.brivovia.download.config;

import app.configs.RemoteConfig;

/**
 * Download settings read once per start from the remote config (initConfig): whether the
 * channel is written into the zip comment of downloaded packages ("download_write_zip_comment",
 * on).
 */
public class DownloadDynamicConfig {
    private static volatile boolean sWriteZipComment = true;

    public static void initConfig() {
        sWriteZipComment = RemoteConfig.getInstance().getValueOrDefault("download_write_zip_comment", Boolean.TRUE);
    }

    public static boolean writeZipComment() {
        return sWriteZipComment;
    }
}
