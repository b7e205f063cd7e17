package report;

import android.app.Application;

import log.Logger2;

/**
 * Entry of the performance report service. Its collection server is a remote service outside this
 * app, so init only records the app identity the reports would carry and logs it.
 */
public class PerformanceReport {

    private static final PerformanceReport INSTANCE = new PerformanceReport();

    private Application application;
    private String appId;
    private String appKey;
    private String sdkVersion;
    private String channel;

    public static PerformanceReport getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String appId, String appKey, String sdkVersion, String channel, String appSecret) {
        this.application = application;
        this.appId = appId;
        this.appKey = appKey;
        this.sdkVersion = sdkVersion;
        this.channel = channel;
        Logger2.info("apm report init " + appId + " " + sdkVersion + " " + channel);
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }

    public synchronized String getAppKey() {
        return appKey;
    }
}
