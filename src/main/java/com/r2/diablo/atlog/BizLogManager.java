/*
 * Process-wide registry of one log recorder per alias, built lazily through a holder class on the
 * first getInstance. Construction initializes the scheduler, then creates and registers a recorder
 * for each of the four aliases, so the map is filled before any lookup and only read afterwards.
 * Item creation and sending choose a recorder by alias, falling back to the biz_stat recorder for
 * unknown aliases, and flushing runs on the persist executor.
 */
package com.r2.diablo.atlog;

import android.content.Context;

import ralvitix.StatScheduler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizLogManager {
    private final Map<String, BizLogRecorder> loggers = new HashMap<>(2);

    public static BizLogRecorder findLogger(BizLogManager manager, String type) {
        return manager.getLogger(type);
    }

    /**
     * 主动Flush
     */
    private void flushLogger(String type) {
        // Persist and batch upload run on the persist executor, so flushAll returns without
        // waiting for them.
        BizLogContext.get().getPersistExecutor().execute(new Runnable() {
            @Override
            public void run() {
                findLogger(BizLogManager.this, type).close();
            }
        });
    }

    public static final class SingletonHolder {
        private static BizLogManager instance = new BizLogManager();

        private SingletonHolder() {}

        public static BizLogManager getInstance() {
            return instance;
        }
    }

    public static BizLogManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private BizLogManager() {
        this(BizLogContext.get().getContext());
    }

    private BizLogRecorder getLogger(String type) {
        BizLogRecorder logRecorder = loggers.get(type);

        // biz_stat is always registered, so the fallback returns a recorder for any unknown alias,
        // null included.
        if (logRecorder == null) {

            // 未找到对应类型时回退到 biz_stat
            logRecorder = loggers.get(BizLogKeys2.BIZ_STAT);

        }

        return logRecorder;
    }

    private BizLogManager(Context context) {
        StatScheduler.init(context);
        final List<String> types = Arrays.asList(BizLogKeys2.STAT, BizLogKeys2.BIZ_STAT, BizLogKeys2.TECH_STAT,
                BizLogKeys2.TECH);

        for (String type : types) {
            BizLogRecorder logRecorder = new BizLogRecorder(context, type);

            StatScheduler.register(logRecorder);

            loggers.put(type, logRecorder);
        }
    }

    public void postCall(Runnable task) {
        BizLogContext.get().getCallExecutor().execute(task);
    }

    public BizLogItem createItem(String action, String type) {
        return getLogger(type).createItem(action, type);
    }

    public void flushAll() {
        flushLogger(BizLogKeys2.STAT);
        flushLogger(BizLogKeys2.BIZ_STAT);
        flushLogger(BizLogKeys2.TECH_STAT);
        flushLogger(BizLogKeys2.TECH);
    }

    /**
     * 发送日志
     *
     * @param logItem 生成日志结构
     */
    public void sendItem(BizLogItem logItem) {
        BizLogRecorder logger = getLogger(logItem.getLogAlias());
        logger.upload2(logItem);
    }
}
