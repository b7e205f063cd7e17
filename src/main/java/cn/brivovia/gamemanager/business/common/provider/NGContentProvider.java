/*
 * Exposes the app_info and message-center tables to other components through a content provider. A
 * UriMatcher maps each URI to a table name, and an unmatched URI leads to a null result or a zero
 * count. Message-center reads and deletes are keyed on the path segment after the table name,
 * while app_info queries pass the caller's selection through. All writes go through the database
 * helper obtained in onCreate, and only insert notifies observers, using the URI it was given.
 */
package cn.brivovia.gamemanager.business.common.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs2.SdkEnvironment;
import app.provider.ProviderDbHelper;

public class NGContentProvider extends BaseContentProvider {

    private ProviderDbHelper dbHelper;

    private static final int CODE_APP_INFO = 1;
    private static final int CODE_MSG_CENTER = 2;

    /**
     * The bare message-center path and the path with one more segment share one code, so the code
     * alone cannot tell a single-key request; the methods check the segment count themselves.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(CardsContract.AUTHORITY, "app_info", CODE_APP_INFO);
        URI_MATCHER.addURI(CardsContract.AUTHORITY, "app_sdk_msg_center", CODE_MSG_CENTER);
        // 单条消息查询
        URI_MATCHER.addURI(CardsContract.AUTHORITY, "app_sdk_msg_center/*", CODE_MSG_CENTER);
    }

    /**
     * Returns null for any URI the matcher does not know, which the callers treat as an
     * unsupported table.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        if (URI_MATCHER.match(uri) == CODE_APP_INFO) {
            tableName = CardsContract.AppInfoColumns.TABLE_NAME;
        } else if (URI_MATCHER.match(uri) == CODE_MSG_CENTER) {
            tableName = CardsContract.MsgCenterColumns.TABLE_NAME;
        }
        return tableName;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;
        String tableName = getTableName(uri);
        // Only message-center rows can be deleted, and only one key at a time. The key is the path
        // segment after the table name, and the caller's selection is ignored. Deletes on app_info
        // always return 0.
        if (CardsContract.MsgCenterColumns.TABLE_NAME.equals(tableName)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // For .../app_sdk_msg_center/abc the segments are app_sdk_msg_center and abc, so topic
            // is abc; the bare table path has one segment, gives a null topic and deletes nothing.
            String topic = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
            if (!TextUtils.isEmpty(topic)) {
                deleteCount = db.delete(tableName, "key=?", new String[]{topic});
            }
        }
        return deleteCount;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Message-center inserts replace a row with the same key; app_info inserts always add a
        // new row, unlike saveAppInfo, which overwrites the existing one.
        if (CardsContract.MsgCenterColumns.TABLE_NAME.equals(tableName)) {
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db.insert(tableName, null, values);
        }

        SdkEnvironment.getInstance().getApplication().getContentResolver().notifyChange(uri, null);
        // Returns the request URI itself, not a URI naming the new row.
        return uri;
    }

    /**
     * Every data method reads dbHelper, so they rely on this having run first.
     */
    @Override
    public boolean onCreate() {
        this.dbHelper = ProviderDbHelper.getInstance();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // For message-center queries the caller's selection and selectionArgs are ignored. Rows
        // are matched on key = the segment after the table name; without one the cursor is null.
        if (CardsContract.MsgCenterColumns.TABLE_NAME.equals(tableName)) {
            String topic = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
            if (!TextUtils.isEmpty(topic)) {
                cursor = db.query(tableName, projection, "key=?", new String[]{topic}, null, null, sortOrder);
            }
        } else {
            cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Only the message-center table is updated, with the caller's selection as given; app_info
        // updates return 0, and no change is notified for either table.
        String tableName = getTableName(uri);
        int updateCount = 0;
        if (CardsContract.MsgCenterColumns.TABLE_NAME.equals(tableName)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            values.get(CardsContract.MsgCenterColumns.COLUMN_KEY);
            updateCount = db.update(tableName, values, selection, selectionArgs);
        }
        return updateCount;
    }
}
