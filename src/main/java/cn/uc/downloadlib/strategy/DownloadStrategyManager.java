/*
 * Holds the process-wide download mode and maps each mode constant to a strategy that supplies
 * request size, chunk size and thread limit. Callers get the single instance from getInstance,
 * read the active strategy with getCurrentStrategy and change it with switchDownloadMode, which
 * restarts the running tasks listed by the download manager. A static helper turns a file size and
 * a strategy into a thread count, and a map records per file size whether a downgrade happened.
 */
package cn.uc.downloadlib.strategy;

import androidx.annotation.IntDef;

import cn.uc.downloadlib.download.DownloadTask;
import cn.uc.downloadlib.logic.DownloadConfig;
import cn.uc.downloadlib.logic.UCDownloadManagerImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载策略管家
 *
 */
public class DownloadStrategyManager {
    /**
     * 下载需要达到的模式
     * 低速 / 普通 / 高速 / 自定义
     */
    public static final int MODE_LOW = 1;
    public static final int MODE_NORMAL = 2;
    public static final int MODE_HIGH = 3;
    public static final int MODE_CUSTOM = 4;

    @IntDef({MODE_LOW, MODE_NORMAL, MODE_HIGH, MODE_CUSTOM})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DownloadMode {

    }

    /**
     * Low, normal and high get entries in the constructor; MODE_CUSTOM has none until
     * setCustomStrategy adds it, so getStrategy returns null for it before then.
     */
    private final Map<Integer, IStrategy> mStrategyMap;
    /**
     * Keyed by file size alone, so downloads with equal sizes share one flag.
     */
    private final Map<Long, Boolean> mHadDowngradeMap;

    @DownloadMode
    private int mDownloadMode;

    public static class ManagerInstanceHolder {
        public static final DownloadStrategyManager INSTANCE = new DownloadStrategyManager();

        private ManagerInstanceHolder() {
        }
    }

    public static DownloadStrategyManager getInstance() {
        return ManagerInstanceHolder.INSTANCE;
    }

    private DownloadStrategyManager() {
        mStrategyMap = new HashMap<Integer, IStrategy>(8);
        mStrategyMap.put(MODE_LOW,LowModeStrategy.getInstance());
        mStrategyMap.put(MODE_NORMAL,NormalModeStrategy.getInstance());
        mStrategyMap.put(MODE_HIGH,HighModeStrategy.getInstance());
        mHadDowngradeMap = new HashMap<Long, Boolean>(8);
        mDownloadMode = MODE_HIGH;
    }

    public static int getMultiThreadCount(long fileSize, IStrategy strategy){
        if (fileSize < 0)
            fileSize = 0;
        // One thread per full request-size slice, at least one and at most the strategy's limit;
        // with the high strategy a 10 MiB file gives 10485760 / 2097152 = 5 threads, a 1 KiB file
        // gives 0, raised to 1, and a negative size counts as 0.
        return Math.min(Math.max((int)(fileSize / strategy.getHttpRequestSize()),1), strategy.getDownloadThreadCount());
    }

    public static int getRedirectCount(){
        return DownloadConfig.getInstance().getRedirectCount();
    }

    public static int getRetryCount(){
        return DownloadConfig.getInstance().getRetryCount();
    }

    private void reContinueTask() {
        List<DownloadTask> allDownloadTask = UCDownloadManagerImpl.getInstance().getAllDownloadTask();
        if (allDownloadTask == null || allDownloadTask.isEmpty())
            return;
        for (DownloadTask task : allDownloadTask){
            // Only running tasks are stopped and started again with a delay of 1000; other tasks
            // are left as they are.
            if (task.isRunning()) {
                task.stopTask();
                task.startTaskDelay(1000);
            }
        }
    }

    public int getCurrDownloadMode() {
        return mDownloadMode;
    }

    public IStrategy getCurrentStrategy() {
        return getStrategy(mDownloadMode);
    }

    public IStrategy getStrategy(@DownloadMode int downloadMode) {
        return mStrategyMap.get(downloadMode);
    }

    /**
     * 任何的下载不管是暂停还是什么，我们记着咱们曾经做过我们曾经降速过
     */
    public boolean isHadDowngrade(long fileSize) {
        // The null check keeps a missing entry from being unboxed; sizes never set read as false.
        if (mHadDowngradeMap.get(fileSize) == null)
            return false;
        return mHadDowngradeMap.get(fileSize);
    }

    public void setCustomStrategy(@DownloadMode int downloadMode, IStrategy strategy) {
        mStrategyMap.put(downloadMode,strategy);
    }

    public void setHadDowngrade(long fileSize,boolean hadDowngrade){
        mHadDowngradeMap.put(fileSize,hadDowngrade);
    }

    /**
     * 切换模式，不论是哪个模式
     */
    public void switchDownloadMode(@DownloadMode int downloadMode) {
        // Choosing the current mode again does nothing, so running tasks restart only on a real
        // change.
        if (mDownloadMode != downloadMode){
            mDownloadMode = downloadMode;
            reContinueTask();
        }
    }
}
