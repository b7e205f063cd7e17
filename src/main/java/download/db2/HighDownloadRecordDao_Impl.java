// What Room's annotation processor would generate for HighDownloadRecordDao (the build runs no processor): each
// method runs its annotation's SQL on the database, with the values as parameters.
package download.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.highdownload.bean.HighDownloadRecord;

public final class HighDownloadRecordDao_Impl implements HighDownloadRecordDao {

    private static final String TABLE = "high_download_list";

    private final RoomDatabase mDb;

    public HighDownloadRecordDao_Impl(RoomDatabase db) {
        mDb = db;
    }

    private static ContentValues toValues(HighDownloadRecord r) {
        ContentValues v = new ContentValues();
        v.put("recordName", r.getRecordName());
        v.put("appPackageName", r.getAppPackageName());
        v.put("event", r.getEvent());
        v.put("appName", r.getAppName());
        v.put("gameId", r.getGameId());
        v.put("appIconUrl", r.getAppIconUrl());
        v.put("appVersion", r.getAppVersion());
        v.put("filePath", r.getFilePath());
        v.put("url", r.getUrl());
        v.put("sourPath", r.getSourPath());
        v.put("downloadByte", r.getDownloadByte());
        v.put("fileSize", r.getFileSize());
        v.put("downloadState", r.getDownloadState());
        v.put("timestamp", r.getTimestamp());
        v.put("extra", r.getExtra());
        v.put("taskId", r.getTaskId());
        v.put("gameName", r.getGameName());
        return v;
    }

    private static String string(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    private static HighDownloadRecord fromCursor(Cursor c) {
        HighDownloadRecord r = new HighDownloadRecord();
        r.setRecordName(string(c, "recordName"));
        r.setAppPackageName(string(c, "appPackageName"));
        r.setEvent(string(c, "event"));
        r.setAppName(string(c, "appName"));
        int gameId = c.getColumnIndexOrThrow("gameId");
        r.setGameId(c.isNull(gameId) ? null : c.getLong(gameId));
        r.setAppIconUrl(string(c, "appIconUrl"));
        r.setAppVersion(string(c, "appVersion"));
        r.setFilePath(string(c, "filePath"));
        r.setUrl(string(c, "url"));
        r.setSourPath(string(c, "sourPath"));
        r.setDownloadByte(c.getLong(c.getColumnIndexOrThrow("downloadByte")));
        r.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
        r.setDownloadState(c.getInt(c.getColumnIndexOrThrow("downloadState")));
        r.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
        r.setExtra(string(c, "extra"));
        r.setTaskId(string(c, "taskId"));
        r.setGameName(string(c, "gameName"));
        return r;
    }

    private int count(String sql, String... args) {
        try (Cursor c = mDb.getDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private List<HighDownloadRecord> list(String sql, String... args) {
        List<HighDownloadRecord> result = new ArrayList<>();
        try (Cursor c = mDb.getDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                result.add(fromCursor(c));
            }
        }
        return result;
    }

    @Override
    public int delete(HighDownloadRecord record) {
        return mDb.getDatabase().delete(TABLE, "recordName = ?", new String[]{record.getRecordName()});
    }

    @Override
    public int countByAppName(String appName) {
        return count("SELECT count(*) FROM high_download_list WHERE appName = ?", appName);
    }

    @Override
    public HighDownloadRecord findByGameId(long gameId) {
        List<HighDownloadRecord> found = list("SELECT * FROM high_download_list WHERE gameId = ? LIMIT 1", String.valueOf(gameId));
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public long insert(HighDownloadRecord record) {
        return mDb.getDatabase().insertWithOnConflict(TABLE, null, toValues(record), SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public HighDownloadRecord findByRecordName(String recordName) {
        List<HighDownloadRecord> found = list("SELECT * FROM high_download_list WHERE recordName = ?", recordName);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public int countByRecordName(String recordName) {
        return count("SELECT count(*) FROM high_download_list WHERE recordName = ?", recordName);
    }

    @Override
    public int update(HighDownloadRecord record) {
        return mDb.getDatabase().update(TABLE, toValues(record), "recordName = ?", new String[]{record.getRecordName()});
    }

    @Override
    public int getPendingDownloadRecordCount() {
        return count("SELECT count(*) FROM high_download_list where downloadState != 4");
    }

    @Override
    public List<HighDownloadRecord> loadDownloadRecordsDesc() {
        return list("SELECT * FROM high_download_list ORDER BY timestamp DESC");
    }
}
