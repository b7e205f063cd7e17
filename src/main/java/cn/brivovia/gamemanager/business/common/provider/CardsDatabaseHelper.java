/*
 * Holds the create statements for the app_info and message-center tables and writes the app_info
 * record. saveAppInfo builds column values from an NGAppInfo, reuses the _id of an existing row so
 * the write overwrites it, commits the replace in a transaction and notifies observers of the
 * app_info content URI. The database comes from ProviderDbHelper.getInstance(), the same call the
 * content provider makes.
 */
package cn.brivovia.gamemanager.business.common.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.SqliteHelper;
import app.prefs2.SdkEnvironment;
import app.provider.ProviderDbHelper;
import cn.brivovia.gamemanager.business.common.provider.pojo.NGAppInfo;
import log.Logger2;

public final class CardsDatabaseHelper extends SqliteHelper {

    private CardsDatabaseHelper() {
        super(ProviderDbHelper.getInstance());
    }

    public static final String CREATE_APP_INFO_SQL = "CREATE TABLE IF NOT EXISTS "
            + CardsContract.AppInfoColumns.TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", " + CardsContract.AppInfoColumns.COLUMN_APP_VERSION_NAME + " TEXT"
            + ", " + CardsContract.AppInfoColumns.COLUMN_APP_VERSION_CODE + " TEXT"
            + ", " + CardsContract.AppInfoColumns.COLUMN_AFU_VERSION_NAME + " TEXT"
            + ", " + CardsContract.AppInfoColumns.COLUMN_AFU_VERSION_CODE + " TEXT"
            + ")";

    /**
     * The key is the primary key with ON CONFLICT REPLACE, so inserting an existing key overwrites
     * that row instead of failing.
     */
    public static final String CREATE_MSG_CENTER_SQL = "CREATE TABLE IF NOT EXISTS "
            + CardsContract.MsgCenterColumns.TABLE_NAME
            + "(" + CardsContract.MsgCenterColumns.COLUMN_KEY + " TEXT PRIMARY KEY ON CONFLICT REPLACE"
            + ", " + CardsContract.MsgCenterColumns.COLUMN_VALUE + " TEXT"
            + ", " + CardsContract.MsgCenterColumns.COLUMN_DESC + " TEXT"
            + ", " + CardsContract.MsgCenterColumns.COLUMN_TIME + " INTEGER"
            + ")";

    /**
     * Null input returns false without touching the database; any exception is logged and gives
     * false, and one thrown before the transaction is marked successful rolls it back.
     */
    public boolean saveAppInfo(NGAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }

        // Serializes saves within the process, so reading the existing _id and the replace are not
        // interleaved with another save.
        synchronized (NGAppInfo.class) {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = null;
            try {
                ContentValues values = new ContentValues();
                values.put(CardsContract.AppInfoColumns.COLUMN_APP_VERSION_NAME, appInfo.getAppVersionName());
                values.put(CardsContract.AppInfoColumns.COLUMN_APP_VERSION_CODE, appInfo.getAppVersionCode());
                values.put(CardsContract.AppInfoColumns.COLUMN_AFU_VERSION_NAME, appInfo.getAfuVersionName());
                values.put(CardsContract.AppInfoColumns.COLUMN_AFU_VERSION_CODE, appInfo.getAfuVersionCode());

                cursor = db.query(CardsContract.AppInfoColumns.TABLE_NAME, null, null, null, null, null, null);
                db.beginTransaction();
                // Reusing the first row's _id makes replace overwrite it: with a row of _id 3 the
                // values get _id 3 and the table still holds one row; with an empty table no _id
                // is set and a new row is inserted.
                if (cursor != null && cursor.moveToFirst()) {
                    values.put(CardsContract.AppInfoColumns._ID, cursor.getInt(cursor.getColumnIndex(CardsContract.AppInfoColumns._ID)));
                }
                db.replace(CardsContract.AppInfoColumns.TABLE_NAME, null, values);
                db.setTransactionSuccessful();
                SdkEnvironment.getInstance().getApplication().getContentResolver().notifyChange(CardsContract.AppInfoColumns.CONTENT_URI, null);
                return true;
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                // The inTransaction check covers a failure before beginTransaction; errors while
                // ending or closing are logged, not thrown.
                try {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }

        return false;
    }
}
