/*
 * Routes business log items to one of two LogStat loggers, keyed by the STAT and TECH aliases,
 * after starting the stat service and registering both loggers with it. Callers create items
 * through createItem, then hand them to upload or persistItem, which look up the logger again from
 * the item's own alias. A single-thread executor runs posted tasks one at a time in submission
 * order.
 */
package app.stat2;

import cn.selberix.ucc.core.export.dependencies.impl.stat.BizLogItem;
import cn.selberix.ucc.core.export.dependencies.impl.stat.LogStat;

import com.r2.diablo.arch.component.ralvitix.StatService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import config.ImLogConfig;

public class BizLogManager {
    public static final String TAG = "BizLog";
    private static BizLogManager instance;
    /**
     * Filled only in the constructor with the two aliases, and only read by lookups after that.
     */
    private final Map<String, LogStat> statsByAlias = new HashMap<>(2);
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Later calls return the first instance and ignore their config argument.
     */
    public static BizLogManager getInstance(ImLogConfig config) {
        if (instance == null) {
            synchronized (BizLogManager.class) {
                if (instance == null) {
                    instance = new BizLogManager(config);
                }
            }
        }
        return instance;
    }

    public BizLogManager(ImLogConfig config) {
        // The stat service is started before any LogStat is registered with it.
        StatService.startStat(config.context);
        for (String s : Arrays.asList(StatLogType.STAT, StatLogType.TECH)) {
            LogStat stat = new LogStat(config, s);
            StatService.registerStat(stat);
            statsByAlias.put(s, stat);
        }

    }

    /**
     * A null or unknown alias falls back to the STAT logger, so createItem and upload always get
     * a LogStat.
     */
    private LogStat getStat(String alias) {
        LogStat stat = statsByAlias.get(alias);
        if (stat != null) return stat;
        return statsByAlias.get(StatLogType.STAT);
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public BizLogItem createItem(String logKey, String alias) {
        return getStat(alias).create(logKey, alias);
    }

    /**
     * 统一上传接口
     */
    public void upload(BizLogItem logItem) {
        getStat(logItem.getLogAlias()).upload(logItem);
    }

    /**
     * Stores the item without a commit.
     */
    public void persistItem(BizLogItem logItem) {
        getStat(logItem.getLogAlias()).persist(logItem);
    }

}
