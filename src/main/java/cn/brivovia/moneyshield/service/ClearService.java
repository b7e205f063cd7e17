/*
 * Cleans storage in two ways that share one locked state object. The direct path, startClean,
 * makes callers take turns on the class lock. It scans installed packages and ScanExecutor results
 * into a JunkScanResult, then clears memory, caches, package junk, residual and temp files,
 * package files and the app's own folders, reporting sizes before and after. The queued path,
 * requestClean, stores one CleanRequest in cleanState and starts this IntentService with a wake
 * lock. onHandleIntent cleans the checked items of that request and records the cleaned-group mask
 * and the time, after which canClean answers from that mask and new requests are refused for 60
 * seconds.
 */
package cn.brivovia.moneyshield.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.legacy.content.WakefulBroadcastReceiver;

import cn.brivovia.download.fore.DownloadAssistant;
import cn.brivovia.library.util.ByteSizeFormatter;
import cn.brivovia.library.util.StorageUtil;
import cn.brivovia.moneyshield.model.config.MoneyShieldConfig;
import cn.brivovia.sandbox.SandboxFacade;

import com.ali.money.shield.sdk.cleaner.app.AppCleanManager;
import com.ali.money.shield.sdk.cleaner.app.AppInfo;
import com.ali.money.shield.sdk.cleaner.cleaner.ScanExecutor;
import com.ali.money.shield.sdk.cleaner.core.JunkCleaner;
import com.ali.money.shield.sdk.cleaner.core.JunkData;
import com.ali.money.shield.sdk.cleaner.provider.CleanerDataManager;
import com.ali.money.shield.sdk.cleaner.provider.PkgJunkInfo;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import annotation.NeverNull;
import app.junk.CleanEvent;
import app.junk.CleanRequest;
import app.junk.GroupDataList;
import app.junk.JunkScanResult;

import locator.ServiceLocator;
import download.db.DownloadRecordDao;
import stats.JunkStatistics;
import app.prefs2.SdkEnvironment;

import log.Logger2;

public class ClearService extends IntentService {

    public static int scanTypeMask = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 4 : 6;
    /**
     * Bit mask of scan types: from M on the value 2 bit is left out (29 = 16+8+4+1 against 31 =
     * 16+8+4+2+1).
     */
    public static int scanFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 29 : 31;
    /**
     * Same mask with the value 1 bit cleared, giving 28 from M on and 30 below.
     */
    public static int scanFlagsMasked = scanFlags & ~1;

    /**
     * The single shared state; it is also the lock guarding its own fields, so flags, time and
     * request change together.
     */
    private static final CleanState cleanState = new CleanState();
    /**
     * True only while startClean holds the class lock and runs quickClean; volatile so other
     * threads see it before choosing to wait.
     */
    public static volatile boolean cleaning = false;
    public static CleanState getCleanState() {
        return cleanState;
    }

    /**
     * Prints each size in megabytes as a float by dividing bytes by 1024 twice, e.g. 1,572,864
     * becomes 1.5.
     */
    private static void logSizes(long sysCache, long appCache, long apkSize, long residual) {
        Logger2.log("Shield### 垃圾组成：");
        Logger2.log("Shield### " + "系统缓存垃圾:" +sysCache / 1024f / 1024f+ "M");
        Logger2.log("Shield### " + "应用缓存垃圾:" + appCache / 1024f / 1024f+ "M");
        Logger2.log("Shield### " + "apk文件垃圾:" + apkSize / 1024f / 1024f+ "M");
        Logger2.log("Shield### " + "卸载残留垃圾:" + residual / 1024f / 1024f+ "M");
    }

    /**
     * Answers false once the 60 second window has passed, whatever flags hold; otherwise it tests
     * overlap with the mask built by fullScanAndClean, e.g. recorded 9 (1 plus 8) and request 8
     * gives true, request 2 gives false.
     */
    public static boolean canClean(int flagsRequest) {
        synchronized (cleanState) {
            if (cleanState.isExpired()) {
                return false;
            }
            return (cleanState.flags & flagsRequest) != 0;
        }
    }

    /**
     * 清理扫描结果中的垃圾，再清理自身目录
     */
    public static void runCleanup(Context context, JunkScanResult junkScanResult, String cleanScene) {
        // Result lists are cleared before the app's own folders, so the folder log that follows
        // covers only the folder pass.
        cleanResult(context, junkScanResult);
        cleanSelfDirectories(context, cleanScene, context);
    }

    /**
     * 清除自身目录下不需要的文件
     * @param cleanScene 清理场景
     */
    private static void cleanSelfDirectories(Context context, String cleanScene, Context activity) {
        // The first context reaches SelfClearUtil and the third only formats the logged sizes;
        // nothing runs while the config switch is off.
        if (MoneyShieldConfig.getFlexCleanNGSwitch()) {
            SelfClearUtil.CleanSizes cleanSizes = SelfClearUtil.getInstance(context).cleanFolders();
            SelfClearUtil.reportCleanResult(cleanSizes, cleanScene);
            Logger2.log("Shield### 清理ExampleApp自身的目录，私有目录%s，SD卡上目录%s",
                    ByteSizeFormatter.format(activity, cleanSizes.privateSize), ByteSizeFormatter.format(activity, cleanSizes.sdSize));
        }
    }

    /**
     * Runs on the service worker thread for one queued request. It gathers the checked items the
     * request reports, makes one cleaner call per non-empty group, and returns a mask of the
     * groups cleaned: 1 cleanMemory, 2 app cache, 4 package junk, 8 residual files, 0x10 apk
     * files. Package files and download records are deleted too but add no bit; e.g. only memory
     * and residual items checked gives 1 | 8 = 9.
     */
    private int fullScanAndClean(Context context, CleanRequest cleanRequest) {
        // Free space is sampled before any deletion so the end log and report can show the
        // difference.
        final long beforeSize = StorageUtil.getAvailableSize(context);
        long extraSize = cleanRequest.getScanSize();
        long deleteSize = cleanRequest.getExpectedSize();
        Logger2.log("Shield### 全量清理开始， 扫描垃圾："+ extraSize + "M 可用空间："+ beforeSize + "M");
        final List<AppInfo> appCacheList = new ArrayList<>();
        final ArrayList<PkgJunkInfo> pkgJunkInfoList = new ArrayList<>();
        final List<AppInfo> appList = new ArrayList<>();
        final List<JunkData.JunkResidual> residualList = new ArrayList<>();
        final List<JunkData.JunkApk> apkList = new ArrayList<>();
        final List<PackageInfo> packageList = new ArrayList<>();
        final List<DownloadRecord> videoList = new ArrayList<>();

        JunkStatistics.StatsCounter statsCounter = new JunkStatistics.StatsCounter();

        // The lists below are read straight after this call returns, so they only hold items
        // delivered before setScanListener returns. Only checked events are collected.
        cleanRequest.setScanListener(new GroupDataList.ScanListener() {
            @Override
            public void onChildItem(GroupDataList.ChildItem item) {
                if (!(item instanceof CleanEvent)) {
                    return;
                }
                CleanEvent event = (CleanEvent) item;
                // Each type code feeds one list; unchecked events, and events whose payload has
                // another class, have no effect.
                switch (event.type) {
                    case 5:
                        if (event.isChecked() && event.data instanceof AppInfo) {
                            appList.add((AppInfo) event.data);
                        }
                        break;
                    case 2:
                        if (event.isChecked() && event.data instanceof AppInfo) {
                            appCacheList.add((AppInfo) event.data);
                            statsCounter.addAppCacheSize(((AppInfo) event.data).mAppCacheSize);
                        }
                        break;
                    case 4:
                        if (event.isChecked() && event.data instanceof PkgJunkInfo) {
                            pkgJunkInfoList.add((PkgJunkInfo) event.data);
                            statsCounter.addPkgSize(((PkgJunkInfo) event.data).getJunkSize());
                        }
                        break;
                    case 6:
                        if (event.isChecked() && event.data instanceof JunkData.JunkResidual) {
                            residualList.add((JunkData.JunkResidual) event.data);
                            statsCounter.addResidualSize(((JunkData.JunkResidual) event.data).getSize());
                        }
                        break;
                    // Type 7 mixes three payload kinds, all summed into the apk total: a package
                    // by the length of its source file, a download by its downloaded bytes.
                    case 7:
                        if (event.isChecked() && event.data instanceof JunkData.JunkApk) {
                            apkList.add(((JunkData.JunkApk) event.data));
                            statsCounter.addApkSize(((JunkData.JunkApk) event.data).getSize());
                        } else if (event.isChecked() && event.data instanceof PackageInfo) {
                            packageList.add(((PackageInfo) event.data));
                            statsCounter.addApkSize(new File(((PackageInfo) event.data).applicationInfo.sourceDir).length());
                        } else if (event.isChecked() && event.data instanceof DownloadRecord) {
                            videoList.add(((DownloadRecord) event.data));
                            statsCounter.addApkSize(((DownloadRecord) event.data).downloadedBytes);
                        }
                        break;
                    // Unlike the list-building types, this acts at once during collection,
                    // starting the uninstall asynchronously instead of queuing it.
                    case 10:
                        if (event.isChecked() && event.data instanceof PackageInfo) {
                            SandboxFacade.uninstallPackageAsync(((PackageInfo) event.data).packageName);
                        }
                        break;
                    case 9:
                        // Also acts at once, emptying the app's own folders while events are still
                        // arriving.
                        if (event.isChecked()) {
                            SelfClearUtil.getInstance(context).cleanFolders();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The steps run in this order: memory, app cache, package junk, residual files, apk files,
        // then package files and downloads.
        int pkgFlag = 0;
        if (!appList.isEmpty()) {
            pkgFlag |= 1;
            // 1.清理内存
            AppCleanManager.cleanMemory(context, appList);
        }
        if (!appCacheList.isEmpty()) {
            pkgFlag |= 2;
            // 2.清理应用缓存
            AppCleanManager.clearAllCacheData(context);
        }
        if (!pkgJunkInfoList.isEmpty()) {
            pkgFlag |= 4;
            CleanerDataManager.getInstance(context).clearPkgJunkInfo(pkgJunkInfoList);
        }

        // One JunkCleaner is built lazily and shared by the residual and apk passes, so at most
        // one is created.
        JunkCleaner cleaner = null;
        if (!residualList.isEmpty()) {
            pkgFlag |= 8;
            cleaner = new JunkCleaner(context);
            cleaner.cleanJunkList(residualList);
        }
        if (!apkList.isEmpty()) {
            pkgFlag |= 0x10;
            cleaner = (cleaner == null) ? new JunkCleaner(context) : cleaner;
            cleaner.cleanJunkList(apkList);
        }
        if (!packageList.isEmpty()) {
            DownloadRecordDao downloadRecordDao = ServiceLocator.get(DownloadRecordDao.class);
            for (PackageInfo item : packageList) {
                File file = new File(item.applicationInfo.sourceDir);

                // A download record matching package name, version code and file size means the
                // file belongs to the download center, which deletes it; otherwise the file is
                // deleted directly.
                DownloadRecord apkRecord = downloadRecordDao.findApkRecordByVersion(item.packageName, item.versionCode, file.length());
                if (apkRecord != null) {
                    //有下载记录的交给下载中心删除
                    DownloadAssistant.deleteDownloadRecord(apkRecord, false);
                    continue;
                }

                SelfClearUtil.getInstance(context).deleteFile(new File(file.getPath()));
            }
        }
        if (!videoList.isEmpty()) {
            for (DownloadRecord item : videoList) {
                DownloadAssistant.deleteDownloadRecord(item, false);
            }
        }

        long afterSize = StorageUtil.getAvailableSize(context);
        long totalSize = StorageUtil.getTotalSize(context);
        Logger2.log("Shield### 全量清理结束，清理垃圾："+ (afterSize - beforeSize) + "M 可用空间:"+ afterSize +"M");
        // Group totals, summed in bytes, are divided by 1024 to kilobytes before reporting under
        // the clean_page scene.
        JunkStatistics.reportSizes(statsCounter.getCacheSize() / 1024,
                statsCounter.getApkSize() / 1024,
                statsCounter.getResidualSize() / 1024,
                statsCounter.getPkgSize() / 1024,
                "clean_page");
        // Expected and scanned sizes come from the request; scan cost and flags are passed as 0.
        JunkStatistics.report(beforeSize, afterSize, totalSize, deleteSize, extraSize, "clean_page", 0, 0);
        return pkgFlag;
    }

    /**
     * Called after each queued run, with 0 when it failed. Inside the 60 second window flags are
     * merged by OR, e.g. 1 then 8 gives 9; after it they are replaced. Setting lastTime restarts
     * the window, keeping isIdle false and tryStartRequest refusing for the next 60 seconds, and
     * clearing request lets a later request in.
     */
    private static void updateCleanState(int flags) {
        synchronized (cleanState) {
            if (cleanState.isExpired()) {
                cleanState.flags = flags;
            } else {
                cleanState.flags |= flags;
            }
            cleanState.lastTime = SystemClock.uptimeMillis();
            cleanState.requested = false;
            cleanState.request = null;
        }
    }

    /**
     * Size of the request still waiting to run, 0 when none; quickClean stores this value under
     * prefs_key_rubbish_size.
     */
    public static long getPendingSize() {
        synchronized (cleanState) {
            if (cleanState.request == null) {
                return 0;
            }
            return cleanState.request.getSize();
        }
    }

    @NeverNull
    private static JunkScanResult buildScanResult(int flags, Context context, String cleanScene) {
        // The GAME_FOLDER scene always scans without bits 8 and 16; any other scene lets the
        // config switch decide through quickScan.
        return "GAME_FOLDER".equals(cleanScene) ? scanJunk(flags, context, false) : quickScan(flags, context);
    }

    public static boolean isCleanRequested() {
        synchronized (cleanState) {
            return cleanState.requested;
        }
    }

    /**
     * Idle means at least 60 seconds of awake uptime since the last queued clean finished; a
     * pending request does not change it.
     */
    public static boolean isIdle() {
        synchronized (cleanState) {
            return cleanState.isExpired();
        }
    }

    public static JunkScanResult quickScan(int flags, Context context) {
        boolean canClean = MoneyShieldConfig.getFlexApkCleanOpen();
        return scanJunk(flags, context, canClean);
    }

    /**
     * Builds a JunkScanResult from installed packages plus a ScanExecutor pass over the types in
     * flags. When canClean is true bits 8 and 16 are added, e.g. flags 4 becomes 28. Extra size
     * counts everything found; other size counts what cleanResult will act on, so unchecked
     * residual or apk files raise only extra size and memory items raise only other size.
     */
    public static JunkScanResult scanJunk(int flags, Context context, boolean canClean) {
        if (canClean) {
            flags |= 0x18;
        }
        Logger2.log("Shield### 开始快速扫描垃圾,此次扫描是否包含apk等内容: " + canClean);
        JunkScanResult junkScanResult = new JunkScanResult();
        List<PackageInfo> localApks = SelfClearUtil.getInstance(context).getInstalledPackages();
        for (PackageInfo item : localApks) {
            // Each package's source file length goes into both totals, since cleanResult deletes
            // every listed package file.
            junkScanResult.addPackage(item);
            File file = new File(item.applicationInfo.sourceDir);
            junkScanResult.addExtraSize(file.length());
            junkScanResult.addOtherSize(file.length());
        }

        ScanExecutor scanExecutor = new ScanExecutor(context, new ScanExecutor.ScanObserver() {
            @Override
            public ScanExecutor.ScanData generate(int type, int state, Object obj) {
                return new ScanExecutor.ScanData(type, state, obj);
            }

            @Override
            public void onScanning(ScanExecutor.ScanData data) {
                // Only state 2 carries data; states 0 and 3 just log the start and end of a type,
                // and other states are ignored.
                switch (data.mState) {
                    case 2:
                        handleData(data);
                        break;
                    case 0:
                        switch (data.mType) {
                            case 4:
                                Logger2.log("Shield### APP缓存扫描开始");
                                break;
                            case 8:
                                Logger2.log("Shield### 卸载残留扫描开始");
                                break;
                            case 16:
                                Logger2.log("Shield### 安装包扫描开始");
                                break;
                            case 2:
                                Logger2.log("Shield### 系统缓存扫描开始");
                                break;
                            case 1:
                                Logger2.log("Shield### 内存扫描开始");
                                break;
                        }
                        break;
                    case 3:
                        switch (data.mType) {
                            case 4:
                                Logger2.log("Shield### APP缓存扫描结束");
                                break;
                            case 8:
                                Logger2.log("Shield### 卸载残留扫描结束");
                                break;
                            case 16:
                                Logger2.log("Shield### 安装包扫描结束");
                                break;
                            case 2:
                                Logger2.log("Shield### 系统缓存扫描结束");
                                break;
                            case 1:
                                Logger2.log("Shield### 内存扫描结束");
                                break;
                        }
                        break;
                }
            }

            private void handleData(ScanExecutor.ScanData data) {
                if (data == null) {
                    return;
                }
                switch (data.mType) {
                    case 1:
                        if (data.mObj instanceof AppInfo) {
                            AppInfo appInfo = (AppInfo) data.mObj;
                            // Apps with no measured memory are skipped, so only apps with positive
                            // PSS reach cleanMemory in cleanResult.
                            if (appInfo.mAppMemoryPssSize > 0) {
                                junkScanResult.addApp(appInfo);
                                junkScanResult.addOtherSize(appInfo.mAppMemoryPssSize);
                            }
                        }
                        break;

                    case 2:
                        if (data.mObj instanceof AppInfo) {
                            AppInfo appInfo = (AppInfo) data.mObj;
                            if (appInfo.mAppCacheSize > 0) {
                                junkScanResult.addAppCache(appInfo);
                                junkScanResult.addExtraSize(appInfo.mAppCacheSize);
                                junkScanResult.addOtherSize(appInfo.mAppCacheSize);
                            }
                        }
                        break;

                    case 4:
                        if (data.mObj instanceof Pair) {
                            // The payload is a Pair whose second element is the package junk list;
                            // the first element is not used.
                            Pair<?, List<PkgJunkInfo>> pair = (Pair) data.mObj;
                            List<PkgJunkInfo> infoList = pair.second;
                            if (infoList != null && !infoList.isEmpty()) {
                                for (PkgJunkInfo item : infoList) {
                                    if (item.getJunkSize() > 0) {
                                        junkScanResult.addPkgJunk(item);
                                        junkScanResult.addExtraSize(item.getJunkSize());
                                        junkScanResult.addOtherSize(item.getJunkSize());
                                    }
                                }
                            }
                        }
                        break;

                    case 16:
                        if (data.mObj instanceof JunkData.JunkApk) {
                            JunkData.JunkApk apk = (JunkData.JunkApk) data.mObj;
                            // Zero-size entries are dropped; unchecked ones still count toward
                            // extra size but stay out of tempFiles, so cleanResult never deletes
                            // them.
                            if (apk.getSize() > 0) {
                                if (apk.mChecked) {
                                    junkScanResult.addTempFile(apk);
                                    junkScanResult.addOtherSize(apk.getSize());
                                }
                                junkScanResult.addExtraSize(apk.getSize());
                            }
                        }
                        break;

                    case 8:
                        if (data.mObj instanceof JunkData.JunkResidual) {
                            JunkData.JunkResidual residual = (JunkData.JunkResidual) data.mObj;
                            if (residual.getSize() > 0) {
                                // Same rule as for apk files: only checked residuals are added to
                                // junkFiles for deletion.
                                if (residual.mChecked) {
                                    junkScanResult.addJunkFile(residual);
                                    junkScanResult.addOtherSize(residual.getSize());
                                }
                                junkScanResult.addExtraSize(residual.getSize());
                            }
                        }
                        break;
                }
            }

            @Override
            public boolean isCancelled() {
                // The scan is never cancelled, so it runs over every type in flags.
                return false;
            }
        }, flags);
        // The result is returned right after stop, so it holds what the observer received by then.
        scanExecutor.prepare();
        scanExecutor.scan();
        scanExecutor.stop();
        Logger2.log("Shield### 结束快速扫描垃圾");
        return junkScanResult;
    }

    /**
     * Scans for the scene, reports what was found, cleans, then reports free space before and
     * after.
     */
    private static void quickClean(int cleanFlags, Context context, String cleanScene) {
        long start = System.currentTimeMillis();
        JunkScanResult junkScanResult = buildScanResult(cleanFlags, context, cleanScene);

        // Scan time is measured in milliseconds and reported in whole seconds, e.g. 2,400 ms
        // becomes 2.
        long scanCost = System.currentTimeMillis() - start;
        final long freeSizeBefore = StorageUtil.getAvailableSize(context);
        // Bytes to whole megabytes, truncating: 3,500,000 bytes gives 3.
        long extraSize = junkScanResult.getExtraSize() / 1024 / 1024;

        JunkStatistics.reportSizes(junkScanResult.getPkgJunkSize() / 1024,
                junkScanResult.getTempFileSize() / 1024,
                junkScanResult.getAppCacheSize() / 1024  + junkScanResult.getJunkFileSize() / 1024,
                junkScanResult.getPackageSize() / 1024,
                cleanScene);
        logSizes(junkScanResult.getPkgJunkSize(), junkScanResult.getTempFileSize(), junkScanResult.getAppCacheSize() + junkScanResult.getJunkFileSize(), junkScanResult.getPackageSize());
        Logger2.log("Shield### 快速清理开始, 扫描垃圾："+ extraSize + "M 可用空间:"+ freeSizeBefore + "M");
        runCleanup(context, junkScanResult, cleanScene);
        long freeSizeAfter = StorageUtil.getAvailableSize(context);
        final long totalSize = StorageUtil.getTotalSize(context);

        // Stores the size of any queued request, 0 when none is pending.
        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_rubbish_size", getPendingSize());

        // The megabyte scan size is passed both as expected size and as extra size.
        JunkStatistics.report(
                freeSizeBefore,
                freeSizeAfter,
                totalSize,
                extraSize,
                extraSize,
                cleanScene,
                scanCost / 1000,
                cleanFlags);
        Logger2.log("Shield### 快速清理结束，清理垃圾："+ (freeSizeAfter - freeSizeBefore) + "M 可用空间:"+ freeSizeAfter +"M");
    }

    /**
     * A caller that finds cleaning set only waits for the running clean to release the class lock
     * and then returns without cleaning. A caller that finds it clear takes the lock and cleans,
     * so two callers that both read false run their cleans one after the other. cleaning is reset
     * in finally so a thrown exception does not turn every later call into a wait-only call.
     */
    public static void startClean(int flags, Context context, String cleanScene) {
        String name;
        Thread thread = Thread.currentThread();
        name = thread.getName();
        if (cleaning) {
            Logger2.log("Shield### " + name + " wait...");
            synchronized (ClearService.class) {
                Logger2.log("Shield### " + name + " wait end");
            }
        } else {
            synchronized (ClearService.class) {
                cleaning = true;
                try {
                    Logger2.log("Shield### " + name + " begin to clean");
                    quickClean(flags, context, cleanScene);
                } finally {
                    cleaning = false;
                }
                Logger2.log("Shield### " + name + " clean end");
            }
        }
    }

    private static void cleanResult(Context context, JunkScanResult junkScanResult) {
        // Does nothing for an empty result. Null entries are removed from each list before it is
        // handed on.
        if (!junkScanResult.isEmpty()) {
            //1. 清理APP内存
            AppCleanManager.cleanMemory(context, junkScanResult.apps);

            //2. 清理应用缓存
            AppCleanManager.clearAllCacheData(context);

            //3. 清理系统缓存
            JunkScanResult.removeNullElements(junkScanResult.pkgJunks);
            // The cast requires pkgJunks to be an ArrayList at runtime, or a ClassCastException is
            // thrown.
            CleanerDataManager.getInstance(context).clearPkgJunkInfo((ArrayList) junkScanResult.pkgJunks);

            JunkCleaner cleaner = new JunkCleaner(context);
            //4. 清理垃圾文件
            JunkScanResult.removeNullElements(junkScanResult.junkFiles);
            cleaner.cleanJunkList(junkScanResult.junkFiles);

            JunkScanResult.removeNullElements(junkScanResult.tempFiles);
            cleaner.cleanJunkList(junkScanResult.tempFiles);

            //5. 删除安装包文件
            JunkScanResult.removeNullElements(junkScanResult.packages);
            // Package files are deleted one by one by their source paths through SelfClearUtil.
            for (PackageInfo sourceDir : junkScanResult.packages) {
                SelfClearUtil.getInstance(context).deleteFile(new File(sourceDir.applicationInfo.sourceDir));
            }
        }
    }

    /**
     * Accepts at most one request at a time: it refuses while another is pending or within 60
     * seconds of the last queued clean. The checks and both writes happen under one lock, so two
     * callers cannot both succeed.
     */
    private static boolean tryStartRequest(CleanRequest cleanRequest) {
        synchronized (cleanState) {
            if (isCleanRequested() || !isIdle()) {
                return false;
            }
            cleanState.requested = true;
            cleanState.request = cleanRequest;
            return true;
        }
    }

    public static void requestClean(Context context, CleanRequest cleanRequest) {
        if (tryStartRequest(cleanRequest)) {
            Intent intent = new Intent(context, ClearService.class);
            // Starting through WakefulBroadcastReceiver holds a wake lock that onHandleIntent must
            // release with completeWakefulIntent.
            WakefulBroadcastReceiver.startWakefulService(context, intent);
        }
    }

    public ClearService() {
        // The name is given to the IntentService worker thread.
        super("AliCleanerService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        int flags = 0;
        try {
            // Reads the request stored by tryStartRequest; if it is null, flags stays 0 and the
            // state is still reset below.
            CleanRequest cleanRequest = cleanState.request;
            if (cleanRequest != null) {
                flags = fullScanAndClean(getApplicationContext(), cleanRequest);
            }
        } catch (Throwable t) {
            updateCleanState(0);
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            throw t;
        }
        updateCleanState(flags);
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // If the system kills the process the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    public static class CleanState {
        /**
         * Window length, in uptime milliseconds, during which canClean trusts the recorded flags
         * and new requests are refused.
         */
        public static final long EXPIRE_MS = 60 * 1000;
        public boolean isExpired() {
            // uptimeMillis does not advance in deep sleep, so the window lasts 60 seconds of awake
            // time; with lastTime starting at 0 the state counts as expired once uptime reaches 60
            // seconds.
            long expireTime = SystemClock.uptimeMillis() - lastTime;
            return expireTime >= EXPIRE_MS;
        }

        /**
         * 是否已有待处理的清理请求
         */
        private boolean requested;
        /**
         * The pending request, set by tryStartRequest and cleared by updateCleanState.
         */
        private CleanRequest request;
        /**
         * OR of the masks returned by queued cleans within the current window.
         */
        private int flags;

        /**
         * 上次清理时间
         */
        private long lastTime;

        /**
         * Private, so the static instance in ClearService is the only one.
         */
        private CleanState() {
        }
    }


}
