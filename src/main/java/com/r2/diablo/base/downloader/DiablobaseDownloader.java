/*
 * Provides one downloader component from the app container. getInstance looks it up and fails fast
 * when it is absent, initialize stores the settings, and start builds a fresh DownloadManager from
 * those settings. getDownloader hands out the shared library manager, configured with the
 * settings' URL proxy. Settings must be set through initialize before start or getDownloader runs,
 * because both read them. killDownload, stopDownload and unInit forward to the manager from the
 * last successful start. They are synchronized with start, so a restart cannot swap the manager in
 * the middle of one of these calls.
 */
package com.r2.diablo.base.downloader;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.uc.downloadlib.IUCDownloadManager;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.downloader.core.DownloadManager;

import java.util.Objects;

import log.Logger2;

/**
 * Container for a downloader instance.
 */
public class DiablobaseDownloader {

    private DownloadManager downloadManager;
    private DownloaderSettings downloaderSettings;

    /**
     * Returns the {@link DiablobaseDownloader} component of diablobase.
     */
    @NonNull
    public static DiablobaseDownloader getInstance() {
        DiablobaseDownloader data = DiablobaseApp.getInstance().get(DiablobaseDownloader.class);
        Objects.requireNonNull(data, "DiablobaseDownloader component is not present.");
        return data;
    }

    /**
     * Returns the shared {@link IUCDownloadManager}, initialized with the configured URL proxy.
     */
    public IUCDownloadManager getDownloader() {
        return DownloadUtil.getDownloader(downloaderSettings.getUrlProxy());
    }

    /**
     * Returns the current download manager.
     */
    public DownloadManager getDownloaderManager() {
        return downloadManager;
    }

    public void initialize(@NonNull DownloaderSettings downloaderSettings) {
        this.downloaderSettings = downloaderSettings;
    }

    public synchronized void killDownload(int taskId) {
        downloadManager.killDownload(taskId);
    }

    public synchronized void start() {
        // 先反初始化旧的下载器，再重新创建并初始化
        if (downloadManager != null) {
            downloadManager.unInit();
            downloadManager = null;
        }
        // If construction or start throws, the error is logged and the manager stays null. init is
        // then skipped, and the task calls have no manager until a later start succeeds.
        try {
            downloadManager = new DownloadManager();
            downloadManager.start();
        } catch (Exception e) {
            Logger2.error(e);
            downloadManager = null;
            return;
        }

        downloadManager.init(DiablobaseApp.getInstance().getApplicationContext(),
                downloaderSettings.debug,
                downloaderSettings.userAgent,
                downloaderSettings.urlProxy);
    }

    public synchronized void stopDownload(int taskId) {
        downloadManager.stopDownload(taskId);
    }

    public synchronized void unInit() {
        downloadManager.unInit();
    }

}
