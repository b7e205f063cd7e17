package com.r2.diablo.arch.component.ralvitix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stores logs in a SQLite table until they are uploaded: time, type (the priority) and the data,
 * encrypted by encrypt. Failures are counted through stat.
 */
public class DefaultRalviTixDao extends SQLiteOpenHelper {

    private static final String TAG = "RalviTixDao";
    private static final int DB_VERSION = 1;
    private static final long EXPIRE_TIME = TimeUnit.DAYS.toMillis(7);

    public static final int STAT_READ_FAILED = 1;
    public static final int STAT_INSERT_FAILED = 2;
    public static final int STAT_SIZE_LIMITED = 3;
    public static final int STAT_DELETE_FAILED = 4;
    public static final int STAT_REMOVE_EXPIRED = 5;

    private final String tableName;
    private int limitCount = 5000;

    public DefaultRalviTixDao(Context context, String dbName, String tableName) {
        super(context, dbName, null, DB_VERSION);
        this.tableName = "log_" + tableName.replaceAll("[^A-Za-z0-9_]", "_");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, type INTEGER, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        onCreate(db);
    }

    public void setLimitCount(int limitCount) {
        if (limitCount > 0) {
            this.limitCount = limitCount;
        }
    }

    public byte[] encrypt(byte[] bytes) {
        return bytes;
    }

    public byte[] decrypt(byte[] bytes) {
        return bytes;
    }

    /**
     * One of the STAT_ events happened.
     */
    public void stat(int statEvent) {
        Log.w(TAG, tableName + " stat event " + statEvent);
    }

    public synchronized void add(long timestamp, int type, String data) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.insert(tableName, null, values(timestamp, type, data)) < 0) {
            stat(STAT_INSERT_FAILED);
        }
        trim(db);
    }

    public synchronized void add(long timestamp, int type, Collection<String> data) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String item : data) {
                if (db.insert(tableName, null, values(timestamp, type, item)) < 0) {
                    stat(STAT_INSERT_FAILED);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        trim(db);
    }

    private ContentValues values(long timestamp, int type, String data) {
        ContentValues values = new ContentValues();
        values.put("time", timestamp);
        values.put("type", type);
        values.put("data", encrypt(data.getBytes(StandardCharsets.UTF_8)));
        return values;
    }

    /**
     * Drops the oldest rows beyond the limit.
     */
    private void trim(SQLiteDatabase db) {
        long count = android.database.DatabaseUtils.queryNumEntries(db, tableName);
        if (count > limitCount) {
            db.execSQL("DELETE FROM " + tableName + " WHERE id IN (SELECT id FROM " + tableName
                    + " ORDER BY id LIMIT ?)", new Object[]{count - limitCount});
            stat(STAT_SIZE_LIMITED);
        }
    }

    /**
     * The oldest logs of a type, by row id; rows that cannot be read are deleted.
     */
    public synchronized Map<Long, String> query(int type, int limit) {
        Map<Long, String> result = new LinkedHashMap<>();
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query(tableName, new String[]{"id", "data"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                byte[] data = decrypt(cursor.getBlob(1));
                if (data == null) {
                    stat(STAT_READ_FAILED);
                    db.delete(tableName, "id = ?", new String[]{String.valueOf(id)});
                } else {
                    result.put(id, new String(data, StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            stat(STAT_READ_FAILED);
        }
        return result;
    }

    public synchronized void delete(Collection<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(tableName, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            stat(STAT_DELETE_FAILED);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the logs older than seven days.
     */
    public void removeExpires() {
        removeExpires(EXPIRE_TIME);
    }

    /**
     * Deletes the logs older than the given age.
     */
    public synchronized void removeExpires(long expireMillis) {
        int removed = getWritableDatabase().delete(tableName, "time < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - expireMillis)});
        if (removed > 0) {
            stat(STAT_REMOVE_EXPIRED);
        }
    }
}
