/*
 * Singleton SQLite helper for a two-table database: app_info records version names and codes, and
 * app_sdk_msg_center is a key-value message store. onCreate makes both tables; onUpgrade adds the
 * message table to databases created at version 1. The instance is built from SdkEnvironment's
 * application context when InstanceHolder is first used.
 */
package app.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import database.BaseDbHelper;
import app.prefs2.SdkEnvironment;

/**
 * DB Helper
 */
public final class ProviderDbHelper extends BaseDbHelper {
    private static final String DATABASE_NAME = "brivovia_content_provider.db";

    /**
     * Raising this number triggers onUpgrade, whose table creation runs only when the target
     * equals this constant.
     */
    private static final int DATABASE_VERSION = 2;

    private Context context;

    public static ProviderDbHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProviderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    /**
     * 应用安装的表
     */
    private void createAppInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "app_version_name TEXT, " +
                "app_version_code TEXT, " +
                "afu_version_name TEXT, " +
                "afu_version_code TEXT)"
        );
    }

    /**
     * 消息中心的表
     */
    private void createMsgCenterTable(SQLiteDatabase db) {
        // ON CONFLICT REPLACE makes inserting an existing key overwrite that row, so each key
        // holds at most one value.
        String sql = "CREATE TABLE IF NOT EXISTS app_sdk_msg_center(key TEXT PRIMARY KEY ON CONFLICT REPLACE, val TEXT, desc TEXT, timeStamp INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAppInfoTable(db);
        createMsgCenterTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 2 adds the message center table
        if (DATABASE_VERSION == newVersion) {
            // IF NOT EXISTS makes this harmless on a database that already has the table. Upgrades
            // to any other target version create nothing.
            createMsgCenterTable(db);
        }
    }

    public static class InstanceHolder {
        /**
         * The held context is the application from SdkEnvironment, which is why the static-field
         * leak warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        public static ProviderDbHelper INSTANCE = new ProviderDbHelper(SdkEnvironment.getInstance().getApplication());

        private InstanceHolder() {
        }
    }
}
