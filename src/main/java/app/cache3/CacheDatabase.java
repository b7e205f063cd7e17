/*
 * Stores string cache entries in a SQLite table named cache, with the columns key, value and
 * expire_time, plus group_id for grouped puts. Writes escape the key's single quotes once before
 * storing it. Lookups and deletes escape the key twice when they build SQL text, so both reach the
 * same row. Every method catches its own exceptions, prints them and returns -1, null or false
 * instead of throwing.
 */
package app.cache3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BrivoViaDbHelper;
import app.prefs2.SdkEnvironment;
import log.Logger2;
import database.SqliteHelper;

import java.util.regex.Pattern;

public class CacheDatabase extends SqliteHelper {

    public static final String TABLE_NAME = "cache";
    private static final Pattern QUOTE_PATTERN = Pattern.compile("'");

    /**
     * Builds on the database helper that BrivoViaDbHelper.getInstance returns for the SDK
     * environment's application.
     */
    private CacheDatabase() {
        super(BrivoViaDbHelper.getInstance(SdkEnvironment.getInstance().getApplication()));
    }

    /**
     * Doubles every single quote, so it's becomes it''s; a null input is returned as null.
     */
    public static String escapeSql(String raw) {
        if (raw == null)
            return null;
        return QUOTE_PATTERN.matcher(raw).replaceAll("''");
    }

    /**
     * 清理所有缓存
     */
    public int clearAll() {
        // -1 marks an exception; otherwise delete with a null where clause removes every row and
        // returns how many went.
        int isOk = -1;
        try {
            isOk = getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 删除指定缓存
     *
     * @param key 主键
     */
    public int deleteByKey(String key) {
        int isOk = -1;
        try {
            // A key a'b is stored as a''b; escaping it twice gives the literal 'a''''b', which SQL
            // reads back as a''b, the stored form.
            isOk = getWritableDatabase().delete(TABLE_NAME, "key='" + CacheDatabase.escapeSql(CacheDatabase.escapeSql(key)) + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 清除过期的缓存
     */
    public int deleteExpired(int delayTime) {
        int isOk = -1;
        try {
            // expire_time is compared in seconds and -1 rows never expire. With the clock at 1000
            // s and delayTime 60, rows with expire_time below 940 are removed, so delayTime acts
            // as a grace period past expiry. Returns the deleted count, or -1 on an exception.
            isOk = getWritableDatabase().delete(TABLE_NAME, "expire_time<>-1 and expire_time<" + (System.currentTimeMillis() / 1000 - delayTime), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * @param key 从DB中指定key的Cache实体
     */
    public CacheEntry2 getEntry(String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // stored keys are already escaped once, so the literal needs a second escape
            String sql = "SELECT value, expire_time FROM " + TABLE_NAME + " WHERE key='" + escapeSql(escapeSql(key)) + "'";
            Logger2.log(sql);
            cursor = db.rawQuery(sql, null);
            // No matching row gives null, as does any exception below; only the first row is read.
            if (!cursor.moveToFirst() || cursor.isAfterLast()) return null;

            String value = cursor.getString(cursor.getColumnIndex("value"));
            long expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));

            // Tags the entry with CACHE_FROM_DATABASE; expire_time comes back as stored, so this
            // method does no expiry check of its own.
            return new CacheEntry2(value, expireTime, CacheEntry2.CACHE_FROM_DATABASE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the return path and on the exception path
            // alike.
            if (cursor != null) cursor.close();
        }

        return null;
    }

    /**
     * Put a new data to DB, or replace the old one.
     *
     * @param key        对应数据key
     * @param value      对应数据存储
     * @param expireTime 过期时间,时间戳(-1 永不过期)
     */
    public boolean put(String key, String value, long expireTime) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // ContentValues stores values verbatim, so the saved key keeps the doubled
            // quotes. Lookups must escape the key the same way to match.
            key = escapeSql(key);

            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            contentValues.put("expire_time", expireTime);

            // replace inserts, or replaces a row that conflicts on a table constraint, and returns
            // the row id or -1 on error, so a positive id means the row was written.
            long done = db.replace(TABLE_NAME, null, contentValues);
            return done > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same as put but also stores the group number in group_id; the key is escaped once here too,
     * so getEntry and deleteByKey still match it.
     */
    public boolean putWithGroup(String key, String value, long expireTime, int group) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            key = escapeSql(key);

            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            contentValues.put("expire_time", expireTime);
            contentValues.put("group_id", group);

            long id = db.replace(TABLE_NAME, null, contentValues);
            return id > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
