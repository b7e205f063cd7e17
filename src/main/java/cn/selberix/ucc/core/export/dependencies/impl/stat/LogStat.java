/*
 * Sets up the RalviTix pipeline for one log alias. Items go into a cache backed by BizLogPersist
 * that writes on a single-thread executor, upload goes through BizLogReport on a second
 * single-thread executor, and BizLogRealTimeReport handles immediate sends. Creating an instance
 * registers it for app state changes and queues the removal of expired entries. create hands out
 * BizLogItems bound to this pipeline, persist queues cache-then-persist work, and send and upload
 * forward to RalviTix or the real-time reporter. The timing values come from TimeoutConfig for the
 * alias.
 */
package cn.selberix.ucc.core.export.dependencies.impl.stat;

import com.r2.diablo.arch.component.ralvitix.AbstractStat;
import com.r2.diablo.arch.component.ralvitix.RalviTix;
import com.r2.diablo.arch.component.ralvitix.RalviTixItem;
import com.r2.diablo.arch.component.ralvitix.DefaultRalviTixCache;

import config.ImLogConfig;
import log.Logger2;
import app.stat2.TimeoutConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One RalviTix pipeline per log alias. It flushes when the app goes to the background.
 */
public class LogStat implements AbstractStat, AppLifecycleMonitor.AppStateListener {

    private static final String TAG = "LogStat";

    private final String mAlias;

    /**
     * Single thread, so expiry removal, cache adds and the persist triggers queued here run one at
     * a time in the order they were submitted.
     */
    private final Executor mPersistExecutor = Executors.newSingleThreadExecutor();

    private final RalviTix mRalviTix;

    private final BizLogRealTimeReport mRealtimeReport;

    public static final String KEY_LOG_ALIAS = "ac_log_alias";

    public LogStat(ImLogConfig publicConfig, String logAlias) {
        mAlias = logAlias;
        BizLogPersist bizLogPersist = new BizLogPersist(publicConfig, logAlias);
        DefaultRalviTixCache defaultRalviTixCache = new DefaultRalviTixCache(bizLogPersist);
        defaultRalviTixCache.setExecutor(mPersistExecutor);
        // The anonymous subclass makes every item a BizLogItem tied to this pipeline. The field is
        // read when the factory runs, which is after it has been assigned.
        mRalviTix = new RalviTix(defaultRalviTixCache, bizLogPersist, new BizLogReport(publicConfig, logAlias), null) {

            @Override
            public RalviTixItem newRalviTixItem(String action) {
                RalviTixItem item = new BizLogItem(LogStat.this.mRalviTix, action);
                return item;
            }
        };
        mRalviTix.setUploadAsyncExecutor(Executors.newSingleThreadExecutor());
        // The persist limit count comes from TimeoutConfig.getQueryRetryTimeout for this alias.
        mRalviTix.setPersistLogLimitCount(TimeoutConfig.getQueryRetryTimeout(logAlias));
        mRealtimeReport = new BizLogRealTimeReport(publicConfig, logAlias);

        // After this call every LogStat instance receives the foreground and background callbacks.
        AppLifecycleMonitor.getInstance().addListener(this);
        onInit();
    }

    /**
     * Queued during construction, so the removal runs before any persist() task of this instance.
     */
    private void onInit() {
        mPersistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mRalviTix.triggerRemoveExpires();
                Logger2.debug(TAG, "LogStat#%s#triggerRemoveExpires()", mAlias);
            }
        });
    }


    /**
     * The cast holds because the factory above always returns BizLogItem. The alias set on the
     * item is sourceValue, which may differ from mAlias.
     */
    public BizLogItem create(String action, String sourceValue) {
        BizLogItem newItem = (BizLogItem) mRalviTix.newRalviTixItem(action);
        newItem.setLogAlias(sourceValue);
        return newItem;
    }

    @Override
    public void send(int priority) {
        mRalviTix.upload(priority);
    }

    /**
     * 立即上传到服务器
     *
     * @param item
     */
    public void upload(BizLogItem item) {
        // Skips the cache and hands the item to the real-time reporter.
        mRealtimeReport.tryUploadNow(item);
    }

    /**
     * Stores the item at once, without a commit.
     */
    public void persist(final BizLogItem item) {
        // Adding to the cache and triggering persist in the same task makes sure the item is in
        // the cache before the write.
        mPersistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mRalviTix.getRalviTixCache().addCache(item);
                mRalviTix.triggerPersist();
            }
        });
    }

    @Override
    public void onAppIntoBackground() {
        // Every alias saves its cache here, but only "uccstat" also starts an async upload, with
        // priority 2.
        flush();
        if ("uccstat".equals(mAlias)) {
            mRalviTix.uploadAsync(2);
        }
    }

    @Override
    public void onAppIntoForeground() {
    }

    /**
     * Runs on the calling thread, not on mPersistExecutor.
     */
    @Override
    public void flush() {
        mRalviTix.triggerPersist();
    }

    // low、high priority send interval
    @Override
    public int highPrioritySendInterval() {
        // The high-priority interval is the alias's upload timeout, and the low-priority one below
        // is its upload retry timeout.
        return TimeoutConfig.getUploadTimeout(mAlias);
    }

    @Override
    public int lowPrioritySendInterval() {
        return TimeoutConfig.getUploadRetryTimeout(mAlias);
    }

    @Override
    public int logFlushInterval() {
        // The flush interval is the alias's query timeout.
        return TimeoutConfig.getQueryTimeout(mAlias);
    }

}
