package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.accountsdk.base.db.sqlite.TableDao;

/**
 * The database of a set of TableDaos. A dao's table is made, or given the columns its class has
 * gained, the first time the database is used after the dao registered.
 */
public class DbConfig extends SQLiteOpenHelper {

    private final List<TableDao<?>> pending = new ArrayList<>();

    public DbConfig(Context context, String dbPath, int version) {
        super(context, dbPath, null, version);
    }

    public void register(TableDao<?> dao) {
        synchronized (pending) {
            pending.add(dao);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        List<TableDao<?>> daos;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return db;
            }
            daos = new ArrayList<>(pending);
            pending.clear();
        }
        for (TableDao<?> dao : daos) {
            if (hasTable(db, dao.getTableName())) {
                dao.syncColumns();
            } else {
                db.execSQL(dao.getCreateTableSql());
            }
        }
        return db;
    }

    private static boolean hasTable(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public String[] getColumnNames(String table) {
        Cursor cursor = getDatabase().rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            String[] names = new String[cursor.getCount()];
            int index = cursor.getColumnIndex("name");
            for (int i = 0; cursor.moveToNext(); i++) {
                names[i] = cursor.getString(index);
            }
            return names;
        } finally {
            cursor.close();
        }
    }

    public boolean addColumn(String table, String columnDefinition) {
        try {
            getDatabase().execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnDefinition);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean insert(String table, ContentValues values) {
        return getDatabase().insert(table, null, values) != -1;
    }

    /**
     * True when a row was changed.
     */
    public boolean update(String table, String whereClause, String[] whereArgs, ContentValues values) {
        return getDatabase().update(table, values, whereClause, whereArgs) > 0;
    }

    public boolean updateWithArgs(String table, String whereClause, String[] whereArgs, ContentValues values) {
        return update(table, whereClause, whereArgs, values);
    }

    /**
     * @return how many rows were removed
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    public Cursor queryWithArgs(String sql, String[] args) {
        return getDatabase().rawQuery(sql, args);
    }
}
