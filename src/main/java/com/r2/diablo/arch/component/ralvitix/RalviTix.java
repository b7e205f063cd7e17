package com.r2.diablo.arch.component.ralvitix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A log pipeline: committed items wait in the cache, are persisted to the dao, and are uploaded by
 * priority through the report; uploaded rows are deleted, failed ones stay for the next try.
 */
public class RalviTix {

    private static final int DEFAULT_UPLOAD_BATCH = 50;

    private final DefaultRalviTixCache cache;
    private final DefaultRalviTixDao dao;
    private final IRalviTixReport report;
    private final IRalviTixAppender appender;
    private Executor uploadAsyncExecutor;
    private volatile long lastCommitTime;
    private volatile int uploadLogOnceLimitCount = DEFAULT_UPLOAD_BATCH;

    public RalviTix(DefaultRalviTixCache cache, DefaultRalviTixDao dao, IRalviTixReport report, IRalviTixAppender appender) {
        this.cache = cache;
        this.dao = dao;
        this.report = report;
        this.appender = appender;
    }

    public RalviTixItem newRalviTixItem(String action) {
        return new RalviTixItem(this, action);
    }

    public DefaultRalviTixCache getRalviTixCache() {
        return cache;
    }

    public IRalviTixAppender getAppender() {
        return appender;
    }

    public void setUploadAsyncExecutor(Executor executor) {
        uploadAsyncExecutor = executor;
    }

    public void setPersistLogLimitCount(int count) {
        dao.setLimitCount(count);
    }

    /** How many stored logs one upload sends at most; values below 1 keep the default of 50. */
    public void setUploadLogOnceLimitCount(int count) {
        uploadLogOnceLimitCount = count > 0 ? count : DEFAULT_UPLOAD_BATCH;
    }

    public void setLastCommitTime(long time) {
        lastCommitTime = time;
    }

    public long getLastCommitTime() {
        return lastCommitTime;
    }

    public void triggerPersist() {
        cache.flush();
    }

    public void triggerRemoveExpires() {
        dao.removeExpires();
    }

    /**
     * Persists what is cached, then uploads one batch (at most the upload limit) of stored logs of
     * the priority.
     */
    public void upload(int priority) {
        cache.flush();
        final Map<Long, String> logs = dao.query(priority, uploadLogOnceLimitCount);
        if (logs.isEmpty()) {
            return;
        }
        report.upload(new ArrayList<>(logs.values()), new IRalviTixReportListener() {
            @Override
            public void onUploadSuccess() {
                dao.delete(logs.keySet());
            }

            @Override
            public void onUploadFailed(Exception e) {
            }
        });
    }

    public void uploadAsync(final int priority) {
        if (uploadAsyncExecutor == null) {
            upload(priority);
        } else {
            uploadAsyncExecutor.execute(() -> upload(priority));
        }
    }

    void uploadNow(final RalviTixItemBase<?> item) {
        final String content = item.buildUploadContent();
        report.upload(content, new IRalviTixReportListener() {
            @Override
            public void onUploadSuccess() {
            }

            @Override
            public void onUploadFailed(Exception e) {
                dao.add(System.currentTimeMillis(), item.getPriority(), Collections.singletonList(content));
            }
        });
    }
}
