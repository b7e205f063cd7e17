/*
 * Manages the SQLite file data.db at schema version 8, which holds the packages, permissions, user
 * and keystore tables. Table columns come from the public Column fields of the DatabaseTables
 * classes through createTable, which both onCreate and onUpgrade use. A fresh database therefore
 * gets every current column at once, while an older one is brought forward step by step. Downgrade
 * and foreign-key setup failures are logged rather than thrown.
 */
package com.calvitia.sdk.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Field;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;
    private static final int VERSION_5 = 5;
    private static final int VERSION_6 = 6;
    private static final int VERSION_7 = 7;
    private static final int VERSION_8 = 8;

    public DatabaseHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade with the stored version, so
        // each bump needs a matching step there.
        super(context, "data.db", null, VERSION_8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four tables are created in one transaction; if any createTable throws, the exception
        // is logged and endTransaction without setTransactionSuccessful rolls every table back.
        db.beginTransaction();
        try {
            createTable(db, "packages", DatabaseTables.PackagesTable.class);
            createTable(db, "permissions", DatabaseTables.PermissionsTable.class);
            createTable(db, "user", DatabaseTables.UserTable.class);
            createTable(db, "keystore", DatabaseTables.KeystoreTable.class);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.e(e);
        } finally {
            db.endTransaction();
        }
    }

    // Builds the columns from the static column fields of the table class.
    private void createTable(SQLiteDatabase db, String tableName, Class<? extends DatabaseTables.Table> type) throws IllegalAccessException {
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName);
        builder.append("(id INTEGER primary key autoincrement, ");
        // Only public fields declared exactly as Column are used, read with get(null), and a null
        // value is skipped. Each definition is followed by a comma because the timestamp columns
        // always close the list, e.g. one column 'name TEXT' gives '(id INTEGER primary key
        // autoincrement, name TEXT, create_at ..., update_at ...)'.
        for (Field field : type.getFields()) {
            Class<?> fieldType = field.getType();
            if (DatabaseTables.Column.class == fieldType) {
                DatabaseTables.Column description = (DatabaseTables.Column) field.get(null);
                if (description != null) {
                    builder.append(description.definition);
                    builder.append(", ");
                }
            }
        }
        builder.append("create_at");
        builder.append(" TIMESTAMP DEFAULT CURRENT_TIMESTAMP, ");
        builder.append("update_at");
        builder.append(" TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        String sql = builder.toString();
        AppLogger.d("database create if not exists table [" + tableName + "] -> " + sql);
        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            AppLogger.d("database upgrade: %d -> %d", oldVersion, newVersion);
            // Steps are cumulative and run in order, so a database at version 4 runs the steps for
            // 5 through 8: it creates permissions, adds both version-6 package columns, then
            // creates user and keystore.
            if (oldVersion < VERSION_2) {
                db.execSQL("ALTER TABLE packages ADD COLUMN " + DatabaseTables.PackagesTable.addedInVersion2.definition);
            }
            if (oldVersion < VERSION_3) {
                db.execSQL("ALTER TABLE packages ADD COLUMN " + DatabaseTables.PackagesTable.addedInVersion3.definition);
            }
            if (oldVersion < VERSION_4) {
                db.execSQL("ALTER TABLE packages ADD COLUMN " + DatabaseTables.PackagesTable.addedInVersion4.definition);
            }
            if (oldVersion < VERSION_5) {
                createTable(db, "permissions", DatabaseTables.PermissionsTable.class);
            }
            if (oldVersion < VERSION_6) {
                db.execSQL("ALTER TABLE packages ADD COLUMN " + DatabaseTables.PackagesTable.firstAddedInVersion6.definition);
                db.execSQL("ALTER TABLE packages ADD COLUMN " + DatabaseTables.PackagesTable.secondAddedInVersion6.definition);
            }
            if (oldVersion < VERSION_7) {
                createTable(db, "user", DatabaseTables.UserTable.class);
            }
            if (oldVersion < VERSION_8) {
                createTable(db, "keystore", DatabaseTables.KeystoreTable.class);
            }
        } catch (Exception e) {
            // A failing step is logged and every later step is skipped; the exception is not
            // rethrown, so opening the database does not fail here.
            AppLogger.e("database upgrade failure: %d -> %d", oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The default SQLiteOpenHelper downgrade throws; catching it logs a warning so a file
            // from a newer version opens instead of failing.
            super.onDowngrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            // SQLite sets foreign-key enforcement per connection, so it is applied on every open,
            // but only to writable databases.
            if (!db.isReadOnly()) {
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }
}
