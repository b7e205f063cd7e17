/*
 * Runs the high-speed download queue in response to messages, each carrying an optional
 * "downRecord" parcelable. Each command updates records in HighSpeedModel and drives
 * HighSpeedDownloadManager. Notifications close the loop: a finished download triggers an install
 * and starts the next record in state 0. A package add or replace event is matched against the APK
 * to delete files and mark the record state 4. Only one pending install is tracked, through
 * installingRecordName, which installApk sets and handleInstallComplete clears. Synchronous
 * messages answer count and record lookups in bundles.
 */
package cn.brivovia.gamemanager.modules.highspeed.download

import android.os.Bundle
import android.text.TextUtils
import cn.brivovia.gamemanager.modules.highspeed.model.HighSpeedModel
import cn.brivovia.gamemanager.modules.highspeed.stat.HighSpeedDownloadStat
import cn.brivovia.highdownload.bean.HighDownloadRecord
import cn.brivovia.library.util.ToastUtils
import com.r2.diablo.arch.component.msgbroker.BaseController
import com.r2.diablo.arch.component.msgbroker.RegisterMessages
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import app.download.HighSpeedHelper
import app.activity.FrameworkManager
import app.activity.Notification2 as Notification
import highspeed.HighSpeedDownloadManager
import install.InstallHelper
import app.highspeed.notify.HighSpeedNotifier
import cn.brivovia.library.util.BundleUtils2 as BundleUtils
import java.io.File

/**
 * handleMessage dispatches the command ids and handleMessageSync answers the "get_" ids.
 */
@RegisterMessages(value = [
    "start_download",
    "start_download",
    "pause_download",
    "resume_download",
    "retry_download",
    "release_task",
    "install_app",
    "load_download_record_list",
    "delete_download_record",
    "update_download_record",
    "recover_download_task",
    "get_high_download_count",
    "get_high_download_record",
    "get_high_download_record_by_game_id"
])
/**
 * These are the notification names handled in onNotify.
 */
@Alias(value = [
    "base_biz_package_replace2",
    "base_biz_package_add",
    "high_speed_complete"
])
class HighSpeedDownloadController : BaseController(), INotify {

    private val highSpeedModel: HighSpeedModel = HighSpeedModel()
    private val highSpeedDownloadManager: HighSpeedDownloadManager = HighSpeedDownloadManager()
    /**
     * Holds the record name of the last install started; empty means none is pending. A second
     * installApk before the package event overwrites it, so only the latest install can be
     * matched.
     */
    private var installingRecordName: String = ""

    override fun handleMessage(messageId: String, messageData: Bundle?, listener: IResultListener?) {
        // Parsed once for every message and null when absent; handlers other than installApk do
        // nothing on a null record.
        val record = BundleUtils.getParcelable(messageData, "downRecord") as HighDownloadRecord?
        when (messageId) {
            "start_download" -> handleStartDownload(record)
            "pause_download" -> handlePauseDownload(record)
            "resume_download" -> handleResumeDownload(record)
            "retry_download" -> handleRetryDownload(record)
            "release_task" -> handleReleaseTask(record)
            "update_download_record" -> handleUpdateDownloadRecord(record)
            "load_download_record_list" -> highSpeedModel.reloadRecordsAsync()
            "delete_download_record" -> handleDeleteDownloadRecord(record)
            "install_app" -> installApk(record)
            "recover_download_task" -> handleRecoverDownloadTask()
        }
    }

    override fun handleMessageSync(messageId: String, messageData: Bundle?): Bundle {
        when (messageId) {
            "get_high_download_count" -> return BundleBuilder().putInt("downloadCount", highSpeedModel.downloadCount).create()
            "get_high_download_record" -> return BundleBuilder().putParcelable("result", highSpeedModel.findRecordByName(BundleUtils.getString(messageData, "record_name"))).create()
            "get_high_download_record_by_game_id" -> return BundleBuilder().putParcelable("result", highSpeedModel.findRecordByGameId(BundleUtils.getInt(messageData, "ex_game_id"))).create()
            "delete_download_record" -> handleDeleteDownloadRecord(BundleUtils.getParcelable(messageData, "downRecord") as HighDownloadRecord?)
        }
        // Unmatched ids, and the synchronous delete after it runs, return the base class result.
        return super.handleMessageSync(messageId, messageData)
    }

    override fun onNotify(notification: Notification) {
        super.onNotify(notification)
        when (notification.name) {
            "base_biz_package_add",
            "base_biz_package_replace2" -> handleInstallComplete(BundleUtils.getString(notification.data, "pkgName"))
            "high_speed_complete" -> handleDownloadComplete(BundleUtils.getParcelable(notification.data, "downRecord") as HighDownloadRecord?)

        }
    }

    private fun handleReleaseTask(record: HighDownloadRecord?) {
        record?.let {
            /**
             * The record is released with flag true, then marked state 5 and saved.
             */
            highSpeedDownloadManager.releaseRecord(record, true)
            record.downloadState = 5
            highSpeedModel.updateRecord(record)
        }
    }

    private fun handleUpdateDownloadRecord(record: HighDownloadRecord?) {
        record?.let {
            highSpeedModel.updateRecord(record)
        }
    }

    private fun handleResumeDownload(record: HighDownloadRecord?) {
        record?.let {
            /**
             * Resuming re-enqueues the existing record instead of calling startDownload, and
             * leaves its state unchanged here.
             */
            highSpeedDownloadManager.enqueueDownload(context, it)
            HighSpeedDownloadStat.reportDownloadContinue(it)
        }
    }

    /**
     * 开始下载
     */
    private fun handleStartDownload(record: HighDownloadRecord?) {
        record?.let {
            /**
             * A blank name or a name already in the model is ignored. appName is made unique
             * before addRecord so the model stores the final name.
             */
            if (!TextUtils.isEmpty(it.recordName) && !highSpeedModel.hasRecord(it.recordName)) {
                it.appName = getAppName(it.appName, 0)
                highSpeedModel.addRecord(it)
                highSpeedDownloadManager.startDownload(context, record)
            }
        }
    }

    /**
     * 暂停
     */
    private fun handlePauseDownload(record: HighDownloadRecord?) {
        record?.let {
            /**
             * State 2 is set on the object only, the task is stopped by name, and the queue moves
             * on to the next state-0 record.
             */
            it.downloadState = 2
            highSpeedDownloadManager.stopTask(it.recordName)
            startNextRecord()
            HighSpeedDownloadStat.reportDownloadPause(record)
        }
    }

    /**
     * 重试，情况数据继续
     */
    private fun handleRetryDownload(record: HighDownloadRecord?) {
        record?.let {
            /**
             * Both progress counters are zeroed and saved before the restart, so the model shows
             * the download starting over.
             */
            highSpeedDownloadManager.resetRecord(it)
            it.downloadByte = 0L
            it.fileSize = 0L
            highSpeedModel.updateRecord(it)
            highSpeedDownloadManager.startDownload(context, it)
        }
    }


    /**
     * 删除，先释放，删除record和文件
     */
    private fun handleDeleteDownloadRecord(record: HighDownloadRecord?) {
        record?.let {
            /**
             * The task is released before its files are deleted. Only a record in state 1 triggers
             * the next queued start, since deleting other states frees no running slot.
             */
            highSpeedDownloadManager.releaseRecord(record, true)
            highSpeedModel.removeRecord(record)
            deleteSourceFile(record.filePath)
            if (record.downloadState == 1) {
                startNextRecord()
            }
        }
    }

    /**
     * 下载完成通知, 停止后开始安装, 启动下一个任务
     */
    private fun handleDownloadComplete(record: HighDownloadRecord?) {
        record?.let {
            /**
             * The manager's downloading flag is cleared before startNextRecord runs. Records with
             * event "9002" finish without an automatic install.
             */
            highSpeedDownloadManager.setDownloading(false)
            if (it.event != "9002") {
                installApk(it)
            }
            HighSpeedNotifier.cancelNotification(it.recordName)
            startNextRecord()
        }
    }

    /**
     * 安装回调
     */
    private fun handleInstallComplete(packageName: String?) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(installingRecordName)) {
            highSpeedModel.findRecordByName(installingRecordName)?.let {
                // The APK's own package name must equal the broadcast one; another app's install,
                // or an unreadable or missing file giving null, returns and leaves
                // installingRecordName set.
                if (context.packageManager.getPackageArchiveInfo(it.filePath ?: "", 0)?.packageName != packageName) {
                    return
                }
                deleteSourceFile(it.filePath)

                // The non-empty check above guarantees packageName is not null here.
                updateInstallInfo(it, packageName!!)
                // Lowers the count that "get_high_download_count" reports.
                highSpeedModel.decrementDownloadCount()

                val bundle = BundleBuilder()
                        .putString("record_name", installingRecordName)
                        .putString("pkgName", packageName)
                        .create()
                // 统计安装
                HighSpeedDownloadStat.reportInstallSuccess(it, null)
                // Listeners get the record name and package, then the pending install is cleared
                // so later package events are ignored.
                sendNotification("high_speed_open", bundle)
                installingRecordName = ""
            }
        }
    }

    /**
     * 安装后修改下载状态
     */
    private fun updateInstallInfo(record: HighDownloadRecord, packageName: String) {
        record.downloadState = 4
        record.appPackageName = packageName
        highSpeedModel.updateRecord(record)
    }

    /**
     * 直接安装下载记录
     */
    private fun installApk(record: HighDownloadRecord?) {
        HighSpeedDownloadStat.reportInstallStart(record)
        // An invalid record is released with flag false, marked state 5 and announced for retry,
        // and the toast and return follow even for a null record, so no install starts.
        if (HighSpeedHelper.isRecordInvalid(record)) {
            record?.let {
                highSpeedDownloadManager.releaseRecord(it, false)
                it.downloadState = 5
                highSpeedModel.updateRecord(it)
                // 提示重新下载
                sendNotification(
                        "high_speed_retry",
                        BundleBuilder()
                                .putString("record_name", it.recordName)
                                .putString("pkgName", it.recordName)
                                .create()
                )
            }

            ToastUtils.showAppShortMessage("文件路径为空")
            return
        }

        record?.let {
            /**
             * Set before installFile so the later package event can be matched to this record.
             */
            installingRecordName = it.recordName
            InstallHelper.installFile(it.filePath, true)
        }
    }


    /**
     * 开启队列下一个任务
     */
    private fun startNextRecord() {
        val downloadRecords = highSpeedModel.records
        // Starts only the first state-0 record in model order, using the framework context; with
        // none queued, nothing starts.
        if (downloadRecords.size > 0) {
            for (obj in downloadRecords) {
                if (obj.downloadState == 0) {
                    highSpeedDownloadManager.startDownload(FrameworkManager.getContext(), obj)
                    break
                }
            }
        }
    }


    /**
     * 增加name后缀，超过20返回(20+)后缀
     */
    private fun getAppName(appName: String, index: Int): String {
        // Example: if "Game" and "Game(1)" exist, index 0 and 1 are taken and "Game(2)" is
        // returned. Past index 20, "Game(20+)" is returned without checking.
        if (index > 20) {
            return appName + "(20+)"
        }
        val newName = if (index == 0) {
            appName
        } else {
            appName + "(" + index + ")"
        }
        return if (highSpeedModel.hasAppRecord(newName)) {
            getAppName(appName, index + 1)
        } else newName
    }

    /**
     * 删除文件及临时文件
     */
    private fun deleteSourceFile(filePath: String?) {
        // A null or empty path deletes nothing.
        if (TextUtils.isEmpty(filePath)) {
            return
        }

        var sourceFile = File(filePath!!)
        if (sourceFile.exists()) {
            sourceFile.delete()
        }

        // The ".dat" sibling is removed too, e.g. "/x/a.apk" also deletes "/x/a.apk.dat"; delete
        // results are not checked.
        val tempPath = (filePath + ".dat")
        sourceFile = File(tempPath)
        if (sourceFile.exists()) {
            sourceFile.delete()
        }
    }

    private fun handleRecoverDownloadTask() {
        // Reloads synchronously so the loop sees fresh records, then resumes each state-1 record
        // through handleResumeDownload, which also reports the continue stat.
        highSpeedModel.reloadRecords()
        val records: List<HighDownloadRecord>? = highSpeedModel.records
        records?.let {
            for (record in records) {
                if (record.downloadState == 1) {
                    handleResumeDownload(record)
                }
            }
        }
    }
}
