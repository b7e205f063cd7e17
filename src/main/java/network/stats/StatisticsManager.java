/*
 * Collects StatisticsEntry objects in a static pending list and uploads them in batches through an
 * INetworkStatisticsHelper. addEntry flushes once the list reaches batchSize, without checking
 * active, and startTimer creates a FlushTimer that flushes every flushInterval seconds while
 * active is true. active combines the enabled switch from applyConfig with isNetworkAllowed, which
 * compares the current network state with networkLevel, and it is recomputed by applyConfig and
 * refreshNetworkState. flush converts each pending entry with toMap, passes the batch to the
 * helper, then clears the list whether or not an upload happened.
 */
package network.stats;

import android.content.Context;
import android.text.TextUtils;

import network.NetworkStateProvider;

import com.r2.diablo.arch.component.networkbase.core.NetworkState;
import com.r2.diablo.arch.component.networkbase.core.statistics.INetworkStatisticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计上报管理类，
 * 采用延迟上报的策略，每30条数据进行一次上报，或者每300s主动上报一次，
 * 数据先从个列表中搜集。
 */
public class StatisticsManager {

    public static boolean uploadEnabled = true;//启用上报

    public static boolean active=false;//上报激活 根据网络状态自动切换

    public static int batchSize = 30;//上传批次 30

    public static int flushInterval = 300;//flush间隔时间，秒为单位

    /**
     * Set by applyConfig or setNetworkLevel; read only by isNetworkAllowed.
     */
    private static int networkLevel = 0;//上报等级 0 全部 1wifi 2 2g 3 3g 4 4g

    public static boolean enabled=false;//组件是否启动上报

    public static NetworkState networkState = NetworkState.UNAVAILABLE;//网络状态

    private static String localIp = "0.0.0.0";//本地IP
    //待处理
    private static List<StatisticsEntry> pending = new ArrayList<>();
    //统计助手
    private static INetworkStatisticsHelper statisticsHelper;//网络上报助手函数。

    public static void release() {
    }

    /**
     * With batchSize 30, the 30th entry triggers an upload of all 30. Always returns true.
     */
    public static boolean addEntry(StatisticsEntry entry) {
        synchronized (pending) {
            pending.add(entry);
        }
        if (pending.size() >= batchSize) {
            flush();
        }
        return true;
    }

    /**
     * Gives the codes listed on StatisticsEntry.networkType, plus -1 for no network; 2G and 2G WAP
     * both give 2, any other state 9.
     */
    public static int getNetworkType() {
        switch (networkState) {
            case WIFI:
                return 1;
            case NET_2G_WAP:
            case NET_2G:
                return 2;
            case NET_3G:
                return 3;
            case NET_4G:
                return 4;
            case UNAVAILABLE:
                return -1;//无网络
            default:
                return 9;//其他或未知
        }
    }

    public static String getLocalIp() {
        String ip = localIp;
        return TextUtils.isEmpty(ip) ? "0.0.0.0" : ip;
    }

    /**
     * active follows connectivity only when this is called; init calls it once.
     */
    public static void refreshNetworkState(Context context) {
        networkState = NetworkStateProvider.getNetworkState(context);

        active = enabled&& isNetworkAllowed();
    }

    /**
     * Level 0 allows every state, even no network. Otherwise a higher level allows fewer networks:
     * Wi-Fi passes up to level 4, 4G up to 3, 3G up to 2, 2G up to 1, and other states never pass.
     * Example: level 3 allows Wi-Fi and 4G but not 3G.
     */
    public static boolean isNetworkAllowed() {
        if (networkLevel == 0) {
            return true;
        }
        switch (networkState) {
            case WIFI:
                return networkLevel <= 4;
            case NET_2G_WAP:
            case NET_2G:
                return networkLevel <= 1;
            case NET_3G:
                return networkLevel <= 2;
            case NET_4G:
                return networkLevel <= 3;
            default:
                return false;
        }
    }

    public static void init(Context context) {
        refreshNetworkState(context);
    }

    public static void setNetworkLevel(int networkLevel) {
        StatisticsManager.networkLevel = networkLevel;
    }

    /**
     * Each call creates another FlushTimer with its own Timer and schedule, using flushInterval as
     * it is at that moment.
     */
    public static void startTimer() {
        new FlushTimer();
    }

    /**
     * networkLevel is set before active is computed because isNetworkAllowed reads it. active uses
     * networkState as last stored, which is UNAVAILABLE before any refresh, so with a nonzero
     * level reporting stays inactive until refreshNetworkState runs.
     */
    public static void applyConfig(StatisticsConfig statisticsConfig) {
        statisticsHelper = statisticsConfig.statisticsHelper;
        enabled = statisticsConfig.enabled;
        networkLevel = statisticsConfig.networkLevel;
        active = enabled && isNetworkAllowed();//上报激活 根据网络状态自动切换
        batchSize = statisticsConfig.batchSize;//上传批次 30
        flushInterval = statisticsConfig.flushInterval;//间隔
    }

    /**
     * Holds the pending lock throughout. With no helper the entries are discarded, because finally
     * clears the list even on the early return; an exception from toMap or the upload is printed
     * and that batch is dropped as well.
     */
    public static void flush() {
        synchronized (pending) {
            try {
                if (pending.size() == 0) {
                    return;
                }
                if (statisticsHelper == null) {
                    return;
                }
                int pendingSize = pending.size();
                List<Map<String, String>> logArray = new ArrayList<>();
                for (int i = 0; i < pendingSize; i++) {
                    StatisticsEntry entry = pending.get(i);
                    logArray.add(entry.toMap());
                }
                statisticsHelper.uploadStatistics(logArray);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                pending.clear();
            }

        }
    }
}
