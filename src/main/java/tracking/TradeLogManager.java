package tracking;

import com.r2.diablo.arch.component.ralvitix.StatService;
import com.r2.diablo.sdk.jym.trade.stat.BizLogItem;
import com.r2.diablo.sdk.jym.trade.stat.LogStat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.prefs2.SdkEnvironment;

/**
 * The trade SDK's log manager: one LogStat per log alias ("stat", "tech"), made and registered with
 * StatService on first use, and one background thread on which the builders prepare their logs.
 */
public class TradeLogManager {

    private static volatile TradeLogManager instance;
    private final Map<String, LogStat> statsByAlias = new HashMap<>(2);
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static TradeLogManager getInstance() {
        if (instance == null) {
            synchronized (TradeLogManager.class) {
                if (instance == null) {
                    instance = new TradeLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tasks run one at a time, in submission order.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public BizLogItem createLogItem(String action, String logAlias) {
        return getStat(logAlias).create(action, logAlias);
    }

    /**
     * Sends the item now, without waiting for the next batch.
     */
    public void uploadNow(BizLogItem item) {
        getStat(item.getLogAlias()).upload(item);
    }

    private synchronized LogStat getStat(String alias) {
        LogStat stat = statsByAlias.get(alias);
        if (stat == null) {
            StatService.startStat(SdkEnvironment.getInstance().getApplication());
            stat = new LogStat(SdkEnvironment.getInstance().getApplication(), alias);
            StatService.registerStat(stat);
            statsByAlias.put(alias, stat);
        }
        return stat;
    }
}
