package com.r2.diablo.arch.component.diablolog;

import android.content.Context;

import com.r2.diablo.arch.component.ralvitix.AbstractStat;
import com.r2.diablo.arch.component.ralvitix.DefaultRalviTixDao;
import com.r2.diablo.arch.component.ralvitix.IRalviTixAppender;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A named log channel: committed items wait in the cache, are persisted to the dao and uploaded
 * by priority through the report, on the timers of its stat service. Uploaded rows are deleted,
 * failed ones stay for the next try.
 */
public class DiabloLog {

    private static final int UPLOAD_BATCH = 50;

    private final String name;
    private final IDiabloLogCache cache;
    private final DefaultRalviTixDao dao;
    private final IDiabloLogReport report;
    private final IRalviTixAppender appender;
    private final DiabloStatService statService;
    private Executor uploadAsyncExecutor;
    private long logExpiredTimeMillis = TimeUnit.DAYS.toMillis(7);

    public DiabloLog(String name, IDiabloLogCache cache, DefaultRalviTixDao dao, IDiabloLogReport report,
                     IRalviTixAppender appender, final IDiabloLogStat stat) {
        this.name = name;
        this.cache = cache;
        this.dao = dao;
        this.report = report;
        this.appender = appender;
        this.statService = new DiabloStatService(name, new AbstractStat() {
            @Override
            public int highPrioritySendInterval() {
                return stat.highPrioritySendInterval();
            }

            @Override
            public int lowPrioritySendInterval() {
                return stat.lowPrioritySendInterval();
            }

            @Override
            public int logFlushInterval() {
                return stat.logFlushInterval();
            }

            @Override
            public void flush() {
                triggerPersist();
            }

            @Override
            public void send(int priority) {
                upload(priority);
            }
        });
    }

    /**
     * A channel stored in "&lt;name&gt;_log_dao.db", registered with the analytics component.
     */
    public static DiabloLog register(Context context, String name, IDiabloLogStat stat, IDiabloLogReport report) {
        DefaultRalviTixDao dao = new DefaultRalviTixDao(context, name + "_log_dao.db", name);
        DiabloLog log = new DiabloLog(name, new DiabloDefaultCache(dao), dao, report, null, stat);
        DiablobaseAnalytics.getInstance().register(context, log);
        return log;
    }

    public DiabloLogItem newLogItem(String action) {
        return new DiabloLogItem(this, action);
    }

    public String getName() {
        return name;
    }

    public IDiabloLogCache getRalviTixCache() {
        return cache;
    }

    public IRalviTixAppender getAppender() {
        return appender;
    }

    public DiabloStatService getStatService() {
        return statService;
    }

    public void setLastCommitTime(long time) {
        statService.setLastCommitTime(time);
    }

    public void setUploadAsyncExecutor(Executor executor) {
        uploadAsyncExecutor = executor;
    }

    public void setLogExpiredTimeMillis(long millis) {
        logExpiredTimeMillis = millis;
    }

    public void triggerPersist() {
        cache.flush();
    }

    public void triggerRemoveExpires() {
        dao.removeExpires(logExpiredTimeMillis);
    }

    /**
     * Persists what is cached, then uploads one batch of stored logs of the priority.
     */
    public void upload(int priority) {
        cache.flush();
        final Map<Long, String> logs = dao.query(priority, UPLOAD_BATCH);
        if (logs.isEmpty()) {
            return;
        }
        report.upload(new ArrayList<>(logs.values()), new IDiabloLogReportListener() {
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

    /**
     * Sends one entry at once; it is stored for a later upload if that fails.
     */
    public void uploadNow(final DiabloLogItemBase<?> item) {
        final String content = item.buildUploadContent();
        report.upload(content, new IDiabloLogReportListener() {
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
