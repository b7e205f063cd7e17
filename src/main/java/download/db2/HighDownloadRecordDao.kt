/*
 * Room access to the high_download_list table: single-row lookups by game id or record name, row
 * counts by app name, record name or download state, insert, update and delete, and a full listing
 * in descending timestamp order.
 */
package download.db2

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import cn.brivovia.highdownload.bean.HighDownloadRecord

@Dao
interface HighDownloadRecordDao {
    @Delete
    fun delete(record: HighDownloadRecord): Int

    @Query("SELECT count(*) FROM high_download_list WHERE appName = :appName")
    fun countByAppName(appName: String): Int

    @Query("SELECT * FROM high_download_list WHERE gameId = :gameId LIMIT 1")
    fun findByGameId(gameId: Long): HighDownloadRecord

    /**
     * With IGNORE, a row that conflicts on a key is skipped and the returned row id is -1 instead
     * of the new id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(record: HighDownloadRecord): Long

    @Query("SELECT * FROM high_download_list WHERE recordName = :recordName")
    fun findByRecordName(recordName: String): HighDownloadRecord

    @Query("SELECT count(*) FROM high_download_list WHERE recordName = :recordName")
    fun countByRecordName(recordName: String): Int

    @Update
    fun update(record: HighDownloadRecord): Int

    @Query("SELECT count(*) FROM high_download_list where downloadState != 4")
    fun getPendingDownloadRecordCount(): Int

    @Query("SELECT * FROM high_download_list ORDER BY timestamp DESC")
    fun loadDownloadRecordsDesc(): List<HighDownloadRecord>
}
