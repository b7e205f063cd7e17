// What Room's annotation processor would generate for HighDownloadDatabase (the build runs no processor): the
// schema of @Database(entities = [HighDownloadRecord], version = 2) and its DAO. Room.databaseBuilder loads it by name.
package cn.brivovia.gamemanager.modules.highspeed.model;

import android.database.sqlite.SQLiteDatabase;

import download.db2.HighDownloadRecordDao;
import download.db2.HighDownloadRecordDao_Impl;

public final class HighDownloadDatabase_Impl extends HighDownloadDatabase {

    private volatile HighDownloadRecordDao mHighDownloadRecordDao;

    @Override
    protected int getSchemaVersion() {
        return 2;
    }

    @Override
    protected void createAllTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `high_download_list` (`recordName` TEXT NOT NULL, "
                + "`appPackageName` TEXT NOT NULL, `event` TEXT, `appName` TEXT NOT NULL, `gameId` INTEGER, "
                + "`appIconUrl` TEXT, `appVersion` TEXT, `filePath` TEXT, `url` TEXT, `sourPath` TEXT, "
                + "`downloadByte` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, "
                + "`timestamp` INTEGER NOT NULL, `extra` TEXT, `taskId` TEXT, `gameName` TEXT, PRIMARY KEY(`recordName`))");
    }

    @Override
    protected void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `high_download_list`");
    }

    @Override
    public HighDownloadRecordDao getHighDownloadRecordDao() {
        if (mHighDownloadRecordDao == null) {
            synchronized (this) {
                if (mHighDownloadRecordDao == null) {
                    mHighDownloadRecordDao = new HighDownloadRecordDao_Impl(this);
                }
            }
        }
        return mHighDownloadRecordDao;
    }
}
