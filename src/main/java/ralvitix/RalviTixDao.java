/*
 * Stores log strings in one SQLite table, encrypting each payload on the way in and decrypting it
 * on the way out. Rows carry a priority and an insert time. fetch reads rows older than a cutoff
 * at one priority, newest id first, through the generic query method. remove, limitSize and
 * evictOldest delete rows by id list or by age. The synchronized store methods share the one
 * database handle, which a constructor or open sets and close clears. Failures are logged and
 * reported through onError with one of the code constants instead of being thrown.
 */
package ralvitix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uw.Logger;

public class RalviTixDao implements RalviTixStore {

    public static final String DATABASE_NAME = "ralvitix_stat_default.db";

    public static final int DATABASE_VERSION = 1;

    public static final String DEFAULT_TABLE_NAME = "stat";

    public static final String EMPTY = "";

    public static final String COLUMN_DATA = "data";

    public static final String COLUMN_PRIORITY = "priority";

    public static final String COLUMN_INSERT_TIME = "insert_time";

    public static final String COLUMN_EXTEND1 = "extend1";

    public static final String COLUMN_EXTEND2 = "extend2";

    /**
     * Codes passed to onError; each names the operation that failed or that trimmed rows.
     */
    public static final int READ_FAILED = 1;

    public static final int INSERT_FAILED = 2;

    public static final int SIZE_LIMITED = 3;

    public static final int DELETE_FAILED = 4;

    public static final int REMOVE_EXPIRED = 5;

    public static final int BATCH_INSERT_FAILED = 6;

    /**
     * This column order fixes the cursor indexes 0 to 5 that query reads, so reordering or
     * inserting columns also means updating query.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s ("
            + "_id integer primary key AUTOINCREMENT,"
            + "data blob,"
            + "priority int,"
            + "insert_time long,"
            + "extend1 int,"
            + "extend2 text)";

    private static final String TAG = "DefaultRalviTixDao";

    public static final Logger log = Logger.getLogger(RalviTixDao.class.getName());

    /**
     * Set to null by close, after which getCount returns 0.
     */
    public SQLiteDatabase database;

    /**
     * Replaced only by a non-empty table name given to a constructor.
     */
    public String tableName = DEFAULT_TABLE_NAME;

    public RalviTixDao(Context context) {
        open(context, DATABASE_NAME, EMPTY);
    }

    public RalviTixDao(Context context, String dbName, String tableName) {
        open(context, dbName, tableName);
    }

    public RalviTixDao(SQLiteDatabase database) {
        this(database, EMPTY);
    }

    public RalviTixDao(SQLiteDatabase database, String tableName) {
        this.database = database;
        if (tableName != null && !tableName.isEmpty()) {
            this.tableName = tableName;
        }
    }

    @Override
    public synchronized void add(long insertTime, int priority, String data) {
        insertStat(insertTime, priority, data);
    }

    @Override
    public synchronized void close() {
        // Clearing the handle makes getCount report 0 afterwards; an error while closing is only
        // printed.
        try {
            database.close();
            database = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // Null or empty input yields an empty array without calling the cipher.
        return data == null || data.length == 0 ? new byte[0] : vw.CryptoUtils.decrypt(data,
                EMPTY);
    }

    @Override
    public synchronized Map<Integer, String> fetch(long until, int priority) {
        // Integer.MAX_VALUE as the limit means there is no practical row cap.
        return fetch(until, priority, Integer.MAX_VALUE);
    }

    @Override
    public synchronized int getCount() {
        // Stays 0 when the database is closed or the count query fails.
        int count = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(*) from " + tableName, null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception ase) {
                log.error(ase);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Removes the rows above maxCountLimit, taking lower priorities first. Priorities sort
     * ascending, so low (1) is drained before high (2). For example, 120 rows with a limit of 100
     * ask for 20 rows; if low yields 15 ids, high is asked for the remaining 5.
     */
    public int evictOldest(int maxCountLimit) {
        int evictCount = 0;
        // 检查大小
        int total = getCount();
        int deleted = total - maxCountLimit;
        if (deleted > 0) {
            List<Integer> removal = new ArrayList<>();

            int[] priorities = StatPriority.getPriorities();
            Arrays.sort(priorities);
            for (int p : priorities) {
                List<Integer> ids = queryIds(p, deleted);
                if (ids != null && !ids.isEmpty()) {
                    // Tracks how many rows are still needed from the next priority.
                    deleted -= ids.size();
                    removal.addAll(ids);
                }

                // 本类删完
                if (deleted <= 0) {
                    break;
                }
            }

            // 执行删除
            evictCount = remove(removal);
        }
        return evictCount;
    }

    /**
     * Deletes the excess over maxCountLimit regardless of priority, because a negative priority
     * makes queryIds drop its priority filter.
     */
    public int trimExcess(int maxCountLimit) {
        int deleteCount = 0;
        int total = getCount();
        int deleted = total - maxCountLimit;
        if (deleted > 0) {
            Collection<Integer> ids = queryIds(-1, deleted);
            deleteCount = remove(ids);
        }
        return deleteCount;
    }

    @Override
    public synchronized int limitSize(int maxCountLimit) {
        int deletedCount = trimExcess(maxCountLimit);
        if (deletedCount > 0) {
            onError(SIZE_LIMITED);
        }
        return deletedCount;
    }

    @Override
    public synchronized int remove(Collection<Integer> ids) {
        int deletedCount = 0;
        if (ids != null && !ids.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append('(');
            for (Integer id : ids) {
                if (id != null) {
                    builder.append(id.intValue()).append(',');
                }
            }
            // delete last ','
            builder.deleteCharAt(builder.length() - 1);
            builder.append(')');
            deletedCount = deleteByIds(builder.toString());
        }
        return deletedCount;
    }

    @Override
    public synchronized int remove(long until) {
        int result = deleteBefore(until);
        if (result > 0) {
            onError(REMOVE_EXPIRED);
        }
        return result;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return data == null || data.length == 0 ? new byte[0] : vw.CryptoUtils.encrypt(data,
                EMPTY);
    }

    @Override
    public synchronized Map<Integer, String> fetch(long until, int priority, int limits) {
        // A negative limit means unlimited.
        if (limits < 0) {
            limits = Integer.MAX_VALUE;
        }

        // Rows arrive newest id first, but the returned HashMap keeps no order.
        List<RalviTixEntry> entries = queryByTimeAndPriority(until, priority, limits);
        Map<Integer, String> dataMap = new HashMap<>();

        if (entries != null && !entries.isEmpty()) {
            int size = entries.size();
            dataMap = new HashMap<>(size);
            // The check i < limits repeats the SQL limit as a guard.
            for (int i = 0; i < size && i < limits; i++) {
                byte[] data = decrypt(entries.get(i).data);
                if (data != null) {
                    // Bytes become text with the platform default charset, matching the getBytes
                    // calls in the insert paths.
                    String metricsLog = new String(data);
                    dataMap.put(Integer.valueOf(entries.get(i).id), metricsLog);
                }
            }
        }
        return dataMap;
    }

    @Override
    public synchronized void add(long now, int priority, Collection<String> data) {
        insertBatch(now, priority, data);
    }

    private long insertStat(long now, int priority, String data) {
        long result = -1;
        // Id 0 is a placeholder; the table's autoincrement assigns the real id.
        RalviTixEntry entry = new RalviTixEntry(0, encrypt(data.getBytes()), priority, now);
        try {

            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA, entry.data);
            values.put(COLUMN_PRIORITY, entry.priority);
            values.put(COLUMN_INSERT_TIME, entry.insertTime);
            values.put(COLUMN_EXTEND1, entry.extend1);
            values.put(COLUMN_EXTEND2, entry.extend2);

            // insert returns the new row id, or -1 if the row was not written.
            result = database.insert(tableName, null, values);
            log.debug("Stat# result: " + result);
        } catch (Exception e) {
            log.error(e);
            onError(INSERT_FAILED);
        }
        return result;
    }

    /**
     * Inserts all strings in one transaction so the batch is committed together. If any step
     * throws before setTransactionSuccessful, endTransaction rolls every row back.
     */
    private long insertBatch(long now, int priority, Collection<String> data) {
        long entries = -1;
        try {
            database.beginTransaction();

            for (String log : data) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_DATA, encrypt(log.getBytes()));
                values.put(COLUMN_PRIORITY, priority);
                values.put(COLUMN_INSERT_TIME, now);
                values.put(COLUMN_EXTEND1, EMPTY);
                values.put(COLUMN_EXTEND2, EMPTY);

                database.insert(tableName, null, values);
            }

            database.setTransactionSuccessful();
            // Counts the input strings; the per-row results of insert are not checked here.
            entries = data.size();
            log.debug("Stat# result: " + entries);
        } catch (Exception e) {
            log.error(e);
            onError(INSERT_FAILED);
        } finally {
            try {
                // Always ends the transaction, committing or rolling back. An error at this point
                // is reported as BATCH_INSERT_FAILED.
                database.endTransaction();
            } catch (Throwable t) {
                log.error(t);
                onError(BATCH_INSERT_FAILED);
            }
        }
        return entries;
    }

    /**
     * Returns up to limits ids for one priority, or from all rows when priority is negative. It
     * returns null, not an empty list, when nothing matches or the query fails.
     */
    private List<Integer> queryIds(int priority, int limits) {
        List<Integer> ids = null;
        Cursor cursor = null;
        try {
            String sql = priority >= 0
                         ? String.format("select %s from %s where %s = %d order by %s asc limit %d",
                    EMPTY, tableName, COLUMN_PRIORITY, priority, EMPTY, limits)
                         : String.format("select %s from %s order by %s asc limit %d", EMPTY,
                    tableName, EMPTY, limits);

            if (log.isDebugEnabled()) {
                log.debug(TAG, "Collect sql : " + sql);
            }

            cursor = database.rawQuery(sql, null);

            // 防止此表为空
            if (cursor != null && cursor.moveToFirst()) {
                ids = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    ids.add(id);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ase) {
            log.error(ase);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Reads every row inserted before insertTime, newest id first, with no limit.
     */
    private List<RalviTixEntry> queryBefore(long insertTime) {
        String selection = COLUMN_INSERT_TIME + "<?";
        String[] selectionArgs = {String.valueOf(insertTime)};
        String groupBy = null;
        String having = null;
        String orderBy = "_id DESC";
        String limit = null;
        return query(selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Used by fetch. The cutoff and the priority are bound as selection arguments rather than
     * concatenated into the SQL.
     */
    public List<RalviTixEntry> queryByTimeAndPriority(long insertTime, int priority, int max) {
        String selection = COLUMN_INSERT_TIME + "<? AND " + COLUMN_PRIORITY + "=?";
        String[] selectionArgs = {String.valueOf(insertTime), String.valueOf(priority)};
        String groupBy = null;
        String having = null;
        String orderBy = "_id DESC";
        String limit = String.valueOf(max);
        return query(selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Reads all rows of one priority, newest id first, with no limit.
     */
    private List<RalviTixEntry> queryByPriority(int priority) {
        String selection = COLUMN_PRIORITY + "=?";
        String[] selectionArgs = {String.valueOf(priority)};
        String groupBy = null;
        String having = null;
        String orderBy = "_id DESC";
        String limit = null;
        return query(selection, selectionArgs, groupBy, having, orderBy, limit);

    }

    private void open(Context context, String dbName, final String tableName) {
        // Rejects a null context or an empty database name with IllegalArgumentException.
        if (context == null || TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("parameter error.");
        }
        // The table name must be set before the helper opens the database, because onCreate
        // formats CREATE_TABLE_SQL with it.
        if (tableName != null && !tableName.isEmpty()) {
            this.tableName = tableName;
        }

        // getWritableDatabase creates the file on first use, which is the only time onCreate runs;
        // version 1 defines no upgrade steps.
        database = new SQLiteOpenHelper(context, dbName, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(String.format(CREATE_TABLE_SQL, RalviTixDao.this.tableName));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        }.getWritableDatabase();
    }

    private int deleteBefore(long insertTime) {
        int result = -1;
        try {
            result = database.delete(tableName, COLUMN_INSERT_TIME + "<" + insertTime, null);
            log.debug("Stat# result:%d, expired:%d ", result, insertTime);
        } catch (Exception dex) {
            log.error(dex);
            result = -1;
            onError(DELETE_FAILED);
        }
        return result;
    }

    /**
     * Returns the number of deleted rows, or -1 after reporting DELETE_FAILED.
     */
    private int deleteByIds(String in) {
        int result = -1;
        try {
            result = database.delete(tableName, EMPTY + in, null);
            log.debug("Stat# result:%d, ids:%s ", result, in);
        } catch (Exception dex) {
            log.error(dex);
            result = -1;
            onError(DELETE_FAILED);
        }
        return result;
    }

    /**
     * Never returns null. On a read error it logs, reports READ_FAILED and returns the rows read
     * so far.
     */
    public List<RalviTixEntry> query(String selection, String[] selectionArgs, String groupBy,
                                  String having, String orderBy, String limit) {
        List<RalviTixEntry> entries = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection returns all columns in table order, which the index reads below
            // depend on.
            cursor = database.query(tableName, null, selection, selectionArgs, groupBy, having,
                    orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int priority = cursor.getInt(2);
                    long insertTime = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);
                    RalviTixEntry entry = new RalviTixEntry(id, data, priority, insertTime, extend1,
                            extend2);
                    entries.add(entry);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ase) {
            log.error(ase);
            onError(READ_FAILED);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    // Error hook; does nothing by default.
    public void onError(int code) {
    }
}
