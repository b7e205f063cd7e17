/*
 * Lazily built singleton database helper for the message store: onCreate creates the message_list
 * table, and onUpgrade from version 1 drops the older unread_info table. The instance is made the
 * first time InstanceHolder is touched, using the application held by SdkEnvironment, and all
 * table and column names come from MessageTableSchema.
 */
package message.persistence;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import database.BaseDbHelper;
import app.prefs2.SdkEnvironment;
import log.Logger2;

/**
 * 我的应用消息的 SQLiteOpenHelper
 */
public class MessageDbHelper extends BaseDbHelper {

    /**
     * onUpgrade only handles an old version of 1; raising this number needs a matching branch
     * there.
     */
    private static final int DB_VERSION = 2;

    public static class InstanceHolder {
        /**
         * The JVM initialises this holder class once, on first access, so concurrent first calls
         * share one instance; SdkEnvironment must already hold the application by then.
         */
        private static final MessageDbHelper instance = new MessageDbHelper(SdkEnvironment.getInstance().getApplication());

        private InstanceHolder() {};

        public static MessageDbHelper getInstance() {
            return instance;
        }
    }

    public static final MessageDbHelper getInstance() {
        return InstanceHolder.getInstance();
    }


    private Context context;

    private MessageDbHelper(Context context) {
        super(context, MessageTableSchema.DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * IF NOT EXISTS makes a repeat call do nothing; the key (uc_id, msg_id) lets one msg_id appear
     * under different uc_id values but rejects a repeated pair.
     */
    private void createTable(SQLiteDatabase db) {
        StringBuilder msgSqlStr = new StringBuilder();
        msgSqlStr.append("CREATE TABLE IF NOT EXISTS ");
        msgSqlStr.append(MessageTableSchema.messageListTable);
        msgSqlStr.append(" (");
        msgSqlStr.append(MessageTableSchema.ucIdColumn).append(" long,");
        msgSqlStr.append(MessageTableSchema.disTypeColumn).append(" int,");
        msgSqlStr.append(MessageTableSchema.readStatusColumn).append(" int,");
        msgSqlStr.append(MessageTableSchema.msgTimeColumn).append(" long,");
        msgSqlStr.append(MessageTableSchema.ext1Column).append(" int,");
        msgSqlStr.append(MessageTableSchema.ext2Column).append(" text,");
        msgSqlStr.append(MessageTableSchema.msgIdColumn).append(" text,");
        msgSqlStr.append(MessageTableSchema.contentColumn).append(" text,");
        msgSqlStr.append(" primary key (");
        msgSqlStr.append(MessageTableSchema.ucIdColumn);
        msgSqlStr.append(", ");
        msgSqlStr.append(MessageTableSchema.msgIdColumn);
        msgSqlStr.append("))");

        db.execSQL(msgSqlStr.toString());
    }

    private void createSchema(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        Logger2.log("MBDBSQLiteOperateHelper onUpgrade" + " oldVersion=" + oldVer + " newVersion=" + newVer);
        if (oldVer == 1) {
            // A SQLException, such as the table already being absent, is swallowed so the upgrade
            // still completes.
            try {
                db.execSQL("DROP TABLE " + MessageTableSchema.unreadInfoTable);
            } catch (SQLException e) {}
        }
    }

    /**
     * Opening with a lower version leaves the tables untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {}

}
