/*
 * Keeps an in-memory list of high-speed download records that mirrors a Room table, together with
 * a pending-download counter. Every change is broadcast through framework environment
 * notifications: "high_speed_record_change" carries a copy of the list and
 * "high_speed_record_count_change" carries the count. The database is opened lazily, but init
 * already queries it, so constructing the model opens the database. Mutating methods write to the
 * DAO first, then patch the list, then notify. Only reloadRecordsAsync moves its query off the
 * caller's thread.
 */
package cn.brivovia.gamemanager.modules.highspeed.model

import android.text.TextUtils
import androidx.room.Room
import cn.brivovia.highdownload.bean.HighDownloadRecord
import com.r2.diablo.arch.component.navigation.BundleBuilder
import framework.FrameworkFacade
import log.Logger
import download.db2.HighDownloadRecordDao
import app.threads2.TaskExecutors

class HighSpeedModel {

    private val tag = "HighSpeedModel"

    /**
     * addRecord puts new records at index 0. The list is public and mutable, but notifications
     * carry a copy of it.
     */
    val records = ArrayList<HighDownloadRecord>()

    private val db: HighDownloadDatabase by lazy {
        // If the version changes without a migration, destructive migration drops and recreates
        // the table and all records are lost. allowMainThreadQueries lets the synchronous DAO
        // calls below run on the main thread.
        Room.databaseBuilder(FrameworkFacade.getAppContext(), HighDownloadDatabase::class.java, "high_download_db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
    }

    private val dao: HighDownloadRecordDao by lazy { db.highDownloadRecordDao }

    /**
     * Seeded from the database in init; after that it changes only through increment and decrement
     * and is never queried again.
     */
    var downloadCount = 0
        private set

    init {
        downloadCount = queryPendingCount()
    }

    private fun queryPendingCount(): Int {
        // 查询等待下载的记录数
        val penddingCount = dao.getPendingDownloadRecordCount()
        Logger.debug(tag, "penddingCount=$penddingCount")
        return penddingCount
    }

    private fun notifyRecordsChanged() {
        val bundle = BundleBuilder()
                .putParcelableArrayList("downRecordList", ArrayList(records))
                .create()
        FrameworkFacade.getInstance().environment.sendNotification("high_speed_record_change", bundle)
    }

    private fun notifyCountChanged() {
        val bundle = BundleBuilder()
                .putInt("downloadCount", downloadCount)
                .create()
        FrameworkFacade.getInstance().environment.sendNotification("high_speed_record_count_change", bundle)
    }

    fun addRecord(record: HighDownloadRecord) {
        // A record with a null or empty name is dropped with no insert and no notification.
        if (TextUtils.isEmpty(record.recordName)) {
            return
        }
        record.timestamp = System.currentTimeMillis()
        // The insert result counts as success only when it is greater than 0. The list
        // notification is sent even when the insert fails, but the count changes only on success.
        val success = dao.insert(record) > 0
        if (success) {
            records.add(0, record)
            incrementDownloadCount()
        }
        notifyRecordsChanged()
    }

    fun removeRecord(record: HighDownloadRecord): Boolean {
        // Succeeds only when exactly one row was deleted; the in-memory list is left untouched
        // otherwise.
        val success = dao.delete(record) == 1
        if (success) {
            var i = 0
            val N = records.size
            while (i < N) {
                // Matches by recordName and removes only the first match. No notification is sent
                // if the record is missing from the list.
                if (records[i].recordName == record.recordName) {
                    records.removeAt(i)
                    // 状态为 4 的记录不计入下载数量
                    if (record.downloadState != 4) {
                        decrementDownloadCount()
                    }
                    notifyRecordsChanged()
                    break
                }
                i++
            }
        }
        return success
    }

    fun findRecordByName(recordName: String?): HighDownloadRecord? {
        return if (TextUtils.isEmpty(recordName)) {
            // isEmpty is true for null, so the !! is reached only with a non-empty name.
            null
        } else dao.findByRecordName(recordName!!)
    }

    fun findRecordByGameId(gameId: Int): HighDownloadRecord? {
        // Ids of zero or less return null without a query; other ids are widened to Long for the
        // DAO.
        return if (gameId <= 0) null else dao.findByGameId(gameId.toLong())
    }

    fun hasRecord(recordName: String?): Boolean {
        // True only when exactly one row has this name; zero rows or duplicates both give false.
        return !TextUtils.isEmpty(recordName) && dao.countByRecordName(recordName!!) == 1
    }

    fun hasAppRecord(appName: String): Boolean {
        return dao.countByAppName(appName) > 0
    }

    fun reloadRecordsAsync() {
        // Until the posted block runs, records still holds the old list.
        TaskExecutors.execute {
            // The query runs off the caller's thread; the list is replaced on the main thread.
            val list = dao.loadDownloadRecordsDesc()
            TaskExecutors.postToMain {
                records.clear()
                records.addAll(list)
                notifyRecordsChanged()
            }
        }
    }

    /**
     * Runs the query on the caller's thread, which allowMainThreadQueries permits.
     */
    fun reloadRecords() {
        records.clear()
        val list = dao.loadDownloadRecordsDesc()
        records.addAll(list)
        notifyRecordsChanged()
    }

    fun incrementDownloadCount() {
        downloadCount++
        notifyCountChanged()
    }

    fun decrementDownloadCount() {
        downloadCount--
        notifyCountChanged()
    }

    fun updateRecord(record: HighDownloadRecord) {
        if (TextUtils.isEmpty(record.recordName)) {
            return
        }
        // Updates the database even if no in-memory record matches. The loop below replaces every
        // match, unlike removeRecord, and the notification is always sent.
        dao.update(record)
        var i = 0
        val N = records.size
        while (i < N) {
            if (records[i].recordName == record.recordName) {
                records[i] = record
            }
            i++
        }
        notifyRecordsChanged()
    }
}
