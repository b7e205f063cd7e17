/*
 * Room database with a single table for HighDownloadRecord, reached through its DAO; the version
 * is 2 and no schema is exported.
 */
package cn.brivovia.gamemanager.modules.highspeed.model

import androidx.room.Database
import androidx.room.RoomDatabase
import cn.brivovia.highdownload.bean.HighDownloadRecord
import download.db2.HighDownloadRecordDao

@Database(entities = [HighDownloadRecord::class], version = 2, exportSchema = false)
abstract class HighDownloadDatabase : RoomDatabase() {
    abstract val highDownloadRecordDao: HighDownloadRecordDao
}
