/*
 * Stores push messages as rows of one SQLite table and reads them back filtered by a display
 * window measured in Unix seconds. Writes go through toContentValues, which maps a PushMsg to
 * named columns. Reads run select * and pass the cursor to parseCursor, which reads columns by
 * position using the Columns index constants and keys results by the hash of msgId. Write methods
 * report DB_SUCCESS, DB_FAILED or DB_EXCEPTION instead of throwing, and queries return null on
 * error. The column order in onCreate, the indexes in Columns and the keys in toContentValues must
 * change together.
 */
package app.push.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import cn.brivovia.library.notification.pojo.PushMsg;

import java.util.Iterator;
import java.util.List;

import log.Logger2;

public class PushMsgDbHelper extends SQLiteOpenHelper {
    /**
     * Status codes from the write methods: 0 when rows were written, -1 when the insert or update
     * touched nothing, -2 when an exception was caught and logged.
     */
    public static final int DB_EXCEPTION = -2;
    public static final int DB_FAILED = -1;
    public static final int DB_SUCCESS = 0;
    private static final String DB_NAME = "db_pushmsg";
    private static final int DB_VERSION = 1;
    private static final String TAG = "PushMsgDBHelper";
    public static String TABLE_NAME = "tb_pushmsg";
    private static PushMsgDbHelper sInstance;

    /**
     * The database is not opened here; SQLiteOpenHelper opens or creates db_pushmsg on the first
     * getWritableDatabase call and runs onCreate at that point.
     */
    public PushMsgDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Maps each PushMsg field to its column by name. It is used for both inserts and full-row
     * updates, so a new field also needs a column in onCreate and a read in parseCursor.
     */
    public static ContentValues toContentValues(PushMsg pushMsg) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.COLUMN_MSGID, pushMsg.msgId);
        contentValues.put("title", pushMsg.title);
        contentValues.put("summary", pushMsg.summary);
        contentValues.put(Columns.COLUMN_TARGETLOCATION, pushMsg.targetLocation);
        contentValues.put(Columns.COLUMN_IMAGEURL, pushMsg.imageUrl);
        // ContentValues only accepts boxed numbers, so the int and long fields are wrapped.
        contentValues.put(Columns.COLUMN_MSGTYPE, Integer.valueOf(pushMsg.msgType));
        contentValues.put(Columns.COLUMN_SHOWSTYLE, Integer.valueOf(pushMsg.showStyle));
        contentValues.put(Columns.COLUMN_SHOWPOSITION, Integer.valueOf(pushMsg.showPosition));
        contentValues.put(Columns.COLUMN_STARTTIME, Long.valueOf(pushMsg.startTime));
        contentValues.put("endTime", Long.valueOf(pushMsg.endTime));
        contentValues.put("showStartTime", Long.valueOf(pushMsg.showStartTime));
        contentValues.put("showEndTime", Long.valueOf(pushMsg.showEndTime));
        contentValues.put("exts", pushMsg.exts);
        // The three flags are always written, so inserts set them explicitly and never fall back
        // on the column defaults.
        contentValues.put(Columns.COLUMN_ISSHOWED, Integer.valueOf(pushMsg.isShowed));
        contentValues.put(Columns.COLUMN_ISSCREENSHOWED, Integer.valueOf(pushMsg.isScreenShowed));
        contentValues.put(Columns.COLUMN_ISTOOLBARSHOWED, Integer.valueOf(pushMsg.isToolbarShowed));
        // the spare columns other1-other3 hold bizType, tbMsgId and tbMsgSource
        contentValues.put("other1", pushMsg.bizType);
        contentValues.put("other2", pushMsg.tbMsgId);
        contentValues.put("other3", pushMsg.tbMsgSource);
        contentValues.put("other4", pushMsg.other4);
        contentValues.put("other5", pushMsg.other5);
        return contentValues;
    }

    /**
     * Creates the helper once under the class lock. The context from the first call is kept, and
     * later context arguments are ignored.
     */
    public static PushMsgDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushMsgDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new PushMsgDbHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Applies the given columns to every row whose msgid matches; more than one row can match
     * because msgid has no unique constraint. Returns DB_SUCCESS if at least one row changed,
     * DB_FAILED if none matched, and DB_EXCEPTION if the update threw.
     */
    private int updateByMsgId(String msgId, ContentValues contentValues) {
        try {
            int update = getWritableDatabase().update(TABLE_NAME, contentValues, "msgid=?", new String[]{msgId});
            return update > 0 ? DB_SUCCESS : DB_FAILED;
        } catch (Exception e) {
            Logger2.error(e);
            return DB_EXCEPTION;
        }
    }

    /**
     * Inserts the list in one transaction, so all rows are committed or none are. The first insert
     * that returns -1 stops the loop before setTransactionSuccessful, and endTransaction then
     * rolls back the rows already inserted. An empty list returns DB_SUCCESS. The database is
     * opened before the try, so a failure there is thrown to the caller rather than returned as
     * DB_EXCEPTION.
     */
    public int insertAll(List<PushMsg> list) {
        int result = DB_SUCCESS;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            Iterator<PushMsg> it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (writableDatabase.insert(TABLE_NAME, null, toContentValues(it.next())) == -1) {
                        result = DB_FAILED;
                        break;
                    }
                } else {
                    writableDatabase.setTransactionSuccessful();
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            Logger2.error(e);
            return DB_EXCEPTION;
        } finally {
            try {
                // Runs on every path so the database never stays inside an open transaction. A
                // failure here is only logged, so the code already chosen is still returned.
                writableDatabase.endTransaction();
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    /**
     * Reads rows from the cursor's current position to its end, so a fresh cursor yields all rows
     * and an empty one yields an empty array. Columns are read by index, which assumes the column
     * order from onCreate. The cursor is not closed here; callers close it.
     */
    public SparseArray<PushMsg> parseCursor(Cursor cursor) {
        SparseArray<PushMsg> sparseArray = new SparseArray<>();
        while (true) {
            if (!cursor.moveToNext()) {
                break;
            }
            PushMsg pushMsg = new PushMsg();
            pushMsg.msgId = cursor.getString(Columns.COLUMN_INDEX_MSGID);
            pushMsg.title = cursor.getString(Columns.COLUMN_INDEX_TITLE);
            pushMsg.summary = cursor.getString(Columns.COLUMN_INDEX_SUMMARY);
            pushMsg.targetLocation = cursor.getString(Columns.COLUMN_INDEX_TARGETLOCATION);
            pushMsg.imageUrl = cursor.getString(Columns.COLUMN_INDEX_IMAGEURL);
            pushMsg.msgType = cursor.getInt(Columns.COLUMN_INDEX_MSGTYPE);
            pushMsg.showStyle = cursor.getInt(Columns.COLUMN_INDEX_SHOWSTYLE);
            pushMsg.showPosition = cursor.getInt(Columns.COLUMN_INDEX_SHOWPOSITION);
            pushMsg.startTime = cursor.getLong(Columns.COLUMN_INDEX_STARTTIME);
            pushMsg.endTime = cursor.getLong(Columns.COLUMN_INDEX_ENDTIME);
            pushMsg.showStartTime = cursor.getLong(Columns.COLUMN_INDEX_SHOWSTARTTIME);
            pushMsg.showEndTime = cursor.getLong(Columns.COLUMN_INDEX_SHOWENDTIME);
            pushMsg.exts = cursor.getString(Columns.COLUMN_INDEX_EXTS);
            pushMsg.isShowed = cursor.getInt(Columns.COLUMN_INDEX_ISSHOWED);
            pushMsg.isScreenShowed = cursor.getInt(Columns.COLUMN_INDEX_ISSCREENSHOWED);
            pushMsg.isToolbarShowed = cursor.getInt(Columns.COLUMN_INDEX_ISTOOLBARSHOWED);
            pushMsg.bizType = cursor.getString(Columns.COLUMN_INDEX_OTHER1);
            pushMsg.tbMsgId = cursor.getString(Columns.COLUMN_INDEX_OTHER2);
            pushMsg.tbMsgSource = cursor.getString(Columns.COLUMN_INDEX_OTHER3);
            pushMsg.other4 = cursor.getString(Columns.COLUMN_INDEX_OTHER4);
            pushMsg.other5 = cursor.getString(Columns.COLUMN_INDEX_OTHER5);
            // Every row needs a msgid, because it is hashed for the key. Rows that share a msgid,
            // or msgids with the same hash, overwrite each other, and the last row read wins. For
            // example, msgid "42" is stored under key 1662.
            sparseArray.put(pushMsg.msgId.hashCode(), pushMsg);
        }
        return sparseArray;
    }

    public void deleteExpired() {
        try {
            // Removes rows whose showEndTime is earlier than now in seconds. At 12345678 ms the
            // cutoff is 12345, and a row ending exactly at 12345 is kept, which matches the >=
            // used by the queries.
            getWritableDatabase().execSQL("delete from " + TABLE_NAME + " where showEndTime< ?", new Object[]{String.valueOf(System.currentTimeMillis() / 1000)});
            Log.d(TAG, "deleteAllInvalidPushMsg");
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * A single insert outside any transaction. Because msgid is not unique, saving the same
     * message twice adds a second row, and parseCursor keeps only one of them per msgId.
     */
    public int insertPushMsg(PushMsg pushMsg) {
        try {
            return getWritableDatabase().insert(TABLE_NAME, null, toContentValues(pushMsg)) == -1 ? DB_FAILED : DB_SUCCESS;
        } catch (Exception e) {
            Logger2.error(e);
            return DB_EXCEPTION;
        }
    }

    /**
     * Returns every row whose showEndTime has not yet passed, whatever its start time or shown
     * flags, or null if the query threw. The seconds are bound as a string, but SQLite compares
     * them as numbers because showEndTime has INTEGER affinity.
     */
    public SparseArray<PushMsg> queryAll() {
        SparseArray<PushMsg> sparseArray;
        Cursor cursor = null;
        try {
            String nowSeconds = String.valueOf(System.currentTimeMillis() / 1000);
            cursor = getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " where showEndTime>= ?", new String[]{nowSeconds});
            sparseArray = parseCursor(cursor);
            Log.d(TAG, "queryAllPushMsg " + sparseArray.size());
            return sparseArray;
        } catch (Exception e) {
            Logger2.error(e);
            sparseArray = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, so the result is null.
        return sparseArray;
    }

    /**
     * Returns rows whose display window contains now, with both bounds inclusive, and whose
     * isShowed is still 0; returns null on error. Both bounds are checked against the same
     * nowSeconds value.
     */
    public SparseArray<PushMsg> queryValid() {
        SparseArray<PushMsg> sparseArray;
        Cursor cursor = null;
        try {
            String nowSeconds = String.valueOf(System.currentTimeMillis() / 1000);
            cursor = getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " where showStartTime<= ? and showEndTime>= ? and isShowed= ?", new String[]{nowSeconds, nowSeconds, "0"});
            sparseArray = parseCursor(cursor);
            Log.d(TAG, "queryAllValidPushMsg " + sparseArray.size());
            return sparseArray;
        } catch (Exception e) {
            Logger2.error(e);
            sparseArray = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sparseArray;
    }

    /**
     * Picks at most one row: inside the display window, isScreenShowed still 0, showPosition 2 or
     * 4, and the latest showStartTime. The array therefore holds zero or one entry, or is null on
     * error. Position 4 is also matched by queryValidToolbar.
     */
    public SparseArray<PushMsg> queryValidScreen() {
        SparseArray<PushMsg> sparseArray;
        Cursor cursor = null;
        try {
            String nowSeconds = String.valueOf(System.currentTimeMillis() / 1000);
            cursor = getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " where showStartTime<= ? and showEndTime>= ? and isScreenShowed= ? and (showPosition= '2' or showPosition= '4' )order by showStartTime desc limit 1", new String[]{nowSeconds, nowSeconds, "0"});
            sparseArray = parseCursor(cursor);
            Log.d(TAG, "queryAllValidScreenPushMessage " + sparseArray.size());
            return sparseArray;
        } catch (Exception e) {
            Logger2.error(e);
            sparseArray = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sparseArray;
    }

    /**
     * Same selection as queryValidScreen, but on isToolbarShowed and showPosition 3 or 4, again
     * limited to the single row with the latest showStartTime.
     */
    public SparseArray<PushMsg> queryValidToolbar() {
        SparseArray<PushMsg> sparseArray;
        Cursor cursor = null;
        try {
            String nowSeconds = String.valueOf(System.currentTimeMillis() / 1000);
            cursor = getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " where showStartTime<= ? and showEndTime>= ? and isToolbarShowed= ? and (showPosition= '3' or showPosition= '4' )order by showStartTime desc limit 1", new String[]{nowSeconds, nowSeconds, "0"});
            sparseArray = parseCursor(cursor);
            Log.d(TAG, "queryAllValidToolbarPushMsg " + sparseArray.size());
            return sparseArray;
        } catch (Exception e) {
            Logger2.error(e);
            sparseArray = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sparseArray;
    }

    /**
     * The int is written into the query as a quoted text literal to match the TEXT msgid column,
     * then looked up with the same string hash parseCursor uses. For example, 42 builds msgid='42'
     * and reads key 1662. Returns null if no row matches or the query threw, and applies no time
     * filter.
     */
    public PushMsg queryById(int msgId) {
        PushMsg pushMsg;
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " where msgid=" + ("'" + msgId + "'"), null);
            pushMsg = parseCursor(cursor).get(String.valueOf(msgId).hashCode());
            return pushMsg;
        } catch (Exception e) {
            Logger2.error(e);
            pushMsg = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pushMsg;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The column order here fixes the positions read through the Columns indexes, from
            // msgid at 0 to other5 at 20. The flag columns default to 0, the value the queries
            // treat as not yet shown.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + Columns.COLUMN_MSGID + " TEXT," + "title" + " TEXT," + "summary" + " TEXT," + Columns.COLUMN_TARGETLOCATION + " TEXT," + Columns.COLUMN_IMAGEURL + " TEXT," + Columns.COLUMN_MSGTYPE + " INTEGER," + Columns.COLUMN_SHOWSTYLE + " INTEGER," + Columns.COLUMN_SHOWPOSITION + " INTEGER," + Columns.COLUMN_STARTTIME + " INTEGER," + "endTime" + " INTEGER," + "showStartTime" + " INTEGER," + "showEndTime" + " INTEGER," + "exts" + " TEXT," + Columns.COLUMN_ISSHOWED + " INTEGER DEFAULT 0," + Columns.COLUMN_ISSCREENSHOWED + " INTEGER DEFAULT 0," + Columns.COLUMN_ISTOOLBARSHOWED + " INTEGER DEFAULT 0," + "other1" + " TEXT," + Columns.COLUMN_OTHER2 + " TEXT," + Columns.COLUMN_OTHER3 + " TEXT," + Columns.COLUMN_OTHER4 + " TEXT," + Columns.COLUMN_OTHER5 + " TEXT)");
            Log.d(TAG, "onCreate");
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Overwrites every column of the matching rows with the object's values, flags included, so a
     * PushMsg carrying old flags resets them. Returns DB_FAILED when no row has its msgId.
     */
    public int updatePushMsg(PushMsg pushMsg) {
        try {
            return getWritableDatabase().update(TABLE_NAME, toContentValues(pushMsg), "msgid=?", new String[]{pushMsg.msgId}) <= 0 ? DB_FAILED : DB_SUCCESS;
        } catch (Exception e) {
            Logger2.error(e);
            return DB_EXCEPTION;
        }
    }

    /**
     * Raising DB_VERSION calls this, and it leaves the existing table unchanged, so any schema
     * change also needs statements here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Changes only isScreenShowed; setting it back to 0 makes the row eligible for
     * queryValidScreen again.
     */
    public int setScreenShowed(String msgId, int showed) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.COLUMN_ISSCREENSHOWED, Integer.valueOf(showed));
        return updateByMsgId(msgId, contentValues);
    }

    /**
     * Changes only isShowed, the flag that queryValid filters on.
     */
    public int setShowed(String msgId, int showed) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.COLUMN_ISSHOWED, Integer.valueOf(showed));
        return updateByMsgId(msgId, contentValues);
    }

    /**
     * Changes only isToolbarShowed, the flag that queryValidToolbar filters on.
     */
    public int setToolbarShowed(String msgId, int showed) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.COLUMN_ISTOOLBARSHOWED, Integer.valueOf(showed));
        return updateByMsgId(msgId, contentValues);
    }

    /**
     * Each index must equal the column's place in onCreate's CREATE TABLE, because parseCursor
     * reads select * results by position.
     */
    public static class Columns {
        public static final String COLUMN_ENDTIME = "endTime";
        public static final String COLUMN_EXTS = "exts";
        public static final String COLUMN_IMAGEURL = "imageUrl";
        public static final int COLUMN_INDEX_ENDTIME = 9;
        public static final int COLUMN_INDEX_EXTS = 12;
        public static final int COLUMN_INDEX_IMAGEURL = 4;
        public static final int COLUMN_INDEX_ISSCREENSHOWED = 14;
        public static final int COLUMN_INDEX_ISSHOWED = 13;
        public static final int COLUMN_INDEX_ISTOOLBARSHOWED = 15;
        public static final int COLUMN_INDEX_MSGID = 0;
        public static final int COLUMN_INDEX_MSGTYPE = 5;
        public static final int COLUMN_INDEX_OTHER1 = 16;
        public static final int COLUMN_INDEX_OTHER2 = 17;
        public static final int COLUMN_INDEX_OTHER3 = 18;
        public static final int COLUMN_INDEX_OTHER4 = 19;
        public static final int COLUMN_INDEX_OTHER5 = 20;
        public static final int COLUMN_INDEX_SHOWENDTIME = 11;
        public static final int COLUMN_INDEX_SHOWPOSITION = 7;
        public static final int COLUMN_INDEX_SHOWSTARTTIME = 10;
        public static final int COLUMN_INDEX_SHOWSTYLE = 6;
        public static final int COLUMN_INDEX_STARTTIME = 8;
        public static final int COLUMN_INDEX_SUMMARY = 2;
        public static final int COLUMN_INDEX_TARGETLOCATION = 3;
        public static final int COLUMN_INDEX_TITLE = 1;
        public static final String COLUMN_ISSCREENSHOWED = "isScreenShowed";
        public static final String COLUMN_ISSHOWED = "isShowed";
        public static final String COLUMN_ISTOOLBARSHOWED = "isToolbarShowed";
        public static final String COLUMN_MSGID = "msgid";
        public static final String COLUMN_MSGTYPE = "msgType";
        public static final String COLUMN_OTHER1 = "other1";
        public static final String COLUMN_OTHER2 = "other2";
        public static final String COLUMN_OTHER3 = "other3";
        public static final String COLUMN_OTHER4 = "other4";
        public static final String COLUMN_OTHER5 = "other5";
        public static final String COLUMN_SHOWENDTIME = "showEndTime";
        public static final String COLUMN_SHOWPOSITION = "showPosition";
        public static final String COLUMN_SHOWSTARTTIME = "showStartTime";
        public static final String COLUMN_SHOWSTYLE = "showStyle";
        public static final String COLUMN_STARTTIME = "startTime";
        public static final String COLUMN_SUMMARY = "summary";
        public static final String COLUMN_TARGETLOCATION = "targetLocation";
        public static final String COLUMN_TITLE = "title";
    }
}
