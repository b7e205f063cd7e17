/*
 * Runs an Android service that drives game downloads through the downloader library, keyed by the
 * joined game id and package name; each key can hold an app record (type 0) and a packet record.
 * Start requests arrive as onStartCommand intents or public method calls, are posted to
 * mActionQueue, and either start at once or wait in mPendingDownloadRecordMap plus a FIFO key
 * queue until fewer than two keys have a running task. Each started record gets a
 * DownloadStateChangeNotifier whose callbacks save progress through the DAO, sum the key's records
 * for UI events and notifications, and on completion install and promote the next waiting key.
 * Network changes arrive through onNotify: losing Wi-Fi stops everything, and regaining it resumes
 * the stored records.
 */
package cn.brivovia.download.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import locator.ServiceLocator;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.bizlog.TraceReporter;
import app.channel.ChannelReader;
import app.download.storage.DownloadStatStore;
import app.download3.DownloadNotifier;
import app.download3.DownloadSpeedMonitor;
import app.download3.DownloadStateDispatcher;
import app.download3.TaskQueue;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;

import account.FeatureSwitch;
import account.IpcClient;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.ExternalDownloadFacade;
import cn.brivovia.download.check.ResumeDownloadChecker;
import cn.brivovia.download.config.DownloadDynamicConfig;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.download.pojo.DownloadEventData;
import cn.brivovia.gamemanager.business.common.download.URLProxyFactory;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.install.InstallExecutor;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DeviceInfoUtil;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.downloader.DiablobaseDownloader;
import com.r2.diablo.base.downloader.DownloaderSettings;
import com.r2.diablo.base.downloader.core.DownloadManager;
import com.r2.diablo.base.downloader.core.IDownloadStateChangeNotifier;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.DownloadRecordDao;
import download.db.NotificationBuilder;
import download.stat.DownloadStat;
import download.stat.DownloadStatReporter;
import download.stat.DownloadStats;
import download.storage.DownloadPathUtil;

import game.model.ActionDoneListener;
import game.model.DownloadItem;

import log.Logger2;

import page.chain.PageChainManager;
import page.chain.PageNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载服务
 */
@SuppressLint("DefaultLocale")
public class DownloadService extends Service implements INotify {

    /**
     * Cap on game keys with a running task; runningTaskCount counts keys, not records, so an app
     * and its packet share one slot, and canStartDownload lets a packet pass the cap while its app
     * record runs.
     */
    public static final int CONCURRENT_DOWNLOADING_LIMIT_COUNT = 2;
    /**
     * Fixed id for the notification passed to Service.startForeground, kept apart from the
     * per-game ids that come from key hash codes.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1280;

    /**
     * State seen at the last check; switchDownloadState compares it with a fresh reading to find
     * transitions, so it must be updated after every comparison.
     */
    private NetworkState mLastNetworkState;
    /**
     * Fetched in onCreate only after the library is initialized and started; it is null before
     * that, which is why clearDownloadStates checks it.
     */
    private DownloadManager mDownloadManager;
    /**
     * Main-looper handler; entering and leaving the foreground are posted through it, and
     * onDestroy drops its pending posts.
     */
    private Handler mHandler;
    private DownloadRecordDao mDao;

    /**
     * Records currently handed to the downloader, grouped by key; the record at index 0 supplies
     * notification titles and is the one sent in aggregated state events.
     */
    private final Map<String, ArrayList<DownloadRecord>> mDownloadRecordMap = new ConcurrentHashMap<>(16, 0.9F, 1);
    /**
     * Waiting keys in arrival order; startPendingTaskIfThereIsAny peeks at the head and polls it
     * only after starting that key's records, and addTaskToPendingQueue checks contains before
     * adding so a key is not queued twice.
     */
    private final ConcurrentLinkedQueue<String> mPendingDownloadRecordGameIdAndPkgNameQueue = new ConcurrentLinkedQueue<>();
    /**
     * Waiting records per key, kept in step with the key queue; a queued key with no entry here is
     * dropped when it reaches the head.
     */
    private final Map<String, ArrayList<DownloadRecord>> mPendingDownloadRecordMap = new ConcurrentHashMap<>(16, 0.9F, 1);
    /**
     * Work queue started in onCreate, restarted in onStartCommand if it has died, and stopped in
     * onDestroy; start, stop, resume and promotion logic is posted to it instead of running
     * inline.
     */
    private final TaskQueue mActionQueue = new TaskQueue();

    /**
     * Trigger types for resumeAllStopDownloadTask(int): only WAKE runs the version-conflict check,
     * and the two values pick different labels in the resume stat.
     */
    public static final int TYPE_RESUME_PROCESS_WAKE = 0;
    public static final int TYPE_RESUME_PROCESS_NET_CHANGE = 1;

    /**
     * Returns a bare Binder with no interface, so a bound client only gets a connection; real
     * requests go through onStartCommand intents or the public methods reached via sInstance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /**
     * Set in onCreate and cleared in onDestroy; callers reach the public methods through it, so it
     * is null whenever the service does not exist.
     */
    public static DownloadService sInstance;

    /**
     * Order matters: the DAO first resets downloading and pending states left behind by an earlier
     * process, the queue starts before anything posts to it, and the library is initialized and
     * started before its manager is fetched. mLastNetworkState is set to the current state just
     * before switchDownloadState, so that call acts only if the network changes between the two
     * reads; resuming on Wi-Fi is then done explicitly.
     */
    @Override
    public void onCreate() {
        Logger2.info("Download### Service onCreate");
        sInstance = this;
        mLastNetworkState = NetworkState.UNAVAILABLE;
        mHandler = new Handler(Looper.getMainLooper());
        mDao = ServiceLocator.get(DownloadRecordDao.class);
        mDao.resetDownloadingStates();
        mDao.resetPendingStates();
        mDao.refreshMissingFiles();
        mActionQueue.start();

        // init download lib
        DownloaderSettings downloaderSettings = new DownloaderSettings.Builder()
                .setUrlProxy(URLProxyFactory.createUrlProxy())
                .setUserAgent(FileSizeUtil.formatUserAgent(DeviceInfoUtil.getDeviceInfo(this)))
                .setDebug(DiablobaseApp.getInstance().getOptions().isDebug())
                .setOpenLog(DiablobaseApp.getInstance().getOptions().isDebug())
                .build();

        DiablobaseDownloader.getInstance().initialize(downloaderSettings);

        // A failed start is only logged; the service still fetches the manager and carries on.
        try {
            DiablobaseDownloader.getInstance().start();
        } catch (Exception e) {
            Logger2.error(e);
        }
        mDownloadManager = DiablobaseDownloader.getInstance().getDownloaderManager();

        mLastNetworkState = NetworkStateManager.getNetworkState();
        switchDownloadState();
        // On Wi-Fi at creation, stored records are resumed through the path that may check version
        // conflicts, and waiting keys are promoted.
        if (mLastNetworkState == NetworkState.WIFI) {
            resumeAllStopDownloadTask();
            startPendingTaskIfThereIsAny();
        }
        // Registration makes onNotify call switchDownloadState on each network change; onDestroy
        // unregisters it.
        FrameworkManager.getInstance().getEnvironment().registerNotification("network_state_changed", this);
    }

    /**
     * Stops every task with removeNotification and autoStop set, so records are saved in the
     * auto-stop state and their notifications are cancelled. It then detaches from network events,
     * shuts down the library and the queue, drops handler posts, and leaves the foreground.
     */
    @Override
    public void onDestroy() {
        Logger2.debug("Download### Service onDestroy");
        sInstance = null;
        stopAllDownloadTasks(true, true);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("network_state_changed", this);
        mDownloadManager.unInit();
        mActionQueue.stopQueue();
        mHandler.removeCallbacksAndMessages(null);
        stopForeground();
    }

    /**
     * Handles two transitions. Any state to Wi-Fi resumes stored records as NET_CHANGE, skipping
     * the version check, and promotes waiting keys. Leaving Wi-Fi, or any available state dropping
     * to UNAVAILABLE, stops all tasks with autoStop and keeps the notifications, but only if the
     * manager holds tasks. Examples: WIFI to mobile stops; mobile to UNAVAILABLE stops;
     * UNAVAILABLE to mobile does nothing.
     */
    private void switchDownloadState() {
        NetworkState curState = NetworkStateManager.getNetworkState();
        Logger2.debug("Download### NetworkState Changed: %s --> %s", mLastNetworkState, curState.toString());
        if (mLastNetworkState != NetworkState.WIFI && curState == NetworkState.WIFI) {
            resumeAllStopDownloadTask(TYPE_RESUME_PROCESS_NET_CHANGE);
            startPendingTaskIfThereIsAny();
        }
        // WIFI to GPRS or Unavailable
        if (mLastNetworkState == NetworkState.WIFI && curState != NetworkState.WIFI
                || (mLastNetworkState != NetworkState.UNAVAILABLE && curState == NetworkState.UNAVAILABLE)) {
            if (mDownloadManager.taskCount() > 0) {
                stopAllDownloadTasks(false, true);
            }
        }
        // Saved last, so the next call compares against this reading.
        mLastNetworkState = curState;
    }

    /**
     * The inner break stops counting at a key's first running record. Example: key A with app and
     * packet both running and key B with nothing running gives 1, not 2.
     */
    private int runningTaskCount() {
        int taskCount = 0;
        for (List<DownloadRecord> records : mDownloadRecordMap.values()) {
            if (records != null) {
                for (DownloadRecord record : records) {
                    if (mDownloadManager.isTaskRunning(record.id)) {
                        taskCount++;
                        break;
                    }
                }
            }
        }
        return taskCount;
    }

    /**
     * Posted to mActionQueue. While fewer keys run than the cap, it starts every record of the
     * head key and then checks the count again. Example: cap 2, one key running, queue [A, B]: A's
     * records start, and B stays queued once A counts as running.
     */
    private void startPendingTaskIfThereIsAny() {
        mActionQueue.postTask(new Runnable() {

            @Override
            public void run() {
                while (runningTaskCount() < CONCURRENT_DOWNLOADING_LIMIT_COUNT) {
                    String key = mPendingDownloadRecordGameIdAndPkgNameQueue.peek();
                    if (key == null) {
                        break;
                    }
                    List<DownloadRecord> records = mPendingDownloadRecordMap.get(key);
                    // A queued key whose waiting records were removed elsewhere (by delete or
                    // stop) is dropped so the loop moves on to the next key.
                    if (records == null) {
                        mPendingDownloadRecordGameIdAndPkgNameQueue.remove(key);
                        continue;
                    }
                    for (int i = 0; i < records.size(); i++) {
                        // 先真是开始下载
                        DownloadRecord record = records.get(i);
                        DownloadStat.logDownloadState("do_start", record, null);
                        startDownloadTask(record);
                    }
                    // The handled key leaves both waiting structures only after its records have
                    // been started.
                    mPendingDownloadRecordGameIdAndPkgNameQueue.poll();
                    mPendingDownloadRecordMap.remove(key);
                }
            }
        });
    }

    /**
     * Registers the record under its key. An entry with the same id is replaced by the new object,
     * which moves to the end of the list; otherwise the record is appended. A packet takes its
     * notification title from the list's first record.
     */
    private void startDownloadTask(DownloadRecord record) {
        String key = DownloadInnerUtil.joinIdAndName(record.gameId, record.pkgName);
        ArrayList<DownloadRecord> downloadRecords = mDownloadRecordMap.get(key);
        if (downloadRecords == null) {
            downloadRecords = new ArrayList<>();
            mDownloadRecordMap.put(key, downloadRecords);
        }

        int i = 0;
        for (; i < downloadRecords.size(); i++) {
            DownloadRecord downloadRecord = downloadRecords.get(i);
            if (downloadRecord.id == record.id) {
                downloadRecords.remove(downloadRecord);
                downloadRecords.add(record);
                break;
            }
        }

        // i equals size only when the loop ends without a match, because remove-then-add keeps the
        // size. Example: list [id 5], record id 5: replaced at i=0 with size 1, so no append.
        // Unmatched id 7: i runs to 1 equal to size, so it is appended.
        if (i == downloadRecords.size()) {
            downloadRecords.add(record);
        }

        // 3 is the state onComplete sets; finished records are registered but not submitted again.
        if (record.downloadState != 3) {
            submitDownloadTask(record, record.type == 0 ? record.appName : downloadRecords.get(0).appName);
        }
    }

    /**
     * Marks the record as state 0 with errorState 100 and saves it. It reuses the manager's
     * existing notifier for this id when there is one, keeping its speed monitor and key, then
     * starts the download and dispatches the stored sizes at once so listeners get a starting
     * progress. Any exception, including from JSON reads, is logged and swallowed.
     */
    private void submitDownloadTask(DownloadRecord record, String appName) {
        // 准备下载
        try {
            record.downloadState = 0;
            record.errorState = 100;
            updateDownloadDaoState(record);

            // The cast relies on every notifier registered with the manager being a
            // DownloadStateChangeNotifier; this method is the only shown caller of startDownload.
            DownloadStateChangeNotifier notifier = (DownloadStateChangeNotifier) mDownloadManager.getDownloadStateChangeNotifier(record.id);

            if (notifier != null) {
                if (record.type == 0) {
                    notifier.downloadRecord = record;
                } else {
                    // For a packet, the byte counts the previous record object held are carried
                    // over, so progress does not restart from the new object's values.
                    record.downloadedBytes = notifier.downloadRecord.downloadedBytes;
                    record.fileLength = notifier.downloadRecord.fileLength;
                    notifier.downloadRecord = record;

                }
            } else {
                notifier = new DownloadStateChangeNotifier(record, appName);
            }
            mDownloadManager.startDownload(record, notifier);
            // 准备下载需要返回初始的进度
            JSONObject sizeJson = mDao.getDownloadedSizes(record.gameId, record.pkgName);
            // Missing keys default to 0, so a game with no stored sizes starts at 0 of 0.
            long downloadBytes = sizeJson.has("downloadBytes") ? sizeJson.getLong("downloadBytes") : 0;
            long downloadLength = sizeJson.has("downloadLength") ? sizeJson.getLong("downloadLength") : 0;
            DownloadStateDispatcher.dispatchStateEvent(record, downloadBytes, downloadLength);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Restarts the queue if it has died, then handles one of two intent forms: a parcelled record
     * with an optional addQueue flag to start or queue, or a notification button action. A null
     * intent is ignored, and START_NOT_STICKY keeps the system from recreating the service only to
     * redeliver one.
     */
    @Override
    public synchronized int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (!mActionQueue.isAlive()) {
            mActionQueue.start();
        }
        Logger2.debug("Download### Service onStartCommand");
        if (intent != null) {
            if (intent.hasExtra("downloadRecord")) {
                DownloadRecord downloadRecord = intent.getParcelableExtra("downloadRecord");
                boolean addQueue = intent.getBooleanExtra("addQueue", false);
                startDownloadTaskOrAddToPendingList(downloadRecord, addQueue, false);
            } else if (intent.hasExtra("notify_btn_action")) {
                handleDownloadNotifyIntent(intent);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Called once every record of a key has completed. It writes the channel id into the zip when
     * the config asks for it and the record is not already marked with zipComment 1. For net-disk
     * records it stores the parsed package info. It then installs or shows an install
     * notification, promotes waiting keys, and leaves the foreground if no key is active.
     */
    private void onTaskFinished(DownloadRecord downloadRecord) {
        if (DownloadDynamicConfig.writeZipComment() && downloadRecord.zipComment != 1) {
            DownloadInnerUtil.writeChannelIdToZip(downloadRecord.appDestPath, ChannelReader.getChannelId(getApplicationContext()), downloadRecord.gameId, downloadRecord.pkgName);
        }
        if (ExternalDownloadFacade.isNetDiskRecord(downloadRecord)) {
            PackageInfo packageInfo = ExternalDownloadFacade.parseApkPackageInfo(getApplication(), downloadRecord);
            if (packageInfo != null) {
                mDao.updateApkExternalPkg(downloadRecord.gameId, downloadRecord.pkgName, packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode);
            }
        }
        // The setting defaults to true, but automatically resumed records are never
        // auto-installed. Example: setting true and isCoreProcessAutoResume true gives a
        // notification instead of an install.
        boolean autoInstall = SdkEnvironment.getInstance().getKeyValueStorage().get("auto_install", true) && !downloadRecord.isCoreProcessAutoResume;
        if (autoInstall) {
            startInstall(downloadRecord);
        } else {
            // 通知栏安装
            DownloadNotifier.showInstallNotification(downloadRecord);
        }

        // 启动下一个等待的任务
        startPendingTaskIfThereIsAny();
        shouldStopForeground();
    }

    /**
     * Nests the record under install_bundle_data with command 10 and hands it to InstallExecutor
     * through IpcClient, so no install work runs in this method.
     */
    private void startInstall(DownloadRecord downloadRecord) {
        Bundle extra = new Bundle();
        extra.putParcelable("install_download_record", downloadRecord);

        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 10);
        bundle.putBundle("install_bundle_data", extra);

        IpcClient.getInstance().execute(InstallExecutor.class, null, bundle);
    }

    /**
     * Posted to mActionQueue; the target state is 4 for errors and 2 for pauses. If the key has
     * active or waiting records, it stops each in the manager, saves it, sums bytes, drops the
     * waiting entries, shows a pause notification for non-errors and promotes waiting keys.
     * Otherwise the totals come from the DAO's stored records, which are not saved again. Active
     * records stay in mDownloadRecordMap, and they stop counting toward the cap because
     * runningTaskCount asks isTaskRunning.
     */
    public void stopDownloadTask(int gameId, String pkgName, boolean isError) {
        Logger2.debug("Download### stopDownloadTask gameId:" + gameId + " pkgName:" + pkgName);
        mActionQueue.postTask(new Runnable() {

            @Override
            public void run() {
                List<DownloadRecord> downloadRecords;
                DownloadRecord zipRecord;
                int targetState;
                long downloadedBytes = 0;
                long fileLength = 0;
                String key = DownloadInnerUtil.joinIdAndName(gameId, pkgName);
                // Matches the notifier's notifyId for the same key, so the pause notification
                // replaces that game's progress notification.
                int id = key.hashCode();
                if (isError) {
                    targetState = 4;
                } else {
                    targetState = 2;
                }
                if (mDownloadRecordMap.containsKey(key)) {
                    downloadRecords = mDownloadRecordMap.get(key);
                } else if (mPendingDownloadRecordMap.containsKey(key)) {
                    downloadRecords = mPendingDownloadRecordMap.get(key);
                } else {
                    downloadRecords = null;
                }

                if (downloadRecords != null && downloadRecords.size() > 0) {
                    // 3、暂停互补信息
                    for (int i = 0; i < downloadRecords.size(); i++) {
                        DownloadRecord downloadRecord = downloadRecords.get(i);
                        mDownloadManager.stopDownload(downloadRecord.id);
                        // A record whose downloaded bytes reach its length is flagged successful
                        // even while being stopped; a record with fileLength 0 qualifies too,
                        // since 0 >= 0.
                        if (downloadRecord.downloadedBytes >= downloadRecord.fileLength) {
                            downloadRecord.isDownSuccess = true;
                        }
                        downloadRecord.downloadState = targetState;
                        if (downloadRecord.type == 0) {
                            mDao.updateApkFields(
                                    gameId, pkgName, downloadRecord.downloadedBytes, downloadRecord.fileLength,
                                    downloadRecord.downloadState, downloadRecord.errorState, downloadRecord.distributionType);
                        } else {
                            mDao.updatePacketFields(downloadRecord.id,
                                    downloadRecord.downloadedBytes, downloadRecord.fileLength,
                                    downloadRecord.downloadState, downloadRecord.errorState);
                        }
                        downloadedBytes += downloadRecord.downloadedBytes;
                        fileLength += downloadRecord.fileLength;
                        // 暂停埋点
                        if (downloadRecord.type == 0 && !isError) {
                            DownloadStats.reportRecord("action_download_pause", downloadRecord);
                            DownloadStat.logDownloadState("do_pause", downloadRecord, null);
                        }
                    }

                    zipRecord = downloadRecords.get(0);
                    // 4、取消下载
                    mPendingDownloadRecordMap.remove(key);
                    mPendingDownloadRecordGameIdAndPkgNameQueue.remove(key);
                    // 5、设置暂停notify
                    if (!isError) {
                        setStopNotification(id, downloadRecords);
                    }
                    // 6、启动下一个等待的任务
                    startPendingTaskIfThereIsAny();
                } else {
                    // Fallback for a key the service no longer tracks: the app record's state
                    // changes only in memory and the packet record's state is left as stored.
                    DownloadRecord zipDownloadRecord = mDao.getApkRecord(gameId, pkgName);
                    DownloadRecord wpkDownloadRecord = mDao.getPacketRecord(gameId, pkgName);

                    if (zipDownloadRecord != null) {
                        downloadedBytes = zipDownloadRecord.downloadedBytes;
                        fileLength = zipDownloadRecord.fileLength;
                        if (zipDownloadRecord.downloadedBytes >= zipDownloadRecord.fileLength) {
                            zipDownloadRecord.isDownSuccess = true;
                        }
                        zipDownloadRecord.downloadState = targetState;
                    }
                    if (wpkDownloadRecord != null) {
                        if (wpkDownloadRecord.downloadedBytes >= wpkDownloadRecord.fileLength) {
                            wpkDownloadRecord.isDownSuccess = true;
                        }
                        downloadedBytes += wpkDownloadRecord.downloadedBytes;
                        fileLength += wpkDownloadRecord.fileLength;
                    }
                    zipRecord = zipDownloadRecord;
                }

                if (!isError) {
                    // Keeps progress under 100%. Example: total 2,000,000 with a larger downloaded
                    // sum becomes 2,000,000 - 200 = 1,999,800.
                    if (fileLength < downloadedBytes) {
                        Logger2.warn("Download### downloadLength(%d) less then downloadBytes(%d)", fileLength, downloadedBytes);
                        downloadedBytes = fileLength - fileLength / 10000;
                    }
                    // 7、通知监听者：状态改变
                    DownloadStateDispatcher.dispatchStateEvent(zipRecord, downloadedBytes, fileLength);
                }
            }
        });
    }

    /**
     * Sums bytes across the key's records into a percent. The first record's errorState chooses
     * the text: 200, which clearDownloadStates sets when auto-stopping off Wi-Fi, shows the
     * network-interrupted message. The id is the key hash, so this replaces the game's progress
     * notification.
     */
    private void setStopNotification(int id, List<DownloadRecord> downloadRecords) {
        long downloadedBytes = 0;
        long fileLength = 0;
        for (DownloadRecord downloadRecord : downloadRecords) {
            downloadedBytes += downloadRecord.downloadedBytes;
            fileLength += downloadRecord.fileLength;
        }

        double percent = DownloadInnerUtil.getProgressPercent(downloadedBytes, fileLength);
        String msg;
        if (downloadRecords.get(0).errorState == 200) {
            msg = " 暂停下载(网络中断)";
        } else {
            msg = "已暂停";
        }
        NotificationBuilder.create()
                .setType(128)
                .setTitle(downloadRecords.get(0).appName)
                .setContent(msg)
                .setProgress((int) percent)
                .setNotifyId(id)
                .setWhen(downloadRecords.get(0).timestamp)
                .build()
                .show();
    }

    /**
     * Callers pass key hash codes, so this cancels whichever notification the game is showing.
     */
    private void stopNotification(int id) {
        DensityUtil.getNotificationManager().cancel(id);
    }

    /**
     * Posted to mActionQueue. It empties the waiting key queue before both maps, so no key
     * outlives its records. removeNotification cancels notifications instead of showing paused
     * ones; autoStop selects state 9 over 2 and lets errorState record a network-caused stop.
     */
    public void stopAllDownloadTasks(final boolean removeNotification, final boolean autoStop) {
        Logger2.debug("Download### stopAllDownloadTasks autoStop:" + autoStop);
        mActionQueue.postTask(new Runnable() {

            @Override
            public void run() {
                mPendingDownloadRecordGameIdAndPkgNameQueue.clear();
                clearDownloadStates(mPendingDownloadRecordMap, removeNotification, autoStop);
                clearDownloadStates(mDownloadRecordMap, removeNotification, autoStop);
            }
        });
    }

    /**
     * For each key it stops every record, sets errorState to 200 when autoStop is set and the
     * device is off Wi-Fi and to 100 otherwise, and saves the record with the target state. App
     * records also report a stop stat when autoStop is set. Then it cancels or replaces the
     * notification and dispatches the first record with the target state and the summed bytes.
     * Only the first record's in-memory downloadState is changed; the others carry the target
     * state only in storage.
     */
    private void clearDownloadStates(Map<String, ArrayList<DownloadRecord>> downloadRecordMap, boolean removeNotification, boolean autoStop) {
        Iterator<Entry<String, ArrayList<DownloadRecord>>> iterator = downloadRecordMap.entrySet().iterator();
        ArrayList<DownloadRecord> downloadRecords;
        DownloadRecord downloadRecord;
        DownloadRecord zipRecord;
        int targetState;
        String key;
        int id;
        while (iterator.hasNext()) {
            Entry<String, ArrayList<DownloadRecord>> entry = iterator.next();
            key = entry.getKey();
            id = key.hashCode();
            downloadRecords = entry.getValue();
            if (autoStop) {
                targetState = 9;
            } else {
                targetState = 2;
            }
            // Keys with an empty or null list are skipped here, but the final clear still removes
            // them.
            if (downloadRecords != null && downloadRecords.size() > 0) {
                long downloadedBytes = 0;
                long fileLength = 0;
                // 3、暂停互补信息
                for (int i = 0; i < downloadRecords.size(); i++) {
                    downloadRecord = downloadRecords.get(i);
                    if (mDownloadManager != null) {
                        mDownloadManager.stopDownload(downloadRecord.id);
                    }
                    if (downloadRecord.downloadedBytes >= downloadRecord.fileLength) {
                        downloadRecord.isDownSuccess = true;
                    }
                    if (autoStop && NetworkState.WIFI != NetworkStateManager.getNetworkState()) {
                        // 网络变化导致的错误
                        downloadRecord.errorState = 200;
                    } else {
                        downloadRecord.errorState = 100;
                    }
                    if (downloadRecord.type == 0) {
                        mDao.updateApkFields(
                                downloadRecord.gameId, downloadRecord.pkgName, downloadRecord.downloadedBytes, downloadRecord.fileLength,
                                targetState, downloadRecord.errorState, null);
                        if (autoStop) {
                            // 暂停埋点
                            DownloadStats.reportRecord("action_download_stop", downloadRecord);
                        }
                    } else {
                        mDao.updatePacketFields(downloadRecord.id,
                                downloadRecord.downloadedBytes, downloadRecord.fileLength,
                                targetState, downloadRecord.errorState);
                    }
                    downloadedBytes += downloadRecord.downloadedBytes;
                    fileLength += downloadRecord.fileLength;
                }

                zipRecord = downloadRecords.get(0);
                if (removeNotification) {
                    // 4、取消通知
                    stopNotification(id);
                } else {
                    // 5、设置暂停notify
                    setStopNotification(id, downloadRecords);
                }
                // 6、通知监听者：状态改变
                if (autoStop) {
                    zipRecord.downloadState = 9;
                    DownloadStateDispatcher.dispatchStateEvent(zipRecord, downloadedBytes, fileLength);
                } else {
                    zipRecord.downloadState = 2;
                    DownloadStateDispatcher.dispatchStateEvent(zipRecord, downloadedBytes, fileLength);
                }
            }
        }
        // Clearing after the loop leaves the map empty, so a later shouldStopForeground will leave
        // the foreground.
        downloadRecordMap.clear();
    }

    /**
     * The foreground check runs on the caller's thread. Building the generic downloading
     * notification and calling Service.startForeground with the fixed id are posted to the main
     * handler.
     */
    private void startForeground() {
        if (!isServiceRunningInForeground()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Notification notification = NotificationBuilder.create().setTitle(getString(R.string.app_name))
                            .setContent(getString(R.string.txt_notification_downloading))
                            .setNotifyId(FOREGROUND_NOTIFICATION_ID).build().getNotification();
                    startForeground(FOREGROUND_NOTIFICATION_ID, notification);
                }
            });
        }
    }

    /**
     * Scans running services for this class name and its foreground flag; any exception gives
     * false, so a failed check leads to another startForeground attempt.
     */
    private boolean isServiceRunningInForeground() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            String downloadServiceName = getClass().getName();
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (downloadServiceName.equals(service.service.getClassName())) {
                    if (service.foreground) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * Posted to the main handler; passing true also removes the foreground notification.
     */
    private void stopForeground() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                stopForeground(true);
            }
        });
    }

    /**
     * Only active keys keep the service in the foreground; waiting keys do not.
     */
    private void shouldStopForeground() {
        if (mDownloadRecordMap.isEmpty()) {
            stopForeground();
        }
    }

    /**
     * Inner class, so it uses the service's DAO and maps directly. One instance is given to the
     * manager per record id, and its callbacks are synchronized on that instance. All notifiers of
     * one key share the key and notifyId, so a game's aggregated notifications land on a single
     * id.
     */
    public class DownloadStateChangeNotifier implements IDownloadStateChangeNotifier {

        private DownloadSpeedMonitor mDownloadSpeedCalculator;
        /**
         * Replaced by submitDownloadTask when the notifier is reused; key and notifyId are
         * computed once from the first record and assume later records have the same gameId and
         * pkgName.
         */
        private DownloadRecord downloadRecord;
        private String appName;
        private String key;
        private int notifyId;

        public DownloadStateChangeNotifier(DownloadRecord downloadRecord, String appName) {
            this.downloadRecord = downloadRecord;
            this.appName = appName;
            key = DownloadInnerUtil.joinIdAndName(downloadRecord.gameId, downloadRecord.pkgName);
            notifyId = key.hashCode();
            mDownloadSpeedCalculator = new DownloadSpeedMonitor(downloadRecord);
        }

        /**
         * Runs only for a positive total. It sends the IPC progress event, reports progress, and
         * shows a notification whose speed text gains a remaining time when that comes out above
         * zero seconds. Example: 10,000,000 total, 4,000,000 done at 500,000 B/s gives remainTime
         * 12.
         */
        private void notifyProgressUpdate(long downloadedBytes, long fileLength, int downloadSpeed) {
            if (fileLength > 0) {
                downloadRecord.errorState = 100;
                // 发送进度通知给UI
                IPCNotificationTransfer.sendNotification("base_biz_download_event_resume",
                        new BundleBuilder2().putParcelable("download_event_data",
                                new DownloadEventData(downloadRecord, downloadedBytes, fileLength, downloadSpeed))
                                .putString("distributionType", downloadRecord.distributionType)
                                .putInt("gameId", downloadRecord.gameId)
                                .putString("packageName", downloadRecord.pkgName)
                                .create());

                DownloadStateDispatcher.reportProgress(downloadRecord, downloadedBytes, fileLength, downloadSpeed);

                double percent = DownloadInnerUtil.getProgressPercent(downloadedBytes, fileLength);
                String speedStr = DownloadInnerUtil.formatFileSize(downloadSpeed) + "/s";
                if (downloadSpeed > 0) {
                    int remainTime = (int) ((fileLength - downloadedBytes) / downloadSpeed);
                    if (remainTime > 0) {
                        speedStr += "(剩" + TimeUtils2.formatDuration(remainTime) + ")";
                    }
                }
                // 显示进度通知到通知栏
                DownloadNotifier.showProgressNotification(downloadRecord, speedStr, percent, notifyId);
            }
        }

        /**
         * Resets the record to state 0 with errorState 100 and saves it with -1 byte counts. The
         * start branch runs only when every record of the key is in state 0 and none has type 1.
         * It enters the foreground, dispatches the stored sizes and shows the start notification
         * (type 32). So an app alone takes this branch, and an app with a type-1 packet never
         * does.
         */
        @Override
        public synchronized void onPrepare() {
            DownloadStats.logRecord(downloadRecord, "onPrepare");
            downloadRecord.downloadState = 0;
            downloadRecord.errorState = 100;
            mDownloadSpeedCalculator.reset();
            if (downloadRecord.type == 0) {
                mDao.updateApkFields(
                        downloadRecord.gameId, downloadRecord.pkgName,
                        -1, -1,
                        0, 100, downloadRecord.distributionType);
            } else {
                mDao.updatePacketProgress(downloadRecord.id, -1, -1, 0);
            }
            List<DownloadRecord> downloadRecords = mDownloadRecordMap.get(key);
            if (downloadRecords != null && downloadRecords.size() > 0) {
                boolean allPrepared = true;
                for (int i = 0; i < downloadRecords.size(); i++) {
                    // This local shadows the field; the loop checks list elements, not the
                    // notifier's own record.
                    DownloadRecord downloadRecord = downloadRecords.get(i);
                    if (downloadRecord.downloadState != 0 || downloadRecord.type == 1) {
                        allPrepared = false;
                        break;
                    }
                }

                if (allPrepared) {
                    startForeground();
                    // 准备下载需要返回初始的进度
                    JSONObject sizeJson = mDao.getDownloadedSizes(downloadRecord.gameId, downloadRecord.pkgName);
                    long downloadBytes = 0, downloadLength = 0;
                    try {
                        downloadBytes = sizeJson.has("downloadBytes") ? sizeJson.getLong("downloadBytes") : 0;
                        downloadLength = sizeJson.has("downloadLength") ? sizeJson.getLong("downloadLength") : 0;
                    } catch (JSONException e) {
                        Logger2.warn(e);
                    }
                    DownloadStateDispatcher.dispatchStateEvent(downloadRecord, downloadBytes, downloadLength);
                    NotificationBuilder.create()
                            .setType(32)
                            .setTitle(appName)
                            .setContent("启动下载")
                            .setNotifyId(notifyId)
                            .setWhen(downloadRecord.timestamp)
                            .build()
                            .show();
                }
            }
        }

        /**
         * Ignores callbacks with a zero length. Otherwise it updates the speed monitor and sets
         * this record's speed, bytes and state 1; the record's fileLength is overwritten only for
         * a net-disk record whose length is still 0. It saves the record, then sums bytes, lengths
         * and speeds across the key. One record below state 1 cancels the UI update. Example: app
         * 30 of 100 MB at 1 MB/s and packet 5 of 20 MB at 0.5 MB/s gives 35 of 120 MB at 1.5 MB/s.
         */
        @Override
        public synchronized void onProgressUpdate(long downloadedBytes, long fileLength, long downloadSpeed) {
            DownloadStats.logRecord(downloadRecord, "onProgressUpdate downloadedBytes:" + downloadedBytes + " fileLength:" + fileLength + " speed:" + downloadSpeed);
            if (fileLength == 0) {
                return;
            }
            mDownloadSpeedCalculator.start(downloadedBytes, downloadSpeed);
            mDownloadSpeedCalculator.onProgress(downloadSpeed);
            downloadRecord.downloadSpeed = downloadSpeed;
            downloadRecord.downloadedBytes = downloadedBytes;
            downloadRecord.downloadState = 1;
            // 当下载记录为网盘的时，需要设置一个总大小号
            if (ExternalDownloadFacade.isNetDiskRecord(downloadRecord) && downloadRecord.fileLength == 0 && fileLength > 0) {
                downloadRecord.fileLength = fileLength;
            }
            // 更新dbInfo
            updateDownloadDaoState(downloadRecord);
            List<DownloadRecord> downloadRecords = mDownloadRecordMap.get(key);
            long curFileLength = 0;
            long downloadProgress = 0;
            boolean isAllDownloading = true;
            if (downloadRecords != null) {
                //通知监听者和更改通知栏进度
                int downloadSpeedInt = 0;
                for (int i = 0; i < downloadRecords.size(); i++) {
                    DownloadRecord downloadRecord = downloadRecords.get(i);
                    downloadProgress += downloadRecord.downloadedBytes;
                    curFileLength += downloadRecord.fileLength;
                    downloadSpeedInt += downloadRecord.downloadSpeed;
                    if (downloadRecord.downloadState < 1) {
                        // 只要有一个不是下载中，就不更新通知
                        isAllDownloading = false;
                        break;
                    }
                }
                // If no record knows its length yet, the callback's fileLength is used as the
                // total.
                curFileLength = curFileLength == 0 ? fileLength : curFileLength;
                if (isAllDownloading) {
                    if (curFileLength - downloadProgress < 0) {
                        // 进度有问题
                        Logger2.warn("Download### downloadLength(%d) less then downloadProgress(%d)", curFileLength, downloadProgress);
                        downloadProgress = curFileLength - curFileLength / 10000;
                    }
                    downloadRecord.errorState = 100;
                    notifyProgressUpdate(downloadProgress, curFileLength, downloadSpeedInt);
                }
            }

        }

        /**
         * Sets state 3 and saves the record with the reported bytes and length. When every record
         * of the key reaches state 3, it reports success and shows a complete notification only if
         * auto-install is off. It removes the key before onTaskFinished so the promotion and the
         * foreground check there no longer see it. If the key was already removed, for example by
         * stop-all, nothing more happens.
         */
        @Override
        public synchronized void onComplete(long downloadedBytes, long fileLength, long downloadSpeed, String destFilePath) {
            DownloadStats.logRecord(downloadRecord, "onComplete downloadedBytes:" + downloadedBytes + " fileLength:" + fileLength + " url:" + destFilePath);
            mDownloadSpeedCalculator.finish(downloadedBytes);
            downloadRecord.downloadState = 3;
            downloadRecord.downloadSpeed = 0;
            downloadRecord.downloadedBytes = downloadedBytes;
            if (downloadRecord.type == 0) {
                mDao.updateApkFields(
                        downloadRecord.gameId, downloadRecord.pkgName, downloadedBytes, fileLength,
                        3, 100, downloadRecord.distributionType);
                if (!downloadRecord.isDownSuccess) {
                    downloadRecord.isDownSuccess = true;
                }
            } else {
                mDao.updatePacketProgress(downloadRecord.id, downloadedBytes, fileLength, 3);
                if (!downloadRecord.isDownSuccess) {
                    downloadRecord.isDownSuccess = true;
                }
            }
            List<DownloadRecord> downloadRecords = mDownloadRecordMap.get(key);
            if (downloadRecords != null) {
                boolean isAllProgressDownComplete = true;
                for (int i = 0; i < downloadRecords.size(); i++) {
                    DownloadRecord downloadRecord = downloadRecords.get(i);
                    if (downloadRecord.downloadState != 3) {
                        isAllProgressDownComplete = false;
                        break;
                    }
                }
                if (isAllProgressDownComplete) {
                    DownloadStats.reportRecord("action_download_complete", downloadRecord);
                    DownloadStat.logDownloadState("do_success", downloadRecord, null);

                    DownloadRecord zipRecord = downloadRecords.get(0);
                    if (!SdkEnvironment.getInstance().getKeyValueStorage().get("auto_install", true)) {
                        DownloadNotifier.showDownloadCompleteNotification(downloadRecord, notifyId);
                    }
                    mDownloadRecordMap.remove(key);
                    DownloadStateDispatcher.notifyRecordState(zipRecord);
                    onTaskFinished(zipRecord);
                }
            }
        }

        /**
         * Sets state 4, maps the library's error and HTTP code to an internal code, and shows a
         * toast. It saves the record with that code, then posts stopDownloadTask with isError, so
         * every record of the key is stopped in state 4 without a pause notification or dispatch.
         * Next it dispatches this record with totals summed across the key, or its own values if
         * the key is gone, shows a retry notification and reports stats. The message has the form
         * "errorState httpCode", for example "3 404".
         */
        @Override
        public synchronized void onError(long downloadedBytes, int errorState, int httpErrorCode, @Nullable Throwable throwable) {

            DownloadStats.logRecord(downloadRecord, "onError downloadedBytes:" + downloadedBytes + " errorCode:" + errorState + " httpCode:" + httpErrorCode);
            downloadRecord.downloadedBytes = downloadedBytes;
            downloadRecord.errorState = 900;
            downloadRecord.downloadState = 4;
            int internalErrorCode = DownloadInnerUtil.mapErrorCode(httpErrorCode, errorState);
            DownloadInnerUtil.showDownloadErrorToast(errorState);

            if (downloadRecord.type == 0) {
                mDao.updateApkFields(
                        downloadRecord.gameId, downloadRecord.pkgName,
                        downloadedBytes, downloadRecord.fileLength,
                        downloadRecord.downloadState, internalErrorCode, null);
            } else {
                mDao.updatePacketFields(downloadRecord.id, downloadedBytes, downloadRecord.fileLength, downloadRecord.downloadState, internalErrorCode);
            }
            // The in-memory errorState moves from 900 to the mapped code before the stop and the
            // dispatch, so both see the same code that was saved.
            downloadRecord.errorState = internalErrorCode;
            stopDownloadTask(downloadRecord.gameId, downloadRecord.pkgName, true);

            List<DownloadRecord> downloadRecords = mDownloadRecordMap.get(key);

            long downloadedBytesAll = downloadRecord.downloadedBytes;
            long totalBytesAll = downloadRecord.fileLength;
            if (downloadRecords != null && downloadRecords.size() > 0) {
                downloadedBytesAll = 0;
                totalBytesAll = 0;
                for (DownloadRecord downloadRecord : downloadRecords) {
                    downloadedBytesAll += downloadRecord.downloadedBytes;
                    totalBytesAll += downloadRecord.fileLength;
                }

            }
            DownloadStateDispatcher.dispatchStateEvent(downloadRecord, downloadedBytesAll, totalBytesAll);
            DownloadNotifier.showRetryNotification(downloadRecord, notifyId);
            HashMap<String, String> map = new HashMap<>();
            String errorMsg = errorState + " " + httpErrorCode;
            map.put("error_msg", errorMsg);
            DownloadStats.reportRecordError("action_download_error", downloadRecord, map, throwable);

            HashMap<String, String> values = new HashMap<>();
            values.put("k9", errorMsg);
            Map<String, String> errorMaps = DownloadStat.buildErrorMap(throwable);
            if (errorMaps != null) {
                values.putAll(errorMaps);
            }

            DownloadStat.logDownloadState("do_failed", downloadRecord, values);
            statTraceDownloadError(errorMsg, downloadRecord.gameId);
        }

    }

    /**
     * Sends one trace with a fixed column and type, the game id as a string and the error message.
     */
    private void statTraceDownloadError(String errorMsg, int gameId) {
        HashMap<String, String> traceMap = new HashMap<>();
        traceMap.put("column_name", "download");
        traceMap.put("id", String.valueOf(gameId));
        traceMap.put("error_msg", errorMsg);
        traceMap.put("type", "action_download_error");

        TraceReporter.traceMap(traceMap);
    }


    /**
     * App records are saved whole; packet records save only bytes, length and state, so their
     * errorState is not written here.
     */
    private void updateDownloadDaoState(DownloadRecord downloadRecord) {
        if (downloadRecord.type == 0) {
            mDao.updateApkFromRecord(downloadRecord);
        } else {
            mDao.updatePacketProgress(downloadRecord.id, downloadRecord.downloadedBytes, downloadRecord.fileLength, downloadRecord.downloadState);
        }
    }

    /**
     * Only network_state_changed is handled; other messages are ignored.
     */
    @Override
    public void onNotify(Notification2 notification) {
        if ("network_state_changed".equals(notification.messageName)) {
            switchDownloadState();
        }
    }

    /**
     * With the checker switch on, it wraps the stored records as DownloadItems and resumes as WAKE
     * only after the version-conflict query calls back; with no stored records, nothing is queried
     * or resumed. With the switch off, it resumes as WAKE at once.
     */
    public void resumeAllStopDownloadTask() {
        if (ResumeDownloadChecker.getInstance().isSwitchOn()) {
            final List<DownloadRecord> records = mDao.listPendingRecords();
            Logger2.info("Download### resumeAllStopDownloadTask, resume list size is : %d", records.size());
            if (!records.isEmpty()) {
                List<DownloadItem> list = new ArrayList<>();
                for (DownloadRecord item : records) {
                    list.add(DownloadItem.create(item.gameId, item.versionName, item.versionCode, item, "auto"));
                }
                ResumeDownloadChecker.getInstance().queryVersionConflicts(list, "auto", new ActionDoneListener() {

                    @Override
                    public void onActionDone() {
                        resumeAllStopDownloadTask(TYPE_RESUME_PROCESS_WAKE);
                    }
                });
            }
        } else {
            resumeAllStopDownloadTask(TYPE_RESUME_PROCESS_WAKE);
        }
    }

    /**
     * For each stored record, the WAKE path first lets handleCoreProcessVersionConflict take over
     * records with a cached newer game, and those are skipped. Every remaining record reports a
     * resume stat with the trigger label, its time and its validity, and only valid records
     * resume. isAuto is the opposite of switchOpen: a FeatureSwitch value of -1 gives isAuto true,
     * so those downloads skip auto-install when they finish.
     */
    public void resumeAllStopDownloadTask(final int checkType) {
        final List<DownloadRecord> records = mDao.listPendingRecords();
        Logger2.info("Download### resumeAllStopDownloadTask, resume list size is : %d", records.size());
        boolean switchOpen = FeatureSwitch.getInstance().getValue() != -1;
        for (int i = 0; i < records.size(); i++) {
            DownloadRecord record = records.get(i);
            if (record != null) {
                if (checkType == TYPE_RESUME_PROCESS_WAKE && handleCoreProcessVersionConflict(record)) {
                    Logger2.info("Download###resume# handleVersionConflict continue i:" + i);
                    continue;
                }
                boolean isValidRecord = DownloadPathUtil.isValidRecord(record);
                // 统计次数 区分 服务恢复和网络切换的
                Map<String, String> map = new HashMap<>();
                map.put("k1", checkType == TYPE_RESUME_PROCESS_WAKE ? "服务恢复" : "wifi重连");
                // Treats the stored timestamp as seconds and converts it to milliseconds before
                // formatting.
                map.put("k2", FileSizeUtil.formatDate(1000L * record.timestamp));
                map.put("k3", String.valueOf(isValidRecord));
                DownloadStats.reportRecordEvent("action_download_resume", record, map);

                if (isValidRecord) {
                    Logger2.info("Download###resume# resumeDownloadTask i:" + i);
                    resumeDownloadTask(record.gameId, record.pkgName, !switchOpen);
                    ResumeDownloadChecker.getInstance().logEvent("continue_resume", "auto", "auto", record.gameId, record.appName, record.taskId);
                }
            }
        }
    }

    /**
     * Manual resume: isAuto false, so the finished download may auto-install.
     */
    public void resumeDownloadTask(final int gameId, final String pkgName) {
        resumeDownloadTask(gameId, pkgName, false);
    }

    /**
     * Posted to mActionQueue. Nothing happens without a stored app record, so a packet is never
     * resumed alone. Both records are reset and routed through
     * startDownloadTaskOrAddToPendingList, which posts again, so they start later than this task.
     * The IPC event carries their combined bytes. Example: app 40 of 100 and packet 10 of 50 give
     * an event of 50 of 150.
     */
    public void resumeDownloadTask(final int gameId, final String pkgName, final boolean isAuto) {
        Logger2.debug("Download### resumeDownloadTask gameId:" + gameId + " pkgName:" + pkgName + " auto:" + isAuto);
        mActionQueue.postTask(new Runnable() {

            @Override
            public void run() {
                DownloadRecord zipFileRecord = mDao.getApkRecord(gameId, pkgName);
                if (zipFileRecord != null) {
                    zipFileRecord.isCoreProcessAutoResume = isAuto;
                    // 2、检测是否已下载完成
                    if (zipFileRecord.downloadedBytes >= zipFileRecord.fileLength) {
                        zipFileRecord.isDownSuccess = true;
                    }

                    zipFileRecord.downloadState = 0;
                    zipFileRecord.errorState = 100;
                    startDownloadTaskOrAddToPendingList(zipFileRecord, false, true);
                    DownloadEventData downloadEventData = new DownloadEventData(zipFileRecord, zipFileRecord.downloadedBytes, zipFileRecord.fileLength, 0);

                    DownloadRecord pktFileRecord = mDao.getPacketRecord(gameId, pkgName);
                    if (pktFileRecord != null) {
                        pktFileRecord.downloadState = 0;
                        pktFileRecord.errorState = 100;
                        downloadEventData.downloadedBytes += pktFileRecord.downloadedBytes;
                        downloadEventData.fileLength += pktFileRecord.fileLength;

                        if (pktFileRecord.downloadedBytes >= pktFileRecord.fileLength) {
                            pktFileRecord.isDownSuccess = true;
                        }
                        startDownloadTaskOrAddToPendingList(pktFileRecord, false, true);
                    }

                    // 开始下载的时候发送IPC通知
                    IPCNotificationTransfer.sendNotification("base_biz_download_event_resume",
                            new BundleBuilder2().putParcelable("download_event_data", downloadEventData)
                                    .putString("distributionType", zipFileRecord.distributionType)
                                    .putInt("gameId", zipFileRecord.gameId)
                                    .putString("packageName", zipFileRecord.pkgName)
                                    .create());

                }
            }
        });
    }

    /**
     * Posted to mActionQueue, with three outcomes. addQueue saves state 7 and notifies but puts
     * the record in neither map, so promotion never starts it. A record that may start is saved as
     * state 0, started, and counted as a continue or a start. Anything else waits as state 8.
     */
    private void startDownloadTaskOrAddToPendingList(final DownloadRecord downloadRecord, final boolean addQueue, final boolean isContinue) {
        mActionQueue.postTask(new Runnable() {

            @Override
            public void run() {
                String key = DownloadInnerUtil.joinIdAndName(downloadRecord.gameId, downloadRecord.pkgName);
                if (addQueue) {
                    downloadRecord.downloadState = 7;
                    updateDownloadDaoState(downloadRecord);
                    DownloadStateDispatcher.notifyRecordState(downloadRecord);
                    // 精确统计下载添加到队列
                    DownloadStats.reportRecord("action_download_add_queue", downloadRecord);
                } else if (canStartDownload(downloadRecord)) {
                    // 没有在等待下载队列,添加到下载map
                    downloadRecord.downloadState = 0;
                    updateDownloadDaoState(downloadRecord);
                    startDownloadTask(downloadRecord);
                    if (isContinue) {
                        DownloadStats.reportRecord("action_download_continue", downloadRecord);
                        DownloadStat.logDownloadState("do_continue", downloadRecord, null);
                    } else {
                        DownloadStats.reportRecord("action_download_start", downloadRecord);
                        DownloadStat.logDownloadState("do_start", downloadRecord, null);
                    }
                } else {
                    addTaskToPendingQueue(key, downloadRecord);
                    // 精确统计下载添加为等待状态
                    DownloadStats.reportRecord("action_download_add_queue", downloadRecord);
                }
            }
        });
    }

    /**
     * A type-1 packet needs an active list for its key; it starts at once, even over the cap, when
     * an app record of that key is running. Otherwise it falls back to the cap check. Example: two
     * keys running and the packet's app running gives true; an empty list gives false.
     */
    private boolean canStartDownload(DownloadRecord downloadRecord) {
        if (downloadRecord.type == 1) {
            String key = DownloadInnerUtil.joinIdAndName(downloadRecord.gameId, downloadRecord.pkgName);
            ArrayList<DownloadRecord> downloadRecords = mDownloadRecordMap.get(key);
            if (downloadRecords == null || downloadRecords.size() == 0) {
                return false;
            } else {
                for (DownloadRecord apkDownload : downloadRecords) {
                    if (apkDownload.type == 0) {
                        if (mDownloadManager.isTaskRunning(apkDownload.id)) {
                            return true;
                        }
                    }
                }
            }
        }
        return runningTaskCount() < CONCURRENT_DOWNLOADING_LIMIT_COUNT;
    }

    /**
     * Saves state 8, adds the record to the key's waiting list unless its id is already there,
     * enqueues the key once, cancels the game's notification (which may show a failure) and
     * notifies listeners.
     */
    private void addTaskToPendingQueue(String key, DownloadRecord downloadRecord) {
        DownloadStats.logRecord(downloadRecord, "add to waiting queue");
        List<DownloadRecord> waitingDownloadRecords = mPendingDownloadRecordMap.get(key);
        downloadRecord.downloadState = 8;
        updateDownloadDaoState(downloadRecord);
        if (waitingDownloadRecords == null) {
            waitingDownloadRecords = new ArrayList<>();
            waitingDownloadRecords.add(downloadRecord);
            mPendingDownloadRecordMap.put(key, (ArrayList<DownloadRecord>) waitingDownloadRecords);
            if (!mPendingDownloadRecordGameIdAndPkgNameQueue.contains(key)) {
                mPendingDownloadRecordGameIdAndPkgNameQueue.add(key);
            }
        } else {
            if (!containsDownloadRecord(waitingDownloadRecords, downloadRecord)) {
                waitingDownloadRecords.add(downloadRecord);
            }
            if (!mPendingDownloadRecordGameIdAndPkgNameQueue.contains(key)) {
                mPendingDownloadRecordGameIdAndPkgNameQueue.add(key);
            }
        }

        // 取消fail notification
        stopNotification(DownloadInnerUtil.joinIdAndName(downloadRecord.gameId, downloadRecord.pkgName).hashCode());

        DownloadStateDispatcher.notifyRecordState(downloadRecord);
    }

    /**
     * Matches on id only, so a second object with the same id is not added and the older object
     * stays queued.
     */
    private boolean containsDownloadRecord(List<DownloadRecord> downloadRecords, DownloadRecord downloadRecord) {
        for (int i = 0; i < downloadRecords.size(); i++) {
            if (downloadRecords.get(i).id == downloadRecord.id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs on the caller's thread, not through mActionQueue. It takes the active list, or else
     * removes the waiting list from both waiting structures. Each record is killed in the manager
     * and saved as state 2 with errorState 100, and app records report a delete. It then removes
     * the key, clears its stats and notification, marks the installed state, promotes waiting keys
     * and may leave the foreground.
     */
    public void deleteDownloadTask(DownloadRecord downloadRecord) {
        DownloadStats.logRecord(downloadRecord, "delete task");
        // 1、清除下载
        String key = DownloadInnerUtil.joinIdAndName(downloadRecord.gameId, downloadRecord.pkgName);
        List<DownloadRecord> downloadingRecords = mDownloadRecordMap.get(key);
        if (downloadingRecords == null && mPendingDownloadRecordMap.containsKey(key)) {
            mPendingDownloadRecordGameIdAndPkgNameQueue.remove(key);
            downloadingRecords = mPendingDownloadRecordMap.remove(key);
        }
        if (downloadingRecords != null) {
            for (int i = 0; i < downloadingRecords.size(); i++) {
                DownloadRecord record = downloadingRecords.get(i);
                mDownloadManager.killDownload(record.id);
                record.downloadState = 2;
                record.errorState = 100;
                updateDownloadDaoState(record);
                if (record.type == 0) {
                    DownloadStats.reportRecord("action_download_delete", record);
                    DownloadStat.logDownloadState("do_delete", record, null);
                }
            }
            mDownloadRecordMap.remove(key);
        }
        try {
            DownloadStatStore.removeStat(downloadRecord.gameId);
        } catch (Exception e) {
            Logger2.error(e);
        }
        // 2、取消通知
        stopNotification(key.hashCode());
        DownloadStateDispatcher.handleInstalledState(downloadRecord, 2);
        startPendingTaskIfThereIsAny();
        shouldStopForeground();
    }


    /**
     * When a newer game is cached for this id and versionCode, the old app and record are deleted
     * and true is returned at once, so the caller skips the record. Once deletion reports back and
     * 500 ms pass on the main thread, the cached game, if still present, is logged, reported as a
     * click, sent as a new download and removed from the cache. Returns false when nothing is
     * cached.
     */
    private boolean handleCoreProcessVersionConflict(DownloadRecord record) {
        if (ResumeDownloadChecker.getInstance().hasCachedGame(record.gameId, record.versionCode)) {
            Logger2.info("Download###resume# handleVersionConflict deleteDownloadTask gameId:" + record.gameId + " " + record.appName + " versionCode:" + record.versionCode);
            DownloadInnerUtil.deleteAppAndRecord(record, null, new IResultListener() {

                @Override
                public void onResult(Bundle bundle) {
                    // 需要等删除完成后，再进行下载
                    TaskExecutors.postToMainDelayed(500L, new Runnable() {

                        @Override
                        public void run() {
                            GameDTO gameDTO = ResumeDownloadChecker.getInstance().getCachedGame(record.gameId, record.versionCode);
                            if (gameDTO != null) {
                                if (FeatureSwitch.getInstance().isOn()) {
                                    PageChainManager.getInstance().push(new PageNode(new Object(), "core_process_page"));
                                }
                                ResumeDownloadChecker.getInstance().logEvent("new_ver_resume", "", "auto", gameDTO.gameId, gameDTO.gameName, record.taskId);
                                // 先自动添加
                                Bundle statBundle = new Bundle();
                                String from = "resume_new_download";
                                statBundle.putString("column_name", from);
                                statBundle.putString("from", from);
                                statBundle.putString("from_source", from);
                                DownloadStatReporter.logClickEvent(DownLoadItemDataWrapper.wrapper(gameDTO), statBundle, "下载", false);

                                DownloadInnerUtil.sendStartDownloadMessage(DownLoadItemDataWrapper.wrapper(gameDTO), null, null);
                                ResumeDownloadChecker.getInstance().removeCachedGame(record.gameId, record.versionCode);
                            }
                        }

                    });

                }
            });
            return true;
        }
        return false;
    }


    /**
     * gameId defaults to -1 and the action to 0. Action 1 pauses without error, 2 and 3 resume
     * manually, 4 and 5 install from the stored app record if one exists, and any other value is
     * ignored.
     */
    private void handleDownloadNotifyIntent(Intent intent) {
        int gameId = intent.getIntExtra("gameId", -1);
        String pkgName = intent.getStringExtra("pkgName");
        int action = intent.getIntExtra("notify_btn_action", 0);
        switch (action) {
            case 1:
                stopDownloadTask(gameId, pkgName, false);
                break;
            case 2:
            case 3:
                resumeDownloadTask(gameId, pkgName);
                break;
            case 4:
            case 5:
                DownloadRecord downloadRecord = mDao.getApkRecord(gameId, pkgName);
                if (downloadRecord != null) {
                    startInstall(downloadRecord);
                }
                break;
        }
    }

}
