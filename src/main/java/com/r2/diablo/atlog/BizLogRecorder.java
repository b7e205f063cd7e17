/*
 * Wires one alias's logging pipeline: the store creates items, buffers them in memory, persists
 * them through the alias's DAO on the persist executor, and uploads batches with the alias's
 * uploader on the upload executor. It also serves the scheduler as a LogSender, reading send and
 * flush intervals from the config on every call, so a config installed later changes timing. The
 * local size limit and batch size are fixed from the config at construction.
 */
package com.r2.diablo.atlog;

import android.content.Context;

import ralvitix.RalviTix2;
import ralvitix.RalviTixItem2;
import ralvitix.LogSender;
import ralvitix.LogUploader;
import ralvitix.MemoryLogItemBuffer;

import java.util.concurrent.Executor;

public class BizLogRecorder implements LogSender {
    public static final String ALIAS_KEY = "ac_log_alias";
    public static final String STAT_LIMIT_KEY = "ac_log_stat_limit";
    private final Executor persistExecutor;
    private final RalviTix2 store;
    private final String alias;
    private int uploadLimit;

    public BizLogRecorder(Context context, String alias) {
        this.alias = alias;
        BizLogContext bizLogContext = BizLogContext.get();
        persistExecutor = bizLogContext.getPersistExecutor();
        LogUploader bizLogReport = bizLogContext.getLogReporter(alias);
        BizLogDao dao = new BizLogDao(context, alias);
        MemoryLogItemBuffer memoryLogItemBuffer = new MemoryLogItemBuffer(dao);
        memoryLogItemBuffer.setExecutor(persistExecutor);
        // newItem is overridden so the store hands out BizLogItem instances, which the cast in
        // createItem relies on.
        store = new RalviTix2(memoryLogItemBuffer, dao, bizLogReport, null) {

            @Override
            public RalviTixItem2 newItem(String action) {
                return new BizLogItem(getStore(BizLogRecorder.this), action);
            }
        };
        store.setUploadExecutor(bizLogContext.getUploadExecutor());
        store.setMaxLogSize(BizLogConfig.getMaxLocalLogCount(alias));
        uploadLimit = BizLogConfig.getMaxUploadOnceLimitCount(alias);
        store.setBatchSize(uploadLimit);
        initStore();
    }

    private void initStore() {
        // Expired records are cleared in the background right after construction, on the same
        // executor used for persisting.
        persistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getStore(BizLogRecorder.this).removeExpiredLogs();
            }
        });
    }

    public static RalviTix2 getStore(BizLogRecorder recorder) {
        return recorder.store;
    }

    public BizLogItem createItem(String action, String type) {
        final BizLogItem newItem = (BizLogItem) store.newItem(action);
        newItem.setLogAlias(type);
        return newItem;
    }

    public void close() {
        flush();
        store.uploadBatchAsync(2);
    }

    public void setUploadLimit(int limit) {
        // Limits below 40 and repeats of the current value are ignored: 30 keeps the current batch
        // size, while 200 replaces it.
        if (limit < 40) {
            return;
        }
        if (uploadLimit == limit) {
            return;
        }
        uploadLimit = limit;
        store.setBatchSize(uploadLimit);
    }

    public void upload2(BizLogItem item) {
        // Sends this item's content straight to the uploader with no callback, skipping the buffer
        // and database.
        store.getUploader().upload(item.buildUploadContent(), null);
    }

    @Override
    public void flush() {
        store.triggerPersist();
    }

    @Override
    public int highPrioritySendInterval() {
        return BizLogConfig.getHighPrioritySendInterval(alias);
    }

    @Override
    public int logFlushInterval() {
        return BizLogConfig.getLogFlushInterval(alias);
    }

    @Override
    public int lowPrioritySendInterval() {
        return BizLogConfig.getLowPrioritySendInterval(alias);
    }

    @Override
    public void send(int limit) {
        store.uploadBatch(limit);
    }
}
