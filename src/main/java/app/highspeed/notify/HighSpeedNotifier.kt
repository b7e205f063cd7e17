/*
 * Shows and cancels high-speed download notifications, keeping an in-memory snapshot per record
 * name in a map that the show and cancel methods share. Each record's notification id is its
 * name's hash, so showing and cancelling the same name targets one notification. Calling
 * showDownloading first fixes the displayed time for later notifications, and showDownloadFailed
 * reuses it. The content intent opens the high-speed page with the agreement bean's fields as
 * extras. cancelNotification drops the snapshot, so the next showDownloading for that name stamps
 * a new start time.
 */
package app.highspeed.notify

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import app.activity.FrameworkManager
import cn.brivovia.gamemanager.modules.highspeed.R
import cn.brivovia.highdownload.bean.HighSpeedAgreementBean
import cn.brivovia.library.util.DensityUtil
import download.db.NotificationBuilder
import app.prefs2.SdkEnvironment

internal object HighSpeedNotifier {

    /**
     * Per-record data kept between notifications; timestamp 0 means unset.
     */
    class TaskSnapshot {
        var timestamp: Long = 0
        var agreementBean: HighSpeedAgreementBean? = null
    }

    /**
     * Entries stay until cancelNotification removes them.
     */
    private val pendingRecords = HashMap<String, TaskSnapshot>()

    /**
     * Equal names always give equal ids, so a newer notification of a record replaces the older
     * one.
     */
    private fun recordNotificationId(recordName: String): Int = recordName.hashCode()

    private fun findRecord(recordName: String): TaskSnapshot? = pendingRecords[recordName]

    private fun buildContentIntent(record: HighSpeedAgreementBean?): PendingIntent {
        val intent = Intent()
        //高速下载页的scheme
        intent.data = Uri.parse("appbox://next.example/highspeed")
        intent.action = Intent.ACTION_VIEW
        // Every extra is null when no agreement bean is stored, which is always the case for
        // snapshots created by showDownloading.
        intent.putExtra("ex_event", record?.event)
        intent.putExtra("ex_url", record?.url)
        intent.putExtra("ex_path", record?.filePath)
        intent.putExtra("ex_fname", record?.appName)
        intent.putExtra("version", record?.appVersion)
        intent.putExtra("ex_res_name", record?.appPackageName)
        intent.putExtra("ex_icon_url", record?.appIconUrl)
        intent.putExtra("ex_sour_path", record?.sourPath)
        intent.putExtra("ex_game_id", record?.gameId)
        // With a null bean, the package name is null and Kotlin's null hashCode gives request code
        // 0. All such intents then share one PendingIntent, and FLAG_UPDATE_CURRENT overwrites its
        // extras.
        return PendingIntent.getActivity(
            SdkEnvironment.getInstance().application,
            record?.appPackageName.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * 下载中
     *
     * @param recordName 高速下载的记录名
     */
    fun showDownloading(recordName: String) {
        // The first call keeps a snapshot with the current time, so later notifications of the
        // record show the time its download started. Nothing gives the agreement bean here, so
        // its extras stay null.
        val cacheRecord = findRecord(recordName) ?: TaskSnapshot().also {
            it.timestamp = System.currentTimeMillis()
            pendingRecords[recordName] = it
        }
        NotificationBuilder.create()
            .setTitle(FrameworkManager.getContext().resources.getString(R.string.app_name))
            .setContent(FrameworkManager.getContext().resources.getString(R.string.high_speed_notification_downloading))
            .setOngoing(false)
            .setNotificationId(recordNotificationId(recordName))
            .setContentIntent(buildContentIntent(cacheRecord?.agreementBean))
            .setWhen(cacheRecord?.timestamp ?: System.currentTimeMillis())
            .build()
            .show()
    }

    /**
     * 下载失败
     */
    fun showDownloadFailed(recordName: String) {
        // No snapshot is made here, so a failure with no earlier showDownloading gets the current
        // time and null extras.
        val cacheRecord = findRecord(recordName)
        NotificationBuilder.create()
            .setTitle(FrameworkManager.getContext().resources.getString(R.string.app_name))
            .setContent(FrameworkManager.getContext().resources.getString(R.string.high_speed_notification_download_fail))
            .setOngoing(false)
            .setContentIntent(buildContentIntent(cacheRecord?.agreementBean))
            .setNotificationId(recordNotificationId(recordName))
            .setWhen(cacheRecord?.timestamp ?: System.currentTimeMillis())
            .build()
            .show()
    }

    fun cancelNotification(recordName: String) {
        this.let {
            // Removing the snapshot first means a later showDownloading for the same name records
            // a new start time.
            pendingRecords.remove(recordName)
            DensityUtil.getNotificationManager().cancel(recordNotificationId(recordName))
        }
    }

}
