/*
 * Wires a RalviTix pipeline for one alias: BizLogPersist backs both the cache and persistence,
 * persistence runs on one serial executor and async uploads on another, and RalviTix builds
 * BizLogItem entries. Send and flush intervals come from LogConfig per alias. Going to the
 * background persists pending logs, and for the "stat" alias it also starts an upload;
 * upload(BizLogItem) skips the batch and uses the real-time reporter.
 */
package com.r2.diablo.sdk.jym.trade.stat;

import android.content.Context;

import com.r2.diablo.arch.component.ralvitix.AbstractStat;
import com.r2.diablo.arch.component.ralvitix.RalviTix;
import com.r2.diablo.arch.component.ralvitix.RalviTixItem;
import com.r2.diablo.arch.component.ralvitix.DefaultRalviTixCache;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

import java.util.concurrent.Executor;

import util.thread.ThreadUtils2;

import statlog.LogConfig;

import log.Logger2;

/**
 * 统计上报及持久化单元，使用AcLog辅助统计数据
 */
public class LogStat implements AbstractStat, ActivityStatusManager.AppStatusListener {

    /**
     * Persists stat logs through RalviTix and uploads them in batches. It also sends single items
     * immediately through the real-time reporter.
     */
    public static final String KEY_LOG_ALIAS = "ac_log_alias";
    private final BizLogRealTimeReport mRealtimeReport;
    private final RalviTix mRalviTix;

    private final String mAlias;
    /**
     * Maximum number of logs sent in one upload batch, handed to RalviTix in the constructor.
     */
    private int mLimit = 80;
    private final Executor mPersistExecutor = ThreadUtils2.getSerialExecutor();


    public LogStat(Context context, String alias) {
        mAlias = alias;
        BizLogPersist persistObj = new BizLogPersist(context, alias);
        DefaultRalviTixCache cache = new DefaultRalviTixCache(persistObj);
        // The cache and onInit share this executor, so expiry removal is queued in order with
        // persistence work.
        cache.setExecutor(mPersistExecutor);
        mRalviTix = new RalviTix(cache, persistObj, new BizLogReport(alias), null) {
            @Override
            public RalviTixItem newRalviTixItem(String logAlias) {
                return new BizLogItem(mRalviTix, logAlias);
            }
        };
        mRalviTix.setUploadAsyncExecutor(ThreadUtils2.getSerialExecutor());
        mRalviTix.setPersistLogLimitCount(LogConfig.getPersistLimitCount(alias));
        mRalviTix.setUploadLogOnceLimitCount(mLimit);

        mRealtimeReport = new BizLogRealTimeReport(alias);

        // Registration is what makes onAppIntoBackground run for this instance.
        ActivityStatusManager.getInstance().addAppStatusListener(this);
        onInit();
    }

    private void onInit() {
        mPersistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mRalviTix.triggerRemoveExpires();
                Logger2.info("LogStat#%s#triggerRemoveExpires()", mAlias);
            }
        });
    }

    public BizLogItem create(String logAlias, String key) {
        // The cast holds because the RalviTix built in the constructor overrides newRalviTixItem
        // to return BizLogItem.
        BizLogItem item = (BizLogItem) mRalviTix.newRalviTixItem(logAlias);
        item.setLogAlias(key);
        return item;
    }

    @Override
    public void flush() {
        mRalviTix.triggerPersist();
    }

    @Override
    public int highPrioritySendInterval() {
        return LogConfig.getHighPriorityInterval(mAlias);
    }

    @Override
    public int logFlushInterval() {
        return LogConfig.getFlushInterval(mAlias);
    }

    @Override
    public int lowPrioritySendInterval() {
        return LogConfig.getLowPriorityInterval(mAlias);
    }

    @Override
    public void onAppIntoBackground() {
        flush();
        if ("stat".equals(mAlias)) {
            // Only the "stat" alias uploads on backgrounding, with priority 2; other aliases only
            // persist.
            mRalviTix.uploadAsync(2);
        }
    }

    @Override
    public void onAppIntoForeground() {

    }

    @Override
    public void send(int priority) {
        mRalviTix.upload(priority);
    }

    /**
     * 向服务端上报数据
     *
     * @param item 上报的log数据
     */
    public void upload(BizLogItem item) {
        // Goes through the real-time reporter, not the batched RalviTix queue.
        mRealtimeReport.tryUploadNow(item);
    }
}
