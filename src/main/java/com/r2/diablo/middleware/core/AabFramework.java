package com.r2.diablo.middleware.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.r2.diablo.middleware.core.common.SplitLog;
import com.r2.diablo.middleware.core.splitinstall.SplitPreloadCallback;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfoManagerService;
import com.r2.diablo.middleware.installer.downloader.SpliteDownloader;

/**
 * Entry of the split (app bundle) framework. Until install runs it stays uninstalled: no split
 * resources are added and no loading page is shown. This build ships its splits inside the APK, so
 * an installed framework has none to add either.
 */
public class AabFramework {

    private static volatile AabFramework sInstance;

    private final Application mApplication;
    private final SpliteDownloader mDownloader;
    private final SplitConfiguration mConfiguration;

    private AabFramework(Application application, SpliteDownloader downloader, SplitConfiguration configuration) {
        mApplication = application;
        mDownloader = downloader;
        mConfiguration = configuration;
    }

    /**
     * Installs the framework once per process; later calls keep the first configuration.
     */
    public static synchronized void install(Application application, SpliteDownloader downloader,
                                            SplitConfiguration configuration) {
        if (sInstance != null) {
            return;
        }
        SplitLog.setLogger(configuration.logger);
        sInstance = new AabFramework(application, downloader, configuration);
        SplitInfoManagerService.install(application);
    }

    /**
     * Preloads the splits a page needs. The splits of this build are already in the APK, so
     * there is nothing to fetch and the preload succeeds at once.
     */
    public void preloadSplitsByUrl(Context context, String url, SplitPreloadCallback callback) {
        SplitLog.i("AabFramework", "preload splits for " + url + ": in apk");
        callback.onPreloadResult(true);
    }

    public SplitConfiguration getSplitConfiguration() {
        return mConfiguration;
    }

    public static AabFramework instance() {
        return sInstance;
    }

    /**
     * False until the split framework is installed.
     */
    public static boolean isInit() {
        return sInstance != null;
    }

    /**
     * Whether an interactive install shows the loading page while a split downloads; only once the
     * framework is installed.
     */
    public static boolean isShowLoading() {
        return isInit();
    }

    /**
     * Sees the application's resources before they are returned, to add installed splits to them;
     * with the framework uninstalled there is nothing to add.
     */
    public static void onApplicationGetResources(Resources resources) {
        if (!isInit() || resources == null) {
            return;
        }
    }
}
