/*
 * Defines an abstract SQLiteOpenHelper base that builds CREATE TABLE statements from a columns
 * class by reflection and logs, instead of propagating, exceptions raised on a schema downgrade.
 * createTable is for subclasses to call, with the open database, when they set up their tables.
 */
package com.calvitia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Field;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    // Builds the table from the public static ColumnDef fields of the given class.
    public void createTable(SQLiteDatabase database, String tableName, Class<? extends ProviderContract.CommonColumns> columnsClass) throws IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        sb.append("id INTEGER primary key autoincrement, ");
        // getFields returns public fields, including inherited ones, so columns declared in a
        // superinterface or superclass are picked up too.
        Field[] fields = columnsClass.getFields();
        for (Field field : fields) {
            Class<?> type = field.getType();
            // Only fields declared exactly as ColumnDef count, and get(null) needs them
            // static.
            if (ProviderContract.ColumnDef.class == type) {
                ProviderContract.ColumnDef columnDefinition = (ProviderContract.ColumnDef) field.get(null);
                // Null fields are skipped. For example, one ColumnDef with definition "name TEXT"
                // yields "...(id INTEGER primary key autoincrement, name TEXT, create_at ...,
                // update_at ...)".
                if (columnDefinition != null) {
                    sb.append(columnDefinition.definition).append(", ");
                }
            }
        }
        // Each table ends with two timestamp columns; every field fragment above is followed by ",
        // ", and update_at closes the list.
        sb.append("create_at").append(" TIMESTAMP DEFAULT CURRENT_TIMESTAMP, ");
        sb.append("update_at").append(" TIMESTAMP DEFAULT CURRENT_TIMESTAMP").append(")");
        String sql = sb.toString();
        AppLogger.d("database create if not exists table [" + tableName + "] -> " + sql);
        database.execSQL(sql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper downgrade throws, so catching it here lets opening continue
        // with only a warning logged.
        try {
            super.onDowngrade(database, oldVersion, newVersion);
        } catch (Exception e) {
            AppLogger.w("database downgrade: " + oldVersion + " -> " + newVersion, e);
        }
    }
}
