/*
 * Builds and migrates the app's local SQLite database through one shared helper instance. onCreate
 * creates every table through createAllTables, adds a unique index on net_game_notification, and
 * creates the emoticon tables by reflection. onUpgrade first re-runs the same IF NOT EXISTS table
 * creation, then applies column additions and a duplicate cleanup, each gated on the stored old
 * version and guarded so that a failure is logged and the following step still runs. The CREATE
 * statements already hold every later column, so the ALTER steps only change tables that existed
 * before the upgrade. A downgrade leaves the schema as it is.
 */
package app.db;

import database.BaseDbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.brivovia.library.emoticon.model.dao.EmoticonCollectDao;
import cn.brivovia.library.emoticon.model.dao.EmoticonPackageDao;

import java.lang.reflect.Method;

import log.Logger2;

public class BrivoViaDbHelper extends BaseDbHelper {

    public static final String dbName = "brivovia.db";
    /**
     * Upgrades from any stored version below this one create the emoticon tables in onUpgrade,
     * with ifNotExists passed as true.
     */
    public static final int VERSION_INITIAL_EMOTICON = 30;

    /**
     * 数据库版本
     */
    public static final int VERSION = 45;

    /**
     * Guarded by the synchronized getInstance. Once it is set, later calls return it unchanged
     * whatever Context they pass.
     */
    private static BrivoViaDbHelper instance;

    /**
     * Holds whichever Context reached the first getInstance call. getContext hands it back.
     */
    private Context appContext;

    private BrivoViaDbHelper(Context appCtxt) {
        super(appCtxt, dbName, null, VERSION);
        appContext = appCtxt;
    }

    /**
     * Only the first caller's Context is used. A later call with a different Context still gets
     * the helper built from the first one, so every caller shares one database connection owner.
     */
    public static synchronized BrivoViaDbHelper getInstance(Context ctxt) {
        if (instance == null) {
            instance = new BrivoViaDbHelper(ctxt);
        }
        return instance;
    }

    /**
     * 创建所有数据表
     */
    private void createAllTables(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so onUpgrade can call this on a populated database:
        // existing tables and their rows are left alone and only missing tables are made. The
        // unique index and emoticon tables are not created here.
        createKeyValuePairTable(db); //创建KeyValuePair表
        createDownloadListTable(db); //创建下载列表
        createCacheTable(db);
        createDownloadListPacketTable(db);
        createNotificationsTable(db);
        createMyGiftsTable(db);
        createBookGiftsTable(db);
        createNetGameNotificationTable(db);
    }

    /**
     * One row per gift, with expired defaulting to 0. No uniqueness is declared beyond the
     * autoincrement _id, so the same gift_id can be stored twice.
     */
    private void createBookGiftsTable(SQLiteDatabase db) {
        //create book gifts table
        String sql = "CREATE TABLE IF NOT EXISTS book_gifts(_id integer primary key AUTOINCREMENT, gift_id long, game_id int, package_name text, title text, summary text, icon_url text, icon_dest_path text, expired int DEFAULT 0, get_gift_time long)";
        db.execSQL(sql);
    }

    /**
     * The pickup_type, is_transfer, is_multi and expired flags all default to 0 when an insert
     * omits them.
     */
    private void createMyGiftsTable(SQLiteDatabase db) {
        //create my gifts table
        String sql = "CREATE TABLE IF NOT EXISTS my_gifts(_id integer primary key AUTOINCREMENT, gift_id long, game_id int, package_name text, gift_code text, pickup_type int DEFAULT 0, is_transfer int DEFAULT 0, is_multi int DEFAULT 0, title text, summary text, icon_url text, icon_dest_path text, expired int DEFAULT 0, valid_time_begin long, valid_time_end long)";
        db.execSQL(sql);
    }

    /**
     * show_time defaults to the device's local time when the row is inserted. valid_start and
     * valid_end default to 0 rather than to a date.
     */
    private void createNotificationsTable(SQLiteDatabase db) {
        //create notifications table
        String sql = "CREATE TABLE IF NOT EXISTS tb_notifications(_id integer primary key AUTOINCREMENT, code int , type int, title text, content text, show_time DATETIME DEFAULT (datetime('now', 'localtime')), url text, status int DEFAULT 0,  valid_start DATETIME DEFAULT 0, valid_end DATETIME DEFAULT 0, show_start text, show_end text , alarm_type int, logo_url text, btn_text text, msg_img_url text, tb_msg_id text, tb_msg_source text, other1 text, other2 text, other3 text, other4 text)";
        db.execSQL(sql);
    }

    /**
     * Already includes uc_id and type_id, which onUpgrade adds by ALTER for versions below 14 and
     * 16. On a table created here those ALTERs fail as duplicate columns and are only logged.
     */
    private void createNetGameNotificationTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS net_game_notification(_id integer primary key AUTOINCREMENT, game_id int, target_id long, alarm_type int, title text, content text, get_gift_time long, url text, status int DEFAULT 0, valid_start long, valid_end long, show_start text, show_end text, uc_id long DEFAULT 0, type_id text)";
        db.execSQL(sql);
    }

    /**
     * 创建下载列表
     */
    private void createDownloadListTable(SQLiteDatabase db) {
        // The composite primary key (game_id, pkg_name) allows one row per game and package pair.
        // The same package under two game ids gives two rows.
        String sql = "CREATE TABLE IF NOT EXISTS download_list_new2 (game_id int, pkg_name text, app_name text, version_name text, version_code int, app_url text, app_dest_path text, app_icon_url text, app_icon_dest_path text, signature text, downloaded_bytes int DEFAULT 0, file_length int DEFAULT 0, state int DEFAULT 0, error_state int DEFAULT 0, ch_id text, is_default_ch int DEFAULT 0,old_game_id int DEFAULT 0, timestamp DATETIME DEFAULT (datetime('now', 'localtime')), game_type tinyint, category text, id int, headMd5 text, tailCrc text, hashSize int, rec_id text, download_from text, task_id text, happen_version text, in_private_path int, zipComment int, pkg_from text, external_pkg_name text, distribution_type text, primary key (game_id, pkg_name))";
        db.execSQL(sql);
    }

    /**
     * 创建下载列表
     */
    private void createDownloadListPacketTable(SQLiteDatabase db) {
        // Unlike download_list_new2, this table is keyed by its own id column and has a
        // versionUpdateDesc column. It lacks the channel columns and zipComment-free layout
        // differences aside, most upgrade steps alter both tables together.
        String sql = "CREATE TABLE IF NOT EXISTS download_list_packet_new (id int primary key ,game_id int, pkg_name text, app_name text, version_name text, version_code int, app_url text, app_dest_path text, app_icon_url text, app_icon_dest_path text, " +
                "signature text, downloaded_bytes int DEFAULT 0, file_length int DEFAULT 0, state int DEFAULT 0, error_state int DEFAULT 0," +
                "timestamp DATETIME DEFAULT (datetime('now', 'localtime')), game_type tinyint, category text, versionUpdateDesc text, headMd5 text, tailCrc text, hashSize int, rec_id text, download_from text, task_id text, happen_version text, in_private_path int, zipComment int, pkg_from text, external_pkg_name text, distribution_type text)";
        db.execSQL(sql);
    }


    /**
     * 创建键值对表
     */
    private void createKeyValuePairTable(SQLiteDatabase db) {
        // SQLite does not enforce the VARCHAR lengths, so longer keys or type strings are stored
        // as given. The key column alone is unique.
        String sql = "CREATE TABLE IF NOT EXISTS key_value_pair(key VARCHAR(128) primary key,value text,type VARCHAR(16))";
        db.execSQL(sql);
    }

    /**
     * 缓存表
     */
    private void createCacheTable(SQLiteDatabase db) {
        // Keyed by ('key', group_id), so one key can hold a separate value in each group. Rows
        // inserted without a group fall into group 0, the same default the version 20 upgrade
        // gives existing rows.
        String sql = "CREATE TABLE IF NOT EXISTS cache ('key' TEXT, value TEXT, expire_time DATETIME DEFAULT (datetime('now', 'localtime')), group_id integer DEFAULT 0, PRIMARY KEY ('key', group_id))";
        db.execSQL(sql);
    }

    private void createUniqueTargetIndex(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            // Makes (target_id, alarm_type, uc_id) unique across notifications. SQLite treats
            // NULLs as distinct here, so rows with a NULL in any of the three columns never
            // conflict. If existing rows already collide, the CREATE throws out of this method
            // after the finally block runs.
            String sql = "CREATE UNIQUE INDEX IF NOT EXISTS unique_index_target_id ON net_game_notification (target_id, alarm_type, uc_id)";
            db.execSQL(sql);
        } finally {
            // Marked clean even when the CREATE throws: a failed statement leaves nothing behind,
            // and a nested transaction left unclean would roll back the upgrade that encloses it.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    private void removeDuplicateNotifications(SQLiteDatabase db) {
        // Keeps only the row with the smallest _id for each (title, get_gift_time) pair. For
        // example, ids 3, 7 and 9 sharing both values leave only row 3.
        String sql = "delete from net_game_notification where _id not in( select min(_id) from net_game_notification group by title, get_gift_time );";
        db.execSQL(sql);
    }

    private void reservedStep(SQLiteDatabase db) {
        // 占位
    }

    private void retiredStep(SQLiteDatabase db) {
        // 占位
    }

    private void unusedStep(SQLiteDatabase db) {
        // 占位
    }

    @Deprecated
    private void legacyStep(SQLiteDatabase db) {
        // 占位
    }

    private void stubStep(SQLiteDatabase db) {
        // 占位
    }

    private void skippedStep(SQLiteDatabase db) {
        // 占位
    }

    private void inactiveStep(SQLiteDatabase db) {
        // 占位
    }

    private void dormantStep(SQLiteDatabase db) {
        // 占位
    }

    private void idleStep(SQLiteDatabase db) {
        // 占位
    }

    private void blankStep(SQLiteDatabase db) {
        // 占位
    }

    private void noOpStep(SQLiteDatabase db) {
        // 占位
    }

    private void ignoredStep(SQLiteDatabase db) {
        // 占位
    }

    /**
     * Each DAO is called in its own try block, so a missing or failing createTable on the package
     * DAO does not stop the collect DAO from creating its table. Errors are only logged.
     */
    @Deprecated
    private void createEmoticonTables(SQLiteDatabase db, boolean ifNotExists) {
        // 通过反射调用表情DAO的建表方法
        try {
            Method method;
            Class<?> cls = EmoticonPackageDao.class;
            // getMethod finds only a public createTable(SQLiteDatabase, boolean). invoke ignores
            // its first argument when the method is static.
            method = cls.getMethod("createTable", new Class[] {SQLiteDatabase.class, boolean.class});
            method.invoke(EmoticonPackageDao.class, db, ifNotExists);
        } catch (Exception e) {
            Logger2.error(e);
        }

        try {
            Method method;
            Class<?> cls = EmoticonCollectDao.class;
            method = cls.getMethod("createTable", new Class[] {SQLiteDatabase.class, boolean.class});
            method.invoke(EmoticonCollectDao.class, db, ifNotExists);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come first because the index in the next call refers to net_game_notification.
        createAllTables(db);
        createUniqueTargetIndex(db);

        // Passes false because on a new database the emoticon tables cannot exist yet.
        createEmoticonTables(db, false);
    }

    /**
     * Does nothing, so a database whose stored version is above VERSION opens with its schema as
     * is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 不做处理
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates any table the old database lacks, already at the current layout, before the
        // ALTER steps below run against it.
        createAllTables(db);

        // The version checks are cumulative, not exclusive. A database at version 40, for example,
        // runs the <41, <42, <43, <44 and <45 blocks in that order.
        if (oldVersion < 14) {
            try {
                String sql = "ALTER TABLE net_game_notification ADD COLUMN uc_id long DEFAULT 0";
                db.execSQL(sql);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        if (oldVersion < 16) {
            try {
                String sql = "ALTER TABLE net_game_notification ADD COLUMN type_id text";
                db.execSQL(sql);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        // Dedup runs before the index so rows it deletes cannot block the index. A failure of
        // either call lands in the catch, is logged, and the remaining upgrade steps still run.
        if (oldVersion < 19) {
            try {
                removeDuplicateNotifications(db);
                createUniqueTargetIndex(db);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        if (oldVersion < 20) {
            try {
                String sql = "ALTER TABLE cache ADD COLUMN group_id integer DEFAULT 0";
                db.execSQL(sql);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        // Within one try block, the first failing statement skips the rest of that block. For
        // example, if download_list_new2 already has headMd5, the packet-table ALTERs below it are
        // not run.
        if (oldVersion < 21) {
            try {
                String sql = "ALTER TABLE download_list_new2 ADD COLUMN  headMd5 text";
                String sql1 = "ALTER TABLE download_list_new2 ADD COLUMN  tailCrc text";
                String sql2 = "ALTER TABLE download_list_new2 ADD COLUMN  hashSize int";
                db.execSQL(sql);
                db.execSQL(sql1);
                db.execSQL(sql2);
                String sql3 = "ALTER TABLE download_list_packet_new ADD COLUMN  headMd5 text";
                String sql4 = "ALTER TABLE download_list_packet_new ADD COLUMN  tailCrc text";
                String sql5 = "ALTER TABLE download_list_packet_new ADD COLUMN  hashSize int";
                db.execSQL(sql3);
                db.execSQL(sql4);
                db.execSQL(sql5);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        // No try block is needed here because createEmoticonTables catches and logs its own
        // errors.
        if (oldVersion < VERSION_INITIAL_EMOTICON) {
            createEmoticonTables(db, true);
        }


        if (oldVersion < 37) {
            try {
                String sql = "ALTER TABLE download_list_new2 ADD COLUMN  rec_id text";
                String sql1 = "ALTER TABLE download_list_new2 ADD COLUMN  download_from text";
                String sql2 = "ALTER TABLE download_list_new2 ADD COLUMN  task_id text";
                db.execSQL(sql);
                db.execSQL(sql1);
                db.execSQL(sql2);

                String sql3 = "ALTER TABLE download_list_packet_new ADD COLUMN  rec_id text";
                String sql4 = "ALTER TABLE download_list_packet_new ADD COLUMN  download_from text";
                String sql5 = "ALTER TABLE download_list_packet_new ADD COLUMN  task_id text";
                db.execSQL(sql3);
                db.execSQL(sql4);
                db.execSQL(sql5);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        if (oldVersion < 39) {
            try {
                String sql = "ALTER TABLE download_list_new2 ADD COLUMN  happen_version text";
                db.execSQL(sql);
                String sql2 = "ALTER TABLE download_list_new2 ADD COLUMN  in_private_path int";
                db.execSQL(sql2);

                String sql3 = "ALTER TABLE download_list_packet_new ADD COLUMN  happen_version text";
                db.execSQL(sql3);
                String sql4 = "ALTER TABLE download_list_packet_new ADD COLUMN  in_private_path int";
                db.execSQL(sql4);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        if (oldVersion < 41) {
            try {
                String sql = "ALTER TABLE download_list_new2 ADD COLUMN  zipComment int";
                db.execSQL(sql);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        // The packet table gets zipComment one version after download_list_new2 did at 41, so a
        // database at version 41 adds it only here.
        if (oldVersion < 42) {
            try {
                String sql1 = "ALTER TABLE download_list_packet_new ADD COLUMN  zipComment int";
                db.execSQL(sql1);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        if (oldVersion < 43) {
            try {
                String sql = "ALTER TABLE download_list_new2 ADD COLUMN  pkg_from text";
                db.execSQL(sql);

                String sql1 = "ALTER TABLE download_list_packet_new ADD COLUMN  pkg_from text";
                db.execSQL(sql1);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        if (oldVersion < 44) {
            try {
                String sql = "ALTER TABLE download_list_new2 ADD COLUMN  external_pkg_name text";
                db.execSQL(sql);

                String sql1 = "ALTER TABLE download_list_packet_new ADD COLUMN  external_pkg_name text";
                db.execSQL(sql1);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        // Matches the current VERSION, so it is the last step any supported upgrade reaches. A new
        // column added to the CREATE statements needs a matching block like this, or older
        // installs never get it.
        if (oldVersion < 45) {
            try {
                String sql = "ALTER TABLE download_list_new2 ADD COLUMN  distribution_type text";
                db.execSQL(sql);

                String sql1 = "ALTER TABLE download_list_packet_new ADD COLUMN  distribution_type text";
                db.execSQL(sql1);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

    }

    /**
     * Returns the Context stored at construction, the one from the first getInstance call.
     */
    public Context getContext() {
        return appContext;
    }

}
