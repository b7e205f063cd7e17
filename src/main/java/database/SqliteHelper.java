package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of a DAO: the tables it reads and writes live in the database of the given helper.
 */
public abstract class SqliteHelper {

    private final SQLiteOpenHelper mHelper;

    protected SqliteHelper(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public SQLiteDatabase getReadableDatabase() {
        return mHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }
}
