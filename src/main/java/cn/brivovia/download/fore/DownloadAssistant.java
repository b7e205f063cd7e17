/*
 * Drives game download tasks from the UI side: it fills in a download item's storage path, can run
 * a DownloadPrecheckTask on a worker thread, and then passes DownloadRecords to DownloadExecutor
 * over IPC. Stop, delete and resume requests also go through DownloadExecutor over IPC when
 * FeatureSwitch is enabled, and otherwise go straight to the running DownloadService. Records are
 * saved through DownloadRecordDao before they are handed over. Framework notifications and broker
 * messages are then sent so other pages can update. Resuming can first run a version-conflict
 * query that shows a dialog offering a newer build. openGame launches native or sandbox games, and
 * for sandbox games it first asks a server whether a forced update is needed. Precheck listeners
 * repost their results to the main thread before any callback runs.
 */
package cn.brivovia.download.fore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import locator.ServiceLocator;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.download.dialog.ResumeDownloadDialog;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import bundle.BundleBuilder;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.ExternalDownloadFacade;
import cn.brivovia.download.check.ResumeDownloadChecker;
import cn.brivovia.download.core.DownloadExecutor;
import cn.brivovia.download.core.DownloadService;
import cn.brivovia.download.fore.checker.DownloadCheckResult;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.download.pojo.SandboxGameUpdateInfo;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.installed.InstalledGamesHelper;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.AppLaunchHelper;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.sandbox.SandboxFacade;
import cn.brivovia.sandbox.SandboxStorageManager;
import cn.brivovia.sandbox.stat.SandboxStat;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.downloader.DiablobaseDownloader;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.DownloadPrecheckTask;
import download.db.DownloadRecordDao;
import download.stat.DownloadStatReporter;

import game.model.DownloadItem;
import game.model.ActionDoneListener;

import account.FeatureSwitch;
import account.IpcClient;

import launcher.handler.LaunchHandler;

import org.json.JSONException;
import org.json.JSONObject;

import track.metalog.MetaLogTracker;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class holds no fields, so all shared state lives in
 * DownloadRecordDao, DownloadService, SandboxStorageManager and the framework singletons it calls.
 */
public class DownloadAssistant {

    /**
     * Receives the outcome for one wrapper. Failure reasons are either a prefixed string such as
     * "reason_check_fail_" plus the check result, or, in the wifi smart-download case, the bare
     * check result.
     */
    public interface DownloadCallback {
        void onSuccess(DownLoadItemDataWrapper downloadItem);

        void onFail(DownLoadItemDataWrapper data, String reason);
    }

    /**
     * 下载前检测事件通知（点击下载并且开始检测）
     * @param isBegin 检测开始还是结束
     * @param checkResult 检测结果
     * */
    public static void notifyDownloadCheck(boolean isBegin, DownLoadItemDataWrapper wrapper, boolean checkResult) {
        // One bundle serves both the framework notification and the broker message below. It
        // carries the whole wrapper together with its gameId and package name.
        Bundle bundle = new BundleBuilder().putParcelable("bundle_download_item_data_wrapper", wrapper)
                .putBoolean("bundle_check_result", checkResult)
                .putInt("gameId", wrapper.getGameId())
                .putString("packageName", wrapper.getPkgName())
                .create();
        // isBegin only chooses between the begin and end notification names. The payload is the
        // same for both.
        Notification2 notification2 = Notification2.make(isBegin ? "notification_download_check_begin"
                : "notification_download_check_end", bundle);

        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);

        // 点击下载，检测通过，并且任务成功
        if (checkResult && !isBegin) {
            // Sent only for an end event whose check passed, so listeners to this message see only
            // tasks that were actually added.
            MsgBrokerFacade.INSTANCE.sendMessage("download_biz_download_add_task_success", bundle);
        }
    }

    /**
     * 检测版本过期弹窗
     * */
    private static void showOvertimeDialog(int gameId, String pkgName, DownloadRecord record, final ResumeDownloadDialog.ResumeDownloadListener listener) {
        // Posted to the main thread because an Android Dialog has to be created and shown on the
        // UI thread.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                // With no current activity, or one that is finishing, nothing is shown and none of
                // the listener's callbacks will ever fire.
                if (activity != null && !activity.isFinishing()) {
                    ResumeDownloadDialog dialog = new ResumeDownloadDialog(activity, record, listener);
                    dialog.show();

                    // The exposure event is logged only when the dialog was really shown, using
                    // the record's app name and task id.
                    MetaLogTracker.newEventBuilder()
                            .addSpmB("version_overtime")
                            .isVirtualPage(true)
                            .addSpmC("")
                            .add("game_id", gameId)
                            .add("game_name", record.appName)
                            .add("task_id", record.taskId)
                            .commitToWidgetExpose();
                }
            }
        });
    }

    /**
     * 下载前检测
     * @param data
     * @param callback
     * @param bSmartDownload
     */
    private static void checkAndStartDownload(DownLoadItemDataWrapper data, DownloadCallback callback, boolean bSmartDownload) {
        // Net-disk packages are sent as a single external record, and all others are expanded into
        // the wrapper's record list. Both paths throw a RuntimeException when IPC fails, which the
        // catch below turns into onFail.
        try {
            if (ExternalDownloadFacade.isNetDiskPkg(data)) {
                addExternalDownloadRecord(data, bSmartDownload);
            } else {
                addDownloadRecordsToQueue(data, bSmartDownload);
            }
            // IPC添加下载完成
            callback.onSuccess(data);

        } catch (Exception e) {
            // Any exception ends in the same way: it is logged, onFail gets
            // "reason_check_exception_" plus the exception text, and a toast tells the user that
            // starting failed.
            Logger2.logError(e);
            callback.onFail(data,"reason_check_exception_" + e.toString());
            ToastUtils.showAppShortMessage("启动下载任务失败.");
        }


    }

    /**
     * 下载前准备
     * @param data
     * @param bSmartDownload
     * @param callback
     */
    private static void prepareAndCheck(final DownLoadItemDataWrapper data, boolean bSmartDownload, final DownloadCallback callback) {

        // 设置默认的存储路径
        if (TextUtils.isEmpty(data.downloadPath)) {
            // The default path is used only when none is set. prepareAndCheckAsync clears the path
            // first, so on that route this branch always runs.
            data.downloadPath = DownloadInnerUtil.getDefaultStoragePath();
            // 设置是否使用非SD卡下载
            if (data.downloadPath.startsWith(SdkEnvironment.getInstance().getApplication().getFilesDir().getAbsolutePath())) {
                data.inPrivatePath = true;
            }
        }

        // 需要检查网络时
        if (bSmartDownload) {

            // The precheck listener can be called off the main thread, so its handling is reposted
            // to the main thread before the callback and the UI code run.
            final DownloadPrecheckTask precheckTask = new DownloadPrecheckTask(data, new DownloadPrecheckTask.PrecheckListener() {
                @Override
                public void onPrecheckFinished(final DownloadPrecheckTask.PrecheckResult precheckResult) {
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!precheckResult.success) {

                                // wifi智能下载，不阻止下载，但不启动下载
                                // 加入智能下载队列

                                if (precheckResult.checkResult == DownloadCheckResult.WIFI_SMART_DOWNLOAD) {

                                    // wifi智能下载的情况下，需要将任务添加到任务列表中
                                    addDownloadRecords(data);

                                    callback.onFail(data, precheckResult.checkResult + "");

                                } else {
                                    // Any other precheck failure only reports a reason prefixed
                                    // with "reason_check_fail_". No record is created.
                                    callback.onFail(data, "reason_check_fail_" + precheckResult.checkResult);
                                }

                            } else {
                                // On success the precheck's own smartDownloadFlag is passed on in
                                // place of the caller's bSmartDownload, so the precheck decides
                                // the queueing mode.
                                startDownloadWithCheck(data, callback, precheckResult.smartDownloadFlag);
                            }
                        }
                    });
                }
            });

            // The precheck itself runs on a background executor. Its result comes back through the
            // listener above.
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    precheckTask.checkNetworkAvailable(false);
                }
            });

        } else {
            checkAndStartDownload(data, callback, false);
        }
    }

    /**
     * 启动下载
     * @param data
     * @param callback
     * @param bSmartDownload
     */
    public static void startDownloadTask(DownLoadItemDataWrapper data, DownloadCallback callback, boolean bSmartDownload) {
        // Every item takes the external-record path here, whatever its package type, unlike
        // checkAndStartDownload, which branches on isNetDiskPkg.
        try {
            // 直接下载，不区分普通下载与网盘下载

            addExternalDownloadRecord(data, bSmartDownload);

            // IPC添加下载完成
            callback.onSuccess(data);

        } catch (Exception e) {
            Logger2.logError(e);
            callback.onFail(data,"reason_check_exception_" + e.toString());
            ToastUtils.showAppShortMessage("启动下载任务失败.");
        }
    }

    @Deprecated
    private static void startDownloadTaskList(List<DownLoadItemDataWrapper> dataList, DownloadCallback callback, boolean bSmartDownload) {
        // Each item is handled on its own: a failed IPC for one item reports onFail for that item
        // only, and the loop carries on with the rest.
        for (DownLoadItemDataWrapper item : dataList) {
            try {
                addDownloadRecordsToQueue(item, bSmartDownload);
                callback.onSuccess(item);
            } catch (Exception e) {
                callback.onFail(item, "multi_reason_check_exception_" + e.toString());
                ToastUtils.showAppShortMessage("启动下载任务失败.");
            }
        }
    }

    /**
     * 添加下载 (wifi智能下载)
     * */
    private static void addWifiSmartDownloadRecords(DownLoadItemDataWrapper data) {
        // Builds the records without any IPC. A net-disk item gives one external record, and other
        // items give the wrapper's full record list.
        try {
            List<DownloadRecord> downloadRecordList;
            if (data.isNetDiskDownload()) {
                downloadRecordList = new ArrayList<DownloadRecord>();
                DownloadRecord downloadRecord = data.createDownloadRecordExternal();
                downloadRecordList.add(downloadRecord);
            } else {
                downloadRecordList = data.createDownloadRecordList();
            }

            // 更新本地
            if (downloadRecordList != null && downloadRecordList.size() > 0) {
                // Every record gets downloadState 9 and errorState 100 before it is saved by
                // notifyNewDownloadTask. updateApkFields then writes these fields again, keyed by
                // gameId and package name.
                for (DownloadRecord record : downloadRecordList) {
                    record.downloadState = 9;
                    record.errorState = 100;
                    notifyNewDownloadTask(record);
                    // 将DownloadRecord中状态更新
                    DownloadRecordDao downloadRecordDao = ServiceLocator.get(DownloadRecordDao.class);
                    downloadRecordDao.updateApkFields(record.gameId, record.pkgName, record.downloadedBytes, record.fileLength,
                            record.downloadState, record.errorState, record.distributionType);

                    // Only positive game ids are added to the recently started list, the same rule
                    // ensureSandboxLoading follows.
                    if (record.gameId > 0) {
                        SandboxStorageManager.INSTANCE.addRecentStartedGameId(String.valueOf(record.gameId));
                    }
                }

                // The wrapper itself is changed so that whoever receives the notification below
                // sees the resume button state and the wifi smart-download flag.
                data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME;
                // 增加wifi智能下载的标识
                data.wifiSmartDownload = true;

                //已经添加成功触发UI的变化，变为"继续"
                Bundle bundle = new BundleBuilder().putParcelable("bundle_download_item_data_wrapper", data)
                        .putInt("gameId", data.getGameId())
                        .create();

                // Sent only when at least one record was created. An empty or null list leaves the
                // wrapper and the UI unchanged.
                Notification2 gameChangeNotification =
                        Notification2.make("NOTIFICATION_WIFI_SMART_DOWNLOAD", bundle);
                FrameworkManager.getInstance().getEnvironment().sendNotification(gameChangeNotification);
            }

            // 如果检测到下载进程还未启动,则主动启动下载进程
            if (DownloadService.sInstance == null) {
                Logger2.logError("DownloadAssistant DownloadService not exists , start it!#");
                Context context = SdkEnvironment.getInstance().getApplication();
                if (context != null) {
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            Logger2.logError("DownloadAssistant " + e.getMessage());
            ToastUtils.showAppShortMessage("添加下载任务失败");
        }
    }

    private static boolean isDownloadRecordActive(DownloadRecord record) {
        if (record.downloadState == -1
                || record.downloadState == 0
                || record.downloadState == 1
                || record.downloadState == 2
                || record.downloadState == 4
                || record.downloadState == 9) {

            return true;
        }

        return false;
    }

    /**
     * 停止下载任务
     *
     * @param gameId
     * @param pkgName
     */
    public static void stopDownloadTask(int gameId, String pkgName) {

        Application application = SdkEnvironment.getInstance().getApplication();
        // The feature switch chooses the route: IPC to DownloadExecutor when it is enabled,
        // otherwise a direct call on the in-process DownloadService instance. Delete and resume
        // below use the same split.
        if (FeatureSwitch.getInstance().isEnabled()) {
            Bundle data = new Bundle();
            data.putInt("game_id", gameId);
            data.putString("pkg_name", pkgName);
            data.putBoolean("download_error", false);
            // The cmd value is how the executor tells requests apart. In this class, adds use 0,
            // this stop uses 1, delete uses 3 and resume uses 4.
            data.putInt("cmd", 1);

            // The boolean result of the IPC call is ignored here, unlike the add paths, which
            // throw when it is false.
            IpcClient.getInstance().invoke(DownloadExecutor.class, null, data);
        } else {
            DownloadService downloadService = DownloadService.sInstance;
            if (downloadService != null) {
                downloadService.stopDownloadTask(gameId, pkgName, false);
            } else {
                // startService can throw, for example when the app is not allowed to start
                // services at that moment, so a failure is only logged.
                try {
                    application.startService(new Intent(application, DownloadService.class));
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        }
    }

    /**
     * 已经检测过一轮无需再次检测、默认强制下载，不再弹框
     * @param data
     * @param callback
     * @param bSmartDownload
     */
    public static void startDownloadWithCheck(DownLoadItemDataWrapper data, DownloadCallback callback, boolean bSmartDownload) {
        // Skips the path setup and the precheck, and goes straight to adding the records with the
        // flag it was given.
        checkAndStartDownload(data, callback, bSmartDownload);
    }

    /**
     * 外部触发 - 添加下载记录
     * @param data
     */
    public static void addDownloadRecords(DownLoadItemDataWrapper data) {
        // Public entry point for saving records in the wifi smart-download state without sending
        // them to the executor.
        addWifiSmartDownloadRecords(data);
    }


    /**
     * 开始下载列表任务,使用IPC(eg: 整包下载 or 游戏列表页表单下载)
     *
     * @param dataList
     * @param callback
     */
    public static void startDownloadList(List dataList, final DownloadCallback callback, boolean bSmartDownload) {
        // The raw List is passed on without checks. Any element that is not a
        // DownLoadItemDataWrapper would fail with a ClassCastException inside the loop, outside
        // its try block.
        startDownloadTaskList(dataList, callback, bSmartDownload);
    }

    /**
     * 继续下载，使用IPC
     *
     * @param gameId
     * @param pkgName
     */
    public static void resumeDownloadChecked(int gameId, String pkgName, DownloadRecord record) {
        // Resumes through the version-conflict check. The plain resumeDownload below skips that
        // check.
        resumeDownloadWithVersionCheck(gameId, pkgName, record);
    }

    /**
     * 继续下载，使用IPC
     *
     * @param gameId
     * @param pkgName
     */
    public static void resumeDownload(int gameId, String pkgName) {
        // Resumes immediately without any version check. The dialog listeners call this once the
        // user has decided.
        resumeDownloadTask(gameId, pkgName);
    }

    /**
     * 版本过期的弹窗
     */
    public static void showVersionOvertimeDialog(int gameId, String pkgName, DownloadRecord record, final ResumeDownloadDialog.ResumeDownloadListener listener) {
        showOvertimeDialog(gameId, pkgName, record, listener);
    }

    /**
     * 移除下载任务
     *
     * @param downloadRecord
     */
    public static void removeDownloadTask(DownloadRecord downloadRecord) {
        // Only removes the task from the downloader. Database records and files are left for
        // deleteDownloadFiles.
        deleteDownloadTask(downloadRecord);
    }

    /**
     * 删除下载记录和文件
     *
     * @param downloadRecord
     * @param keepFile
     */
    public static void deleteDownloadFiles(DownloadRecord downloadRecord, boolean keepFile) {
        deleteDownloadRecordAndFiles(downloadRecord, keepFile);
    }

    /**
     *
     * 将下载任务添加至下载队列
     *
     * @param data
     * @param bSmartDownload
     * @throws RuntimeException
     */
    private static void addDownloadRecordsToQueue(DownLoadItemDataWrapper data, boolean bSmartDownload) throws RuntimeException {

        // A null or empty list returns quietly, so checkAndStartDownload still reports onSuccess
        // even though nothing was queued.
        List<DownloadRecord> downloadRecordList = data.createDownloadRecordList();
        if (downloadRecordList == null || downloadRecordList.size() <= 0) {
            return;
        }
        for (DownloadRecord downloadRecord : downloadRecordList) {

            // 使用IPC
            DownloadRecord record = downloadRecord;
            // The record is saved and announced before the IPC call, so it stays in the database
            // even when the IPC below fails and an exception is thrown.
            notifyNewDownloadTask(record);

            Bundle b = new Bundle();
            b.putParcelable("parcelable_val", record);
            b.putBoolean("add_queue", bSmartDownload);
            b.putInt("cmd", 0);
            
            // The wrapper's own record is passed here, not the loop record, so every iteration
            // checks the same record. Repeated jumps to the loading page are held back by the
            // isLoadingFragmentAtTop check.
            ensureSandboxLoading(data.getDownloadRecord());

            // A false result stops the loop by throwing. Records already sent for earlier items in
            // the list stay queued in the executor.
            boolean result = IpcClient.getInstance().invoke(DownloadExecutor.class, null, b);
            if (!result) {
                throw new RuntimeException("can not invoke IPC, retry please~");
            }
        }

    }

    /**
     * 添加三方下载任务
     * @param data
     */
    private static void addExternalDownloadRecord(DownLoadItemDataWrapper data, boolean bSmartDownload) throws RuntimeException {

        // A null external record returns without error, and the caller still reports success.
        DownloadRecord record = data.createDownloadRecordExternal();
        if (record == null) {
            return;
        }
        notifyNewDownloadTask(record);

        Bundle b = new Bundle();
        b.putParcelable("parcelable_val", record);
        b.putBoolean("add_queue", bSmartDownload);
        b.putInt("cmd", 0);
        
        ensureSandboxLoading(data.getDownloadRecord());

        // A failed IPC call is turned into a RuntimeException so that checkAndStartDownload and
        // startDownloadTask report it through onFail.
        boolean result = IpcClient.getInstance().invoke(DownloadExecutor.class, null, b);
        if (!result) {
            throw new RuntimeException("can not invoke IPC, retry please~");
        }

    }

    /**
     * Type 0 records are saved as apk records and announced as new tasks. Any other type is saved
     * as a packet record and no notification is sent.
     */
    private static void notifyNewDownloadTask(DownloadRecord record) {

        DownloadRecordDao downloadRecordDao = ServiceLocator.get(DownloadRecordDao.class);

        if (record.type == 0) {
            downloadRecordDao.saveApkRecord(record);
            Bundle subBundle = new Bundle();
            subBundle.putInt("gameId", record.gameId);
            subBundle.putParcelable("download_record", record);
            // 发送新任务添加通知。
            if (FeatureSwitch.getInstance().isEnabled()) {
                FrameworkManager.getInstance().getEnvironment().sendNotification(
                        Notification2.make("base_biz_download_event_new_download_task", subBundle));
            } else {
                IPCNotificationTransfer.sendNotification("base_biz_download_event_new_download_task", subBundle);
            }

        } else {
            downloadRecordDao.savePacketRecord(record);
        }
    }

    /**
     * 继续下载版本检测
     *
     * @param gameId
     * @param pkgName
     */
    private static void resumeDownloadWithVersionCheck(final int gameId, final String pkgName, final DownloadRecord record) {

        // With the checker switched off, the task resumes with no version query at all.
        if (!ResumeDownloadChecker.getInstance().isSwitchOn()) {
            resumeDownloadTask(gameId, pkgName);

            return;

        }
        // A missing record or a versionCode of 0 gives nothing to compare against, so the task
        // resumes directly.
        if (record == null || record.versionCode == 0) {
            Logger2.logDebug("");
            resumeDownloadTask(gameId, pkgName);

            return;

        }

        // 如果通过关联游戏检测没有结果，直接恢复原有逻辑
        if (ResumeDownloadChecker.getInstance().hasEmptyResult(gameId, record.versionCode)) {
            Logger2.logDebug("");
            resumeDownloadTask(gameId, pkgName);

            return;
        }

        // Exactly one item is queried, tagged with the source "manual", the same tag used in every
        // logEvent call below.
        List<DownloadItem> checkItemList = new ArrayList<DownloadItem>();

        DownloadItem item = DownloadItem.create(gameId, record.versionName, record.versionCode, record, "manual");
        checkItemList.add(item);

        ResumeDownloadChecker.getInstance().queryVersionConflicts(checkItemList, "manual", new ActionDoneListener() {
            @Override
            public void onActionDone() {
                // 有关联游戏时，弹窗交互
                if (ResumeDownloadChecker.getInstance().hasCachedGame(gameId, record.versionCode)) {
                    // Of the three outcomes, closing the dialog and choosing the old version both
                    // resume the existing task. Choosing the new version replaces the task with a
                    // download of the cached newer game.
                    DownloadAssistant.showVersionOvertimeDialog(gameId, pkgName, record, new ResumeDownloadDialog.ResumeDownloadListener() {
                        @Override
                        public void onCancel() {
                            MetaLogTracker.newEventBuilder()
                                    .addSpmB("version_overtime")
                                    .isVirtualPage(true)
                                    .addSpmC("tc_close")
                                    .add("game_id", gameId)
                                    .add("game_name", record.appName)
                                    .add("task_id", record.taskId)
                                    .commitToWidgetClick();
                            ResumeDownloadChecker.getInstance().logEvent("continue_resume", "tc_close", "manual", record.gameId, record.appName, record.taskId);
                            DownloadAssistant.resumeDownload(gameId, pkgName);
                        }
                        @Override
                        public void onDownloadNewVersion() {
                            final GameDTO downloadGameDTO = ResumeDownloadChecker.getInstance().getCachedGame(gameId, record.versionCode);
                            // A cached game without a gameButton cannot be downloaded this way, so
                            // the code falls back to resuming the old task.
                            if (downloadGameDTO != null && downloadGameDTO.gameButton != null) {
                                MetaLogTracker.newEventBuilder()
                                        .addSpmB("version_overtime")
                                        .isVirtualPage(true)
                                        .addSpmC("")
                                        .add("game_id", gameId)
                                        .add("game_name", record.appName)
                                        .add("task_id", record.taskId)
                                        .commitToWidgetClick();
                                // 删除下载任务
                                DownloadAssistant.deleteDownloadRecordAsync(record, false, new IResultListener() {
                                    @Override
                                    public void onResult(Bundle resultBundle) {
                                        // 延迟300毫秒后开始下载新版本
                                        TaskExecutors.postToMainDelayed(300, new Runnable() {
                                            @Override
                                            public void run() {
                                                ResumeDownloadChecker.getInstance().logEvent("new_ver_resume", "", "manual", downloadGameDTO.gameId, downloadGameDTO.gameName, record.taskId);
                                                Bundle downLoadDetailBundle = new Bundle();
                                                downLoadDetailBundle.putString("column_name", "resume_new_download");
                                                downLoadDetailBundle.putString("from", "resume_new_download");
                                                downLoadDetailBundle.putString("from_source", "resume_new_download");
                                                DownloadStatReporter.logClickEvent(DownLoadItemDataWrapper.wrapper(downloadGameDTO), downLoadDetailBundle, "", false);
                                                // 下载
                                                DownloadInnerUtil.sendStartDownloadMessage(DownLoadItemDataWrapper.wrapper(downloadGameDTO), null, null);
                                                // The cache entry for this gameId and versionCode is
                                                // removed only after the start-download message has
                                                // been sent.
                                                ResumeDownloadChecker.getInstance().removeCachedGame(gameId, record.versionCode);
                                            }
                                        });
                                    }
                                });
                            } else {
                                ResumeDownloadChecker.getInstance().logEvent("continue_resume", "", "manual", record.gameId, record.appName, record.taskId);
                                DownloadAssistant.resumeDownload(gameId, pkgName);
                            }
                        }

                        @Override
                        public void onDownloadOldVersion() {
                            MetaLogTracker.newEventBuilder()
                                    .addSpmB("version_overtime")
                                    .isVirtualPage(true)
                                    .addSpmC("")
                                    .add("game_id", gameId)
                                    .add("game_name", record.appName)
                                    .add("task_id", record.taskId)
                                    .commitToWidgetClick();
                            ResumeDownloadChecker.getInstance().logEvent("continue_resume", "", "manual", record.gameId, record.appName, record.taskId);
                            DownloadAssistant.resumeDownload(gameId, pkgName);
                        }
                    });
                } else {
                    DownloadAssistant.resumeDownload(gameId, pkgName);
                }
            }
        });
    }

    /**
     * 删除下载记录和文件
     *
     * @param downloadRecord
     */
    public static void deleteDownloadRecord(final DownloadRecord downloadRecord, boolean keepFile) {

        // A null record is ignored. No listener is passed, so the caller is not told when deletion
        // finishes.
        if (null != downloadRecord) {
            deleteDownloadRecordAsync(downloadRecord, keepFile, null);
        }
    }

    /**
     * The AsyncTask runs the removal and the file deletion in the background. onPostExecute then
     * sends the completion notification and calls the listener, with a null bundle, on the main
     * thread.
     */
    public static void deleteDownloadRecordAsync(final DownloadRecord downloadRecord, final boolean keepFile, final IResultListener l) {
        new AsyncTask<Object, Integer, Object>() {

            @Override
            public Object doInBackground(Object... params) {
                //1.移除下载任务,清理下载队列
                removeDownloadTask(downloadRecord);

                //2.删除数据库记录和文件
                deleteDownloadFiles(downloadRecord, keepFile);

                //3.清理第三方下载短暂存储
                Bundle bundle = new Bundle();
                bundle.putString("pkgName", downloadRecord.pkgName);
                bundle.putInt("gameId", downloadRecord.gameId);
                // Asks listeners to clear stored third-party download data for this package and
                // game.
                MsgBrokerFacade.INSTANCE.sendMessage("msg_clear_sp_third_party_download", bundle);

                return null;

            }

            @Override
            public void onPostExecute(Object o) {

                //通知删除成功, IPC 通知方式做区分
                if (FeatureSwitch.getInstance().isEnabled()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("download_record", downloadRecord);
                    bundle.putString("distributionType", downloadRecord.distributionType);
                    bundle.putInt("gameId", downloadRecord.gameId);
                    bundle.putString("packageName", downloadRecord.pkgName);
                    FrameworkManager.getInstance().getEnvironment().sendNotification(
                            Notification2.make("base_biz_delete_download_record_complete", bundle));
                } else {
                    IPCNotificationTransfer.sendNotification("base_biz_delete_download_record_complete", "download_record", downloadRecord);
                }
                // The listener is optional. resumeDownloadWithVersionCheck uses it to start the
                // new version only after deletion has finished.
                if (l != null) {
                    l.onResult(null);
                }

            }
        }.execute();
    }

    /**
     * 删除下载记录和文件
     *
     * @param downloadRecord
     * @param keepFile 为true时保留下载文件
     */
    private static void deleteDownloadRecordAndFiles(DownloadRecord downloadRecord, boolean keepFile) {

        if (null == downloadRecord) {
            return;
        }

        DownloadRecordDao downloadDbOpt = ServiceLocator.get(DownloadRecordDao.class);

        // The packet record is read before the apk record is deleted, so its id and file path are
        // still available for the steps below.
        DownloadRecord packetRecord = downloadDbOpt.getPacketRecord(downloadRecord.gameId, downloadRecord.pkgName);

        downloadDbOpt.deleteApkRecord(downloadRecord.gameId, downloadRecord.pkgName, downloadRecord.id);

        if (packetRecord != null) {
            downloadDbOpt.deletePacketRecord(packetRecord.id);
        }

        //通知列表页面
        notifyPackageStateChange(downloadRecord);

        // The stored flag for extracted data is keyed by package name and is cleared even when the
        // files are kept.
        SdkEnvironment.getInstance().getKeyValueStorage().remove("pref_extracted_data_package_" + downloadRecord.pkgName);

        // With keepFile true, the database records and the stored flag are already gone, and only
        // the icon and package files stay on disk.
        if (keepFile) {
            return;
        }

        StorageFileUtil.deleteFile(downloadRecord.appIconDestPath);
        //删除下载文件
        DiablobaseDownloader.getInstance().getDownloaderManager().deleteDownloadFile(downloadRecord.appDestPath);
        if (packetRecord != null) {
            DiablobaseDownloader.getInstance().getDownloaderManager().deleteDownloadFile(packetRecord.appDestPath);
        }
    }

    private static void deleteDownloadTask(DownloadRecord downloadRecord) {
        Application application = SdkEnvironment.getInstance().getApplication();

        if (FeatureSwitch.getInstance().isEnabled()) {
            Bundle data = new Bundle();
            // The whole record goes over IPC with cmd 3. Stop and resume send only gameId and the
            // package name.
            data.putParcelable("parcelable_val", downloadRecord);
            data.putInt("cmd", 3);

            IpcClient.getInstance().invoke(DownloadExecutor.class, null, data);
        } else {
            DownloadService downloadService = DownloadService.sInstance;
            if (downloadService != null) {
                downloadService.deleteDownloadTask(downloadRecord);
            } else {
                try {
                    application.startService(new Intent(application, DownloadService.class));
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        }
    }

    /**
     * 恢复下载任务
     *
     * @param gameId
     * @param pkgName
     */
    private static void resumeDownloadTask(int gameId, String pkgName) {
        Application application = SdkEnvironment.getInstance().getApplication();
        // The switch is read once, and that value chooses between IPC with cmd 4 and a direct call
        // on DownloadService.
        boolean b = FeatureSwitch.getInstance().isEnabled();
        Logger2.logDebug("");

        if (b) {
            Bundle data = new Bundle();
            data.putInt("game_id", gameId);
            data.putString("pkg_name", pkgName);
            data.putInt("cmd", 4);

            IpcClient.getInstance().invoke(DownloadExecutor.class, null, data);
        } else {
            DownloadService downloadService = DownloadService.sInstance;
            if (downloadService != null) {
                downloadService.resumeDownloadTask(gameId, pkgName);
            } else {
                try {
                    // When the service is not running, it is started here and any failure to start
                    // it is logged.
                    application.startService(new Intent(application, DownloadService.class));
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        }
    }

    /**
     * 直接从数据库读取当前下载列表信息
     *
     * @return
     */
    public static JSONObject getDownloadInfoJson() {
        DownloadRecordDao downloadRecordDao = ServiceLocator.get(DownloadRecordDao.class);
        // Reads progress straight from the database, without asking DownloadService or the IPC
        // executor.
        return downloadRecordDao.getDownloadProgressMap();
    }

    /**
     * 获取下载数量
     *
     * @return
     */
    public static int getDownloadCount() {
        DownloadRecordDao downloadRecordDao = ServiceLocator.get(DownloadRecordDao.class);
        // The count comes from the database query for unfinished tasks, so records in any state
        // that query treats as unfinished are included.
        return downloadRecordDao.countUnfinishedTasks();
    }

    @Deprecated
    private static void startListWithCheck(final List<DownLoadItemDataWrapper> list, final DownloadCallback callback) {
        // A null or empty list returns without calling the callback at all.
        if (list == null || list.size() == 0) {
            return;
        }

        for (DownLoadItemDataWrapper data : list) {
            if (TextUtils.isEmpty(data.downloadPath)) {
                data.downloadPath = DownloadInnerUtil.getDefaultStoragePath();
            }
        }

        // Only the first item is prechecked, and its result is applied to every item in the list.
        DownLoadItemDataWrapper data = list.get(0);
        final DownloadPrecheckTask precheckTask = new DownloadPrecheckTask(data, new DownloadPrecheckTask.PrecheckListener() {
            @Override
            public void onPrecheckFinished(final DownloadPrecheckTask.PrecheckResult precheckResult) {
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!precheckResult.success) {
                            for (DownLoadItemDataWrapper data : list) {
                                // On failure, every item in the list gets the same reason built
                                // from the first item's check result.
                                callback.onFail(data, "multi_reason_check_fail_" + precheckResult.checkResult);
                            }
                        } else {
                            // On success, the whole list is added with the precheck's
                            // smartDownloadFlag.
                            startDownloadList(list, callback, precheckResult.smartDownloadFlag);
                        }
                    }
                });
            }
        });

        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                precheckTask.checkNetworkAvailable(false);
            }
        });
    }

    private static void notifyPackageStateChange(DownloadRecord downloadRecord) {
        Bundle data = new Bundle();

        data.putParcelable("download_record", downloadRecord);

        InstalledGameInfo installedGameInfo = InstalledGamesHelper.getInstance().getInstalledGameByPackageName(downloadRecord.pkgName);
        String state = "0"; //默认0：未安装
        if (installedGameInfo != null) {
            // An installed copy with an equal or higher versionCode counts as installed. For
            // example, installed 10 against a record of 12 gives "301", and 12 against 12 gives
            // "300".
            if (installedGameInfo.versionCode < downloadRecord.versionCode) {
                state = "301"; //状态：旧版已安装
            } else {
                state = "300"; //状态：已安装
            }
        }
        data.putInt("gameId", downloadRecord.gameId);
        data.putString("pkgName", downloadRecord.pkgName);
        data.putString("state", state);

        // 添加来源
        JSONObject jsonObject = new JSONObject();
        // If put fails, the exception is dropped and the still-empty object is sent as "{}".
        try {
            jsonObject.put("distributionType", downloadRecord.distributionType);
        } catch (JSONException e) {
        }
        data.putString("data", jsonObject.toString());

        IPCNotificationTransfer.sendNotification("base_biz_webview_pkg_states_change", data);
    }

    /**
     * 打开游戏
     *
     * @param wrapper
     * @param extraBundle
     */
    public static void openGame(DownLoadItemDataWrapper wrapper, final Bundle extraBundle) {
        Application context = SdkEnvironment.getInstance().getApplication();

        // 沙盒游戏启动
        if (wrapper.getGameType() == 1) {
            int gameId = wrapper.getGameId();
            String pkgName = wrapper.getPkgName();
            // A copy installed in the system takes priority over a sandbox copy and is opened by
            // the game launcher without any update check.
            if (SandboxFacade.isInstalledInSystem(context, pkgName)) {
                SandboxFacade.openNativeAppByGameLauncher(context, gameId, pkgName);
            } else if (SandboxFacade.isInstalledInSandBox(pkgName)) {
                // The launching mark is set before the async request. It is cleared on request
                // failure and on a forced update, but not on the normal open path.
                LaunchHandler.markLaunching();

                Logger2.logDebug("");
                PackageInfo packageInfo = SandboxFacade.getPackageInfo(pkgName, 0);
                // The version request is sent only when the sandbox returns package info. Without
                // it nothing is launched, while the "open_one_game" message below is still sent.
                if (packageInfo != null) {
                    SandboxStat.generateTaskId2();
                    SandboxStat.statOpenGame("req_game_start", wrapper.getGameId(), wrapper.getGameName(),
                            wrapper.getPkgName(), null, null);
                    // 发送请求
                    NGRequest.createMtop("mtop.selberix.ng.game.discover.sandbox.gameUpdate")
                            .put("gameId", wrapper.getGameId())
                            .put("packageName", wrapper.getPkgName())
                            .put("versionCode", packageInfo.versionCode)
                            .put("versionName", packageInfo.versionName)
                            .execute(new DataCallback<SandboxGameUpdateInfo>() {

                                @Override
                                public void onFailure(String errorCode, String message) {
                                    // On failure the mark is cleared, the user is told to retry,
                                    // and listeners get the open-end notification along with a
                                    // failure stat carrying the server's code and message.
                                    LaunchHandler.clearLaunching();

                                    ToastUtils.showAppShortMessage("检查游戏版本异常，请稍后重试");
                                    FrameworkManager.getInstance().getEnvironment().sendNotification("sandbox_game_open_game_end", new BundleBuilder()
                                            .putInt("gameId", wrapper.getGameId())
                                            .putString("packageName", wrapper.getPkgName())
                                            .putString("distributionType", "SANDBOX_DOWNLOAD")
                                            .create());
                                    SandboxStat.statOpenGame("req_game_fail", wrapper.getGameId(), wrapper.getGameName(),
                                            wrapper.getPkgName(), errorCode, message);
                                }

                                @Override
                                public void onSuccess(SandboxGameUpdateInfo data) {
                                    //后台存在强制更新标识
                                    if (1 == data.isForceUpdate) {
                                        LaunchHandler.clearLaunching();
                                        if (extraBundle != null) {
                                            // The source type on extraBundle is added only when
                                            // the caller supplied a bundle. It then reaches the
                                            // start-download message below.
                                            extraBundle.putString("source_type", "sandbox_upgrade");
                                        }

                                        ToastUtils.showAppShortMessage("游戏版本更新，需要重新加载，请耐心等待");

                                        Logger2.logDebug("");
                                        TaskExecutors.execute(new Runnable() {
                                            @Override
                                            public void run() {

                                                SandboxStat.statOpenGame("req_game_success", wrapper.getGameId(), wrapper.getGameName(),
                                                        wrapper.getPkgName(), "need_force_update", null);

                                                // The old sandbox package is uninstalled
                                                // synchronously on the worker thread before the
                                                // open-end notification and the start-download
                                                // message are sent.
                                                SandboxFacade.uninstallPackageSync(wrapper.getPkgName());

                                                FrameworkManager.getInstance().getEnvironment().sendNotification("sandbox_game_open_game_end", new BundleBuilder()
                                                        .putInt("gameId", gameId)
                                                        .putString("packageName", wrapper.getPkgName())
                                                        .putString("distributionType", "SANDBOX_DOWNLOAD")
                                                        .create());

                                                DownloadInnerUtil.sendStartDownloadMessage(wrapper, extraBundle, null);

                                            }
                                        });
                                    } else {

                                        // 开启游戏
                                        TaskExecutors.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                SandboxStat.statOpenGame("req_game_success", wrapper.getGameId(), wrapper.getGameName(),
                                                        wrapper.getPkgName(), "open", null);

                                                Logger2.logDebug("");
                                                // The sandbox app is opened from a background
                                                // executor, not from the network callback.
                                                SandboxFacade.openSandboxApp(context, gameId, pkgName);
                                            }
                                        });
                                    }
                                }
                            });
                }
            }

            // 通知游戏启动
            MsgBrokerFacade.INSTANCE.sendMessage("open_one_game", new BundleBuilder()
                    .putInt("gameId", wrapper.getGameId())
                    .create());
        } else if (wrapper.getGameType() == 2) {
            // Type 2 games only show a toast saying the feature is not ready.
            ToastUtils.showAppShortMessage("功能开发中，敬请期待");
        } else {
            // Other games launch only when pkgBase is null and the history package has a non-empty
            // name. In every other case this branch does nothing.
            if (wrapper.getPkgBase() == null && wrapper.getHisPackage() != null && !TextUtils.isEmpty(wrapper.getHisPackage().pkgName)) {
                MsgBrokerFacade.INSTANCE.sendMessage("open_one_game", new BundleBuilder()
                        .putInt("gameId", wrapper.getGameId())
                        .create());
                AppLaunchHelper.launchApp(context, wrapper.getHisPackage().pkgName);
            }
        }
    }

    private static void ensureSandboxLoading(DownloadRecord record) {

        if (null != record) {
            // The loading page is opened only for sandbox records with a positive gameId, and only
            // when it is not already the top fragment for that game.
            if (record.gameId > 0 && SandboxFacade.isSandbox(record)) {
                if (!SandboxFacade.isLoadingFragmentAtTop(record.gameId)) {
                    Logger2.logDebug("");
                    PageRouterMapping.SANDBOX_LOADING.jumpTo(new BundleBuilder().putInt("gameId", record.gameId).create());
                }
            }
        }

        // Recorded as recently started for any positive gameId, whether or not the record is a
        // sandbox record.
        if (null != record && record.gameId > 0) {
            SandboxStorageManager.INSTANCE.addRecentStartedGameId(String.valueOf(record.gameId));
        }
    }

    /**
     * 准备和检查
     * @param data
     */
    public static void prepareAndCheckAsync(DownLoadItemDataWrapper data, boolean isSmartDownload, DownloadCallback callback) {
        // Clearing the path makes prepareAndCheck choose the default storage path again and
        // re-evaluate inPrivatePath.
        data.downloadPath = "";
        prepareAndCheck(data, isSmartDownload, callback);
    }

    /**
     * 列表批量下载
     *
     * @param list
     * @param callback
     */
    @Deprecated
    public static void prepareListDownload(List<DownLoadItemDataWrapper> list, DownloadCallback callback) {
        // Every item's path is cleared, and startListWithCheck then fills in the default storage
        // path for each one.
        for (DownLoadItemDataWrapper data : list) {
            data.downloadPath = "";
        }
        startListWithCheck(list, callback);
    }

    public static void resumeDownloadRecord(final int gameId, final String pkgName) {
        DownloadRecordDao downloadRecordDb = ServiceLocator.get(DownloadRecordDao.class);
        // Only an existing apk record can be resumed. A missing record returns without any message
        // to the user.
        final DownloadRecord record = downloadRecordDb.getApkRecord(gameId, pkgName);
        if (null == record) {
            return;
        }

        DownloadRecord packetRecord = downloadRecordDb.getPacketRecord(gameId, pkgName);
        // Packet progress is added to the apk record in memory only, so the wrapper shows combined
        // progress. For example, 300 apk bytes plus 200 packet bytes gives 500. Nothing is written
        // back to the database here.
        if (packetRecord != null) {
            record.downloadedBytes += packetRecord.downloadedBytes;
        }

        DownLoadItemDataWrapper data = DownLoadItemDataWrapper.wrapper(record);

        final DownloadPrecheckTask precheckTask = new DownloadPrecheckTask(data, new DownloadPrecheckTask.PrecheckListener() {
            @Override
            public void onPrecheckFinished(final DownloadPrecheckTask.PrecheckResult precheckResult) {
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!precheckResult.success) {
                            // Only FILE_NOT_FOUND is acted on: the record and its files are
                            // deleted and the user is asked to download again. Any other failure
                            // does nothing.
                            if (precheckResult.checkResult == DownloadCheckResult.FILE_NOT_FOUND) {
                                DownloadAssistant.deleteDownloadRecord(record, false);
                                ToastUtils.showAppShortMessage("下载文件丢失了，请重新下载。");
                            }
                        } else {
                            // A passing precheck continues with the version-checked resume, using
                            // the record with its merged byte count.
                            resumeDownloadChecked(gameId, pkgName, record);
                        }
                    }
                });
            }
        });

        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the same network precheck as the start paths, but with the argument true
                // instead of false.
                precheckTask.checkNetworkAvailable(true);
            }
        });
    }
}
