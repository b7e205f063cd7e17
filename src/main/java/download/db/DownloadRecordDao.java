/*
 * Stores and queries download records in two SQLite tables, one for APK downloads and one for data
 * packets, and converts between cursor rows and DownloadRecord objects. Each statement is built by
 * string concatenation, and string values go through escapeQuotes so that embedded single quotes
 * are doubled. APK rows are addressed mostly by game_id plus pkg_name and packet rows mostly by
 * id. Several readers merge both tables per game and package to report combined progress or
 * pending work. A static lock serialises the bulk readers, the two save methods and a few
 * aggregate queries, while the update, reset, delete and single-record lookups run without it.
 * Failures are logged through Logger2 and come back as empty, null, false or -1 results rather
 * than exceptions.
 */
package download.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import database.SqliteHelper;
import app.db.BrivoViaDbHelper;
import log.Logger2;
import app.prefs2.SdkEnvironment;

public class DownloadRecordDao extends SqliteHelper {

    /**
     * Name of the APK table. APK rows are matched by game_id and pkg_name in most statements. It
     * is the only one of the two tables this class reads ch_id, is_default_ch, old_game_id and
     * external_pkg_name from.
     */
    public static final String TABEL_NAME_APK = "download_list_new2";
    /**
     * Name of the packet table. Packet rows are updated and deleted by their id column, although
     * some lookups match game_id and pkg_name instead. It is the only table this class reads
     * versionUpdateDesc from.
     */
    public static final String TABEL_NAME_DATA = "download_list_packet_new";

    /**
     * One static monitor shared by every instance, so the locked readers and the two save methods
     * never overlap across threads. The unlocked methods can still interleave with them.
     */
    private static final Object lock = new Object();

    /**
     * Compiled once and reused by escapeQuotes for every value that is placed between single
     * quotes in the generated SQL.
     */
    private static final Pattern singleQuote = Pattern.compile("'");

    /**
     * The only constructor is private. It passes SqliteHelper the helper that
     * BrivoViaDbHelper.getInstance returns for the application held by SdkEnvironment, so that
     * environment must already have its application set before an instance is made.
     */
    private DownloadRecordDao() {
        super(BrivoViaDbHelper.getInstance(SdkEnvironment.getInstance().getApplication()));
    }

    /**
     * Doubles every single quote so that the value can sit inside a quoted SQL literal. For
     * example, it's becomes it''s, which SQLite reads back as it's. A null input comes back as
     * null, and StringBuilder.append writes a null String as the four characters null, so a quoted
     * null field is stored as that text rather than as SQL NULL.
     */
    private static String escapeQuotes(final String value) {
        if (value != null) {
            return singleQuote.matcher(value).replaceAll("''");
        }
        return null;
    }

    /**
     * Maps one row to a DownloadRecord using fixed column positions: game_id at 0 through
     * distribution_type at 30, with no timestamp column. The cursor must already be on a row, and
     * its SELECT must list the columns in exactly the order used by findApkRecordByName, the only
     * caller in this class. Moving a column in that query shifts every index after it.
     */
    private DownloadRecord readRecord(final Cursor cursor) {
        int gameId = cursor.getInt(0);
        String pkgName = cursor.getString(1);
        String appName = cursor.getString(2);
        String versionName = cursor.getString(3);
        int versionCode = cursor.getInt(4);
        String appUrl = cursor.getString(5);
        String appDestPath = cursor.getString(6);
        String appIconUrl = cursor.getString(7);
        String appIconDestPath = cursor.getString(8);
        String signature = cursor.getString(9);
        long downloadedBytes = cursor.getLong(10);
        long fileLength = cursor.getLong(11);
        int downloadState = cursor.getInt(12);
        int errorState = cursor.getInt(13);
        int gameType = cursor.getInt(14);
        String category = cursor.getString(15);
        int id = cursor.getInt(16);
        String chId = cursor.getString(17);
        int isDefaultCh = cursor.getInt(18);
        int oldGameId = cursor.getInt(19);
        String headMd5 = cursor.getString(20);
        String tailCrc = cursor.getString(21);
        int hashSize = cursor.getInt(22);
        String recId = cursor.getString(23);
        String download_from = cursor.getString(24);
        String taskId = cursor.getString(25);
        String happenVersion = cursor.getString(26);
        int in_private_path = cursor.getInt(27);
        int zip_comment = cursor.getInt(28);
        String pkg_from = cursor.getString(29);
        String distribution_type = cursor.getString(30);

        // The literal 0 and empty string fill the constructor slots that getAllPacketRecords fills
        // with 1 and versionUpdateDesc, which marks this as an APK-style record. Fields that the
        // constructor does not take are set one by one afterwards.
        DownloadRecord record = new DownloadRecord(gameId, pkgName, appName, versionName, versionCode,
                appUrl, appDestPath, appIconUrl, appIconDestPath, signature, downloadedBytes, fileLength,
                downloadState, errorState, gameType, category, 0, "", id, chId, isDefaultCh, oldGameId, headMd5, tailCrc, hashSize);
        record.recId = recId;
        record.from = download_from;
        record.taskId = taskId;
        record.happenVersion = happenVersion;
        record.inPrivatePath = in_private_path;
        record.zipComment = zip_comment;
        record.pkgFrom = pkg_from;
        record.distributionType = distribution_type;
        return record;
    }

    /**
     * Created lazily by obtainSharedBuilder. Each thread keeps its own StringBuilder, so the save
     * methods can reuse a buffer on every call without sharing it between threads.
     */
    private static ThreadLocal<StringBuilder> sharedBuilder;

    /**
     * Returns this thread's builder, emptied and ready to use. The lazy creation of the
     * ThreadLocal is not itself guarded, but both callers, saveApkRecord and savePacketRecord,
     * call it while holding lock.
     */
    private static StringBuilder obtainSharedBuilder() {
        if (sharedBuilder == null) {
            sharedBuilder = new ThreadLocal<>();
        }

        StringBuilder builder = sharedBuilder.get();
        if (builder == null) {
            builder = new StringBuilder();
            sharedBuilder.set(builder);
        }
        // The builder keeps the text of this thread's previous statement, so it must be emptied
        // here. Without this step the next query would be appended to the old SQL.
        builder.delete(0, builder.length());

        return builder;
    }

    /**
     * Builds the map key used by getAllApkRecords, getAllPacketRecords and getDownloadProgressMap
     * by joining the number and the package with no separator. For example, 12 and com.a give
     * 12com.a.
     */
    private static String buildKey(int gameId, String pkg) {
        return gameId + pkg;
    }

    /**
     * Loads every APK row into a map keyed by buildKey(game_id, pkg_name). Each record is built
     * with type 0 and a null update description, and its timestamp is read as epoch seconds. If an
     * exception occurs partway, it is logged and the rows read so far are still returned.
     */
    public HashMap<String, DownloadRecord> getAllApkRecords() {
        HashMap<String, DownloadRecord> downloads = new HashMap<>();
        // The whole read, including closing the cursor, runs under lock, so it cannot overlap a
        // save in progress on another thread.
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // The strftime call turns the stored timestamp into whole seconds since the Unix
                // epoch, with SQLite's utc modifier treating the stored value as local time. It
                // sits at index 14, which pushes game_type to 15 and every later column up by one
                // compared with the packet query.
                cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, "
                        + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                        + "file_length, state, error_state, "
                        + "strftime('%s', timestamp, 'utc'), game_type, category, id, "
                        + "headMd5, tailCrc,  hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type  FROM " + TABEL_NAME_APK + " ORDER BY timestamp DESC", null);
                // On an empty table, moveToFirst returns false and the loop is skipped, so an
                // empty map is returned. The do-while then relies on isAfterLast to stop after the
                // last row.
                if (cursor.moveToFirst()) {
                    do {
                        int gameId = cursor.getInt(0);
                        String pkg = cursor.getString(1);
                        DownloadRecord record = DownloadRecord.newBuilder()
                                .withGameId(gameId)
                                .withPkgName(pkg)
                                .withAppName(cursor.getString(2))
                                .withVersionName(cursor.getString(3))
                                .withVersionCode(cursor.getInt(4))
                                .withAppUrl(cursor.getString(5))
                                .withAppDestPath(cursor.getString(6))
                                .withAppIconUrl(cursor.getString(7))
                                .withAppIconDestPath(cursor.getString(8))
                                .withSignature(cursor.getString(9))
                                .withDownloadedBytes(cursor.getLong(10))
                                .withFileLength(cursor.getLong(11))
                                .withDownloadState(cursor.getInt(12))
                                .withErrorState(cursor.getInt(13))
                                .withTimestamp(cursor.getLong(14))
                                .withGameType(cursor.getInt(15))
                                .withCategory(cursor.getString(16))
                                .withId(cursor.getInt(17))

                                .withHeadMd5(cursor.getString(18))
                                .withTailCrc(cursor.getString(19))
                                .withHashSize(cursor.getInt(20))
                                .withRecId(cursor.getString(21))
                                .withFrom(cursor.getString(22))
                                .withTaskId(cursor.getString(23))
                                .withHappenVersion(cursor.getString(24))
                                .withInPrivatePath(cursor.getInt(25))
                                .withZipComment(cursor.getInt(26))
                                .withPkgFrom(cursor.getString(27))
                                .withDistributionType(cursor.getString(28))
                                .withType(0).withVersionUpdateDesc(null).build();
                        // Rows arrive newest first. When two rows produce the same key, the one
                        // read later, which is the older one, replaces the earlier entry in the
                        // map.
                        String key = buildKey(gameId, pkg);
                        downloads.put(key, record);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception e) {
                // The exception is only logged. The map may hold some rows, because the cursor is
                // still closed in finally and the partial map is returned below.
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return downloads;
        }
    }

    /**
     * Loads every packet row into a map keyed by buildKey(game_id, pkg_name). Packet rows carry id
     * first, so every index here is shifted by one compared with the APK queries. No timestamp
     * column is read.
     */
    public HashMap<String, DownloadRecord> getAllPacketRecords() {
        HashMap<String, DownloadRecord> downloads = new HashMap<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase().rawQuery("SELECT id, game_id, pkg_name, app_name, version_name, version_code, "
                        + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                        + "file_length, state, error_state, "
                        + "game_type, category, "
                        + "versionUpdateDesc, headMd5, tailCrc, hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type FROM " + TABEL_NAME_DATA + " ORDER BY timestamp DESC", null);
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(0);
                        int gameId = cursor.getInt(1);
                        String pkg = cursor.getString(2);
                        String appName = cursor.getString(3);
                        String versionName = cursor.getString(4);
                        int versionCode = cursor.getInt(5);
                        String appUrl = cursor.getString(6);
                        String appDestPath = cursor.getString(7);
                        String appIconUrl = cursor.getString(8);
                        String appIconDestPath = cursor.getString(9);
                        String signature = cursor.getString(10);
                        long downloadedBytes = cursor.getLong(11);
                        long fileLength = cursor.getLong(12);
                        int downloadState = cursor.getInt(13);
                        int errorState = cursor.getInt(14);
                        int gameType = cursor.getInt(15);
                        String category = cursor.getString(16);
                        String versionUpdateDesc = cursor.getString(17);
                        String headMd5 = cursor.getString(18);
                        String tailCrc = cursor.getString(19);
                        int hashSize = cursor.getInt(20);
                        String recId = cursor.getString(21);
                        String from = cursor.getString(22);
                        String taskId = cursor.getString(23);
                        String happenVersion = cursor.getString(24);
                        int inPrivatePath = cursor.getInt(25);
                        int zipComment = cursor.getInt(26);
                        String pkgFrom = cursor.getString(27);
                        String distributionType = cursor.getString(28);
                        // Packet records are built with type 1 and their versionUpdateDesc. The
                        // channel fields are fixed at an empty ch_id and zeros for is_default_ch
                        // and old_game_id, because the packet query does not select them.
                        DownloadRecord record = new DownloadRecord(gameId, pkg, appName, versionName, versionCode,
                                appUrl, appDestPath, appIconUrl, appIconDestPath, signature, downloadedBytes, fileLength,
                                downloadState, errorState, gameType, category, 1, versionUpdateDesc, id, "", 0, 0, headMd5, tailCrc, hashSize);
                        record.recId = recId;
                        record.from = from;
                        record.taskId = taskId;
                        record.happenVersion = happenVersion;
                        record.inPrivatePath = inPrivatePath;
                        record.zipComment = zipComment;
                        record.pkgFrom = pkgFrom;
                        record.distributionType = distributionType;
                        String key = buildKey(gameId, pkg);
                        downloads.put(key, record);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return downloads;
        }
    }

    /**
     * Returns the same APK rows as getAllApkRecords, but in a list. A list keeps every row,
     * including those that share game_id and pkg_name, in newest-first order. This query omits
     * pkg_from, so distribution_type sits at index 27 and pkgFrom is left unset on the records.
     */
    public List<DownloadRecord> listAllApkRecords() {
        List<DownloadRecord> downloads = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, "
                        + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                        + "file_length, state, error_state, "
                        + "strftime('%s', timestamp, 'utc'), game_type, category, id, "
                        + "headMd5, tailCrc,  hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment, distribution_type FROM " + TABEL_NAME_APK + " ORDER BY timestamp DESC", null);
                if (cursor.moveToFirst()) {
                    do {
                        int gameId = cursor.getInt(0);
                        String pkg = cursor.getString(1);
                        DownloadRecord record = DownloadRecord.newBuilder()
                                .withGameId(gameId)
                                .withPkgName(pkg)
                                .withAppName(cursor.getString(2))
                                .withVersionName(cursor.getString(3))
                                .withVersionCode(cursor.getInt(4))
                                .withAppUrl(cursor.getString(5))
                                .withAppDestPath(cursor.getString(6))
                                .withAppIconUrl(cursor.getString(7))
                                .withAppIconDestPath(cursor.getString(8))
                                .withSignature(cursor.getString(9))
                                .withDownloadedBytes(cursor.getLong(10))
                                .withFileLength(cursor.getLong(11))
                                .withDownloadState(cursor.getInt(12))
                                .withErrorState(cursor.getInt(13))
                                .withTimestamp(cursor.getLong(14))
                                .withGameType(cursor.getInt(15))
                                .withCategory(cursor.getString(16))
                                .withId(cursor.getInt(17))

                                .withHeadMd5(cursor.getString(18))
                                .withTailCrc(cursor.getString(19))
                                .withHashSize(cursor.getInt(20))
                                .withRecId(cursor.getString(21))
                                .withFrom(cursor.getString(22))
                                .withTaskId(cursor.getString(23))
                                .withHappenVersion(cursor.getString(24))
                                .withInPrivatePath(cursor.getInt(25))
                                .withZipComment(cursor.getInt(26))
                                .withDistributionType(cursor.getString(27))
                                .withType(0).withVersionUpdateDesc(null).build();
                        downloads.add(record);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return downloads;
        }
    }

    /**
     * Same column layout and mapping as listAllApkRecords, but only rows whose state code is 1, 2
     * or 9 are returned, newest first. An empty match gives an empty list.
     */
    public List<DownloadRecord> listActiveApkRecords() {
        List<DownloadRecord> downloads = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, "
                        + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                        + "file_length, state, error_state, "
                        + "strftime('%s', timestamp, 'utc'), game_type, category, id, "
                        + "headMd5, tailCrc,  hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment, distribution_type FROM " + TABEL_NAME_APK + " where state in (1,2,9) ORDER BY timestamp DESC", null);
                if (cursor.moveToFirst()) {
                    do {
                        int gameId = cursor.getInt(0);
                        String pkg = cursor.getString(1);
                        DownloadRecord record = DownloadRecord.newBuilder()
                                .withGameId(gameId)
                                .withPkgName(pkg)
                                .withAppName(cursor.getString(2))
                                .withVersionName(cursor.getString(3))
                                .withVersionCode(cursor.getInt(4))
                                .withAppUrl(cursor.getString(5))
                                .withAppDestPath(cursor.getString(6))
                                .withAppIconUrl(cursor.getString(7))
                                .withAppIconDestPath(cursor.getString(8))
                                .withSignature(cursor.getString(9))
                                .withDownloadedBytes(cursor.getLong(10))
                                .withFileLength(cursor.getLong(11))
                                .withDownloadState(cursor.getInt(12))
                                .withErrorState(cursor.getInt(13))
                                .withTimestamp(cursor.getLong(14))
                                .withGameType(cursor.getInt(15))
                                .withCategory(cursor.getString(16))
                                .withId(cursor.getInt(17))

                                .withHeadMd5(cursor.getString(18))
                                .withTailCrc(cursor.getString(19))
                                .withHashSize(cursor.getInt(20))
                                .withRecId(cursor.getString(21))
                                .withFrom(cursor.getString(22))
                                .withTaskId(cursor.getString(23))
                                .withHappenVersion(cursor.getString(24))
                                .withInPrivatePath(cursor.getInt(25))
                                .withZipComment(cursor.getInt(26))
                                .withDistributionType(cursor.getString(27))
                                .withType(0).withVersionUpdateDesc(null).build();
                        downloads.add(record);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return downloads;
        }
    }

    /**
     * For every APK row whose app_dest_path no longer names an existing file, this resets
     * downloaded_bytes to 0 and state to 9. It does this in both tables for the same game_id and
     * pkg_name, and leaves rows in state 7 or 8 untouched. It runs without lock and reads and
     * writes through the same writable database while the cursor is open.
     */
    public void refreshMissingFiles() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor = database.rawQuery("SELECT game_id, pkg_name, app_dest_path FROM " + TABEL_NAME_APK, null);
            if (cursor.moveToFirst()) {
                // Only allocated when the table has at least one row. It is reused for both UPDATE
                // statements of every missing file.
                StringBuilder builder = new StringBuilder();
                do {
                    int gameId = cursor.getInt(0);
                    String pkg = cursor.getString(1);
                    String apkPath = cursor.getString(2);
                    // A row whose destination file still exists gets no update. The check happens
                    // on the file system at call time, so a path that is unreachable at that
                    // moment is treated the same as a deleted file.
                    if (!new File(apkPath).exists()) {
                        // Cleanup state
                        builder.append("UPDATE " + TABEL_NAME_APK + " SET downloaded_bytes=0, state=")
                                .append(9)
                                .append(" WHERE game_id=")
                                .append(gameId)
                                .append(" AND pkg_name='")
                                .append(escapeQuotes(pkg))
                                .append('\'')
                                .append("AND state not in(8, 7)");
                        database.execSQL(builder.toString());
                        // Cleared after each execSQL so that the packet statement below does not
                        // start with the APK statement's text.
                        builder.delete(0, builder.length());

                        // Packet rows have no destination path of their own in this query. They
                        // are reset whenever the APK file with the same game_id and pkg_name is
                        // missing.
                        builder.append("UPDATE " + TABEL_NAME_DATA + " SET downloaded_bytes=0, state=")
                                .append(9)
                                .append(" WHERE game_id=")
                                .append(gameId)
                                .append(" AND pkg_name='")
                                .append(escapeQuotes(pkg))
                                .append('\'')
                                .append("AND state not in(8, 7)");
                        database.execSQL(builder.toString());
                        builder.delete(0, builder.length());
                    }

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());
            }
        } catch (Exception e) {
            Logger2.warn(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Progress update for an APK row that always writes error_state 100 and never touches
     * distribution_type. Passing -1 for any of the numeric values leaves that column unchanged.
     */
    public boolean updateApkProgress(int id, String pkg, long downloadedBytes, long fileLength, int downloadState) {
        return updateApkFields(id, pkg, downloadedBytes, fileLength, downloadState, 100, null);
    }

    /**
     * Builds one UPDATE that sets only the columns whose argument is not a sentinel: -1 for the
     * numbers, null for distributionType. For example, (5, p, -1, 2048, 1, -1, null) produces
     * UPDATE ... SET file_length=2048, state=1 WHERE game_id=5 AND pkg_name='p'. The id argument
     * is matched against game_id, not against the id column.
     */
    public boolean updateApkFields(int id, String pkg, long downloadedBytes, long fileLength, int downloadState, int errorState, String distributionType) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            StringBuilder builder = null;
            // Whichever column comes first creates the builder with the SET keyword, and each
            // later column is appended with a leading comma. This is why every branch below checks
            // whether builder is still null.
            if (downloadedBytes != -1) {
                builder = new StringBuilder("UPDATE " + TABEL_NAME_APK + " SET downloaded_bytes=");
                builder.append(downloadedBytes);
            }
            if (fileLength != -1) {
                if (builder != null) {
                    builder.append(", file_length=");
                    builder.append(fileLength);
                } else {
                    builder = new StringBuilder("UPDATE " + TABEL_NAME_APK + " SET file_length=");
                    builder.append(fileLength);
                }
            }
            if (downloadState != -1) {
                if (builder != null) {
                    builder.append(", state=");
                    builder.append(downloadState);
                } else {
                    builder = new StringBuilder("UPDATE " + TABEL_NAME_APK + " SET state=");
                    builder.append(downloadState);
                }
            }
            if (errorState != -1) {
                if (builder != null) {
                    builder.append(", error_state=");
                    builder.append(errorState);
                } else {
                    builder = new StringBuilder("UPDATE " + TABEL_NAME_APK + " SET error_state=");
                    builder.append(errorState);
                }
            }
            // distribution_type is the one string column here, so it is quoted and escaped. When
            // it is combined with other columns, the new value is also logged together with the
            // state and game id.
            if (distributionType != null) {
                if (builder != null) {
                    builder.append(", distribution_type=");
                    builder.append("'").append(escapeQuotes(distributionType)).append("'");
                    Logger2.warn("downloading#update dao distribution_type:" + distributionType
                            + " downloadState:" + downloadState + " gameId:" + id);

                } else {
                    builder = new StringBuilder("UPDATE " + TABEL_NAME_APK + " SET distribution_type=");
                    builder.append("'").append(escapeQuotes(distributionType)).append("'");
                }
            }
            // When every argument was a sentinel, no statement is run and the method returns
            // false, which is the same result as a failure.
            if (builder != null) {
                builder.append(" WHERE game_id=");
                builder.append(id);
                builder.append(" AND pkg_name='");
                builder.append(escapeQuotes(pkg));
                builder.append('\'');
                database.execSQL(builder.toString());
                return true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    /**
     * Writes the record's byte counts, state and distribution type to the row with the same
     * game_id and pkg_name. error_state is always set to 100. A record field holding -1, or a null
     * distribution type, leaves that column as it is, and a null record returns false without
     * touching the database.
     */
    public boolean updateApkFromRecord(DownloadRecord record) {
        if (record != null) {
            return updateApkFields(record.gameId, record.pkgName, record.downloadedBytes,
                    record.fileLength, record.downloadState, 100, record.distributionType);
        } else {
            return false;
        }
    }

    /**
     * Always writes distribution_type, even when the argument is null, in which case the quoted
     * text null is stored. Returns true once the statement runs and false if it throws.
     */
    public boolean updateApkDistributionType(int id, String pkg, String distributionType) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE " + TABEL_NAME_APK + " SET distribution_type=").append("'").append(escapeQuotes(distributionType)).append("'");
            builder.append(" WHERE game_id=");
            builder.append(id);
            builder.append(" AND pkg_name='");
            builder.append(escapeQuotes(pkg));
            builder.append('\'');
            database.execSQL(builder.toString());
            return true;
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    /**
     * Records which external package an APK row corresponds to, and overwrites the version name
     * and code with the values given. getApkRecordByExternalPkg later finds rows by this
     * external_pkg_name.
     */
    public boolean updateApkExternalPkg(int gameId, String gamePkg, String ext_pkg, String version_name, int version_code) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE " + TABEL_NAME_APK + " SET external_pkg_name=");
            builder.append("'").append(escapeQuotes(ext_pkg)).append("',");
            builder.append("version_name=");
            builder.append("'").append(escapeQuotes(version_name)).append("',");
            builder.append("version_code=");
            builder.append(version_code);
            builder.append(" WHERE game_id=");
            builder.append(gameId);
            builder.append(" AND pkg_name='");
            builder.append(escapeQuotes(gamePkg));
            builder.append('\'');
            database.execSQL(builder.toString());
            return true;
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    /**
     * Packet counterpart of updateApkProgress: it always writes error_state 100 and leaves any -1
     * argument's column unchanged.
     */
    public boolean updatePacketProgress(int id, long downloadedBytes, long fileLength, int downloadState) {
        return updatePacketFields(id, downloadedBytes, fileLength, downloadState, 100);
    }

    /**
     * Same sentinel scheme as updateApkFields, with -1 meaning skip, but packet rows are selected
     * by their id column rather than by game and package. There is no distribution type to update.
     */
    public boolean updatePacketFields(int id, long downloadedBytes, long fileLength, int downloadState, int errorState) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            StringBuilder builder = null;
            if (downloadedBytes != -1) {
                builder = new StringBuilder("UPDATE " + TABEL_NAME_DATA + " SET downloaded_bytes=");
                builder.append(downloadedBytes);
            }
            if (fileLength != -1) {
                if (builder != null) {
                    builder.append(", file_length=");
                    builder.append(fileLength);
                } else {
                    builder = new StringBuilder("UPDATE " + TABEL_NAME_DATA + " SET file_length=");
                    builder.append(fileLength);
                }
            }
            if (downloadState != -1) {
                if (builder != null) {
                    builder.append(", state=");
                    builder.append(downloadState);
                } else {
                    builder = new StringBuilder("UPDATE " + TABEL_NAME_DATA + " SET state=");
                    builder.append(downloadState);
                }
            }
            if (errorState != -1) {
                if (builder != null) {
                    builder.append(", error_state=");
                    builder.append(errorState);
                } else {
                    builder = new StringBuilder("UPDATE " + TABEL_NAME_DATA + " SET error_state=");
                    builder.append(errorState);
                }
            }
            if (builder != null) {
                // Packet rows are matched only by id. When several columns are given, the result
                // reads, for example, UPDATE ... SET downloaded_bytes=10, state=1 WHERE id=7.
                builder.append(" WHERE id=");
                builder.append(id);
                database.execSQL(builder.toString());
                return true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    /**
     * Moves every row in either table whose state is 5 or 6 to state 3. Returns false if either
     * statement throws. If only the second one fails, the APK table has already been changed.
     */
    public boolean resetDownloadingStates() {
        try {
            SQLiteDatabase database = getWritableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE ").append(TABEL_NAME_APK).append(" SET state=");
            builder.append(3).append(" WHERE state=");
            builder.append(5).append(" OR state=");
            builder.append(6);
            database.execSQL(builder.toString());

            // The same builder is reused for the packet table, so it is emptied first.
            builder.delete(0, builder.length());

            builder.append("UPDATE ").append(TABEL_NAME_DATA).append(" SET state=");
            builder.append(3).append(" WHERE state=");
            builder.append(5).append(" OR state=");
            builder.append(6);
            database.execSQL(builder.toString());
            return true;
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    /**
     * Moves every row in either table whose state is 0 or 1 to state 9. The APK statement runs
     * first and the packet statement second, with no transaction around them.
     */
    public boolean resetPendingStates() {
        try {
            SQLiteDatabase database = getWritableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE ").append(TABEL_NAME_APK).append(" SET state=");
            builder.append(9).append(" WHERE state=");
            builder.append(0).append(" OR state=");
            builder.append(1);
            // execSQL runs a single statement, so each table gets its own call
            database.execSQL(builder.toString());

            builder.delete(0, builder.length());

            builder.append("UPDATE ").append(TABEL_NAME_DATA).append(" SET state=");
            builder.append(9).append(" WHERE state=");
            builder.append(0).append(" OR state=");
            builder.append(1);
            database.execSQL(builder.toString());
            return true;
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }


    /**
     * Inserts a new APK row for the record, or, when a row with the same game_id and pkg_name
     * already exists, moves that row from state 2 to state 0 and returns false. The whole
     * check-then-write runs under lock, so two threads saving the same game and package cannot
     * both see it as new. The record must not be null, since its fields are read before any check.
     */
    public boolean saveApkRecord(DownloadRecord record) {
        synchronized (lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = getWritableDatabase();
                // The thread's shared builder is safe to use here because it is emptied on entry
                // and only one thread holds lock at a time.
                StringBuilder builder = obtainSharedBuilder();
                builder.append("SELECT 1 FROM ").append(TABEL_NAME_APK)
                        .append(" WHERE game_id=")
                        .append(record.gameId)
                        .append(" AND pkg_name='")
                        .append(escapeQuotes(record.pkgName))
                        .append('\'');
                cursor = database.rawQuery(builder.toString(), null);
                // Any existing row counts. The state update only has an effect if that row is in
                // state 2, and otherwise nothing changes, but false is returned either way.
                if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                    builder.delete(0, builder.length());
                    builder.append("UPDATE ").append(TABEL_NAME_APK)
                            .append(" SET state=").append(0)
                            .append(" WHERE game_id=").append(record.gameId)
                            .append(" AND pkg_name='").append(escapeQuotes(record.pkgName)).append("' AND state=")
                            .append(2);
                    database.execSQL(builder.toString());
                    return false;

                } else {
                    builder.delete(0, builder.length());
                    // An empty or null channel id is stored as an empty string, so the ch_id
                    // column never receives the text null from this path.
                    String chid = TextUtils.isEmpty(record.chId) ? "" : record.chId;
                    int isDefaultCh = record.isDefaultCh;
                    // downloaded_bytes, state, error_state, timestamp and external_pkg_name are
                    // not listed, so a new row takes the table's own defaults for them.
                    // version_code is written inside quotes even though it is a number.
                    builder.append("INSERT OR IGNORE INTO ").append(TABEL_NAME_APK).append(" (game_id, pkg_name, app_name, version_name, ")
                            .append("version_code, app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, file_length, ")
                            .append("game_type, category, id, ch_id, is_default_ch , old_game_id, headMd5, tailCrc, hashSize, rec_id, download_from, pkg_from, task_id, happen_version, in_private_path, zipComment, distribution_type) VALUES (")
                            .append(record.gameId).append(", '").append(escapeQuotes(record.pkgName)).append("', '")
                            .append(escapeQuotes(record.appName)).append("', '").append(escapeQuotes(record.versionName)).append("', '")
                            .append(record.versionCode).append("', '").append(escapeQuotes(record.appUrl)).append("', '")
                            .append(escapeQuotes(record.appDestPath)).append("', '").append(escapeQuotes(record.appIconUrl)).append("', '")
                            .append(escapeQuotes(record.appIconDestPath)).append("', '")
                            .append(escapeQuotes(record.signature)).append("', ").append(record.fileLength)
                            .append(", ").append(record.gameType).append(", '")
                            .append(escapeQuotes(record.category)).append("', ").append(record.id)
                            .append(", '").append(escapeQuotes(chid)).append("'")
                            .append(", ").append(isDefaultCh)
                            .append(", ").append(record.oldGameId)
                            .append(", '").append(escapeQuotes(record.headMd5))
                            .append("', '").append(escapeQuotes(record.tailCrc))
                            .append("', ").append(record.hashSize)
                            .append(", '").append(escapeQuotes(record.recId)).append("' ,")
                            .append("'").append(escapeQuotes(record.from))
                            .append("' ,").append("'").append(escapeQuotes(record.pkgFrom)).append("' ,").append("'").append(escapeQuotes(record.taskId)).append("' ,").append("'").append(escapeQuotes(record.happenVersion)).append("' ,")
                            .append(record.inPrivatePath).append(",")
                            .append(record.zipComment)
                            .append(", '").append(escapeQuotes(record.distributionType)).append("'")
                            .append(" )");
                    // The full INSERT text, including URLs and paths, is written to the debug log
                    // before it runs.
                    Logger2.debug(builder.toString());
                    database.execSQL(builder.toString());
                    return true;
                }
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Only reached after a logged exception, so a failure is reported as true, the same
            // value as a successful insert.
            return true;
        }
    }

    /**
     * Ensures a packet row exists for record.id. If one already exists, its state moves from 2 to
     * 0. An INSERT OR IGNORE is then attempted either way, so whether a duplicate row is rejected
     * depends on the table's constraints. Returns whether the existence check found no row. Runs
     * under lock and uses the thread's shared builder.
     */
    public boolean savePacketRecord(DownloadRecord record) {
        synchronized (lock) {
            Cursor cursor = null;
            // Starts as true, so an exception thrown before the existence check finishes also
            // reports the record as new.
            boolean isNew = true;
            try {
                SQLiteDatabase database = getWritableDatabase();
                StringBuilder builder = obtainSharedBuilder();
                builder.append("SELECT 1 FROM ").append(TABEL_NAME_DATA)
                        .append(" WHERE id=")
                        .append(record.id);
                cursor = database.rawQuery(builder.toString(), null);
                // An existing id marks the record as not new. The state update only changes rows
                // currently in state 2.
                if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                    builder.delete(0, builder.length());
                    builder.append("UPDATE ").append(TABEL_NAME_DATA)
                            .append(" SET state=").append(0)
                            .append(" WHERE id=").append(record.id)
                            .append(" AND state=").append(2);
                    database.execSQL(builder.toString());
                    isNew = false;

                }

                // the insert is attempted in both cases
                builder.delete(0, builder.length());
                builder.append("INSERT OR IGNORE INTO ").append(TABEL_NAME_DATA).append(" (id, game_id, pkg_name, app_name, version_name, ")
                        .append("version_code, app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature,")
                        .append("game_type, category, versionUpdateDesc, headMd5, tailCrc, hashSize, rec_id, download_from, pkg_from,task_id, happen_version, in_private_path, zipComment, distribution_type) VALUES (")
                        .append(record.id).append(", ").append(record.gameId).append(", '")
                        .append(escapeQuotes(record.pkgName)).append("', '").append(escapeQuotes(record.appName)).append("', '")
                        .append(escapeQuotes(record.versionName)).append("', '").append(record.versionCode).append("', '")
                        .append(escapeQuotes(record.appUrl)).append("', '").append(escapeQuotes(record.appDestPath))
                        .append("', '").append(escapeQuotes(record.appIconUrl)).append("', '").append(escapeQuotes(record.appIconDestPath))
                        .append("', '").append(escapeQuotes(record.signature)).append("', ").append(record.gameType)
                        .append(", '").append(escapeQuotes(record.category)).append("', '").append(escapeQuotes(record.versionUpdateDesc))
                        .append("', '").append(escapeQuotes(record.headMd5)).append("', '").append(escapeQuotes(record.tailCrc))
                        .append("', ").append(record.hashSize).append(", '").append(escapeQuotes(record.recId)).append("',")
                        .append("'").append(escapeQuotes(record.from))
                        .append("',").append("'").append(escapeQuotes(record.pkgFrom)).append("',").append("'").append(escapeQuotes(record.taskId)).append("' ,").append("'").append(escapeQuotes(record.happenVersion)).append("' ,")
                        .append(record.inPrivatePath)
                        .append(",").append(record.zipComment).append(", '").append(escapeQuotes(record.distributionType)).append("'")
                        .append(" )");
                database.execSQL(builder.toString());

            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reflects only the existence check, not whether the INSERT was applied.
            return isNew;
        }
    }

    /**
     * Deletes every APK row with the given game_id and pkg_name, then removes pkg_versionCode from
     * the binding_download_ids list kept in key-value storage. Returns the number of deleted rows,
     * or -1 if the delete itself throws. A failure in the storage step is logged, but the delete
     * count is still returned.
     */
    public int deleteApkRecord(int gameId, String pkg, int versionCode) {
        int delNum = -1;
        try {
            // SQLiteDatabase.delete returns how many rows matched the WHERE clause, so 0 means no
            // row existed for that game and package.
            delNum = getWritableDatabase().delete(TABEL_NAME_APK, new StringBuilder(64).append("game_id=").append(gameId).append(" AND pkg_name='").append(escapeQuotes(pkg)).append("'").toString(), null);
            IKeyValueStorage keyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();
            // The list is kept as a JSON array string. When parsing yields null, the storage step
            // is skipped entirely.
            String bindStr = keyValueStorage.get("binding_download_ids", "");
            JSONArray bindingIdsJson = JSON.parseArray(bindStr);
            if (bindingIdsJson != null) {
                for (int i = 0; i < bindingIdsJson.size(); i++) {
                    String bindingId = bindingIdsJson.getString(i);
                    // Entries are compared as package, underscore, version code. For example,
                    // com.a with version 3 is matched against the entry com.a_3.
                    if (bindingId != null && bindingId.equals(pkg + "_" + versionCode)) {
                        // Only the first matching entry is removed and written back. The loop
                        // stops right after that, so any later duplicates stay in the list.
                        bindingIdsJson.remove(i);
                        keyValueStorage.put("binding_download_ids", bindingIdsJson.toString());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return delNum;
    }

    /**
     * Deletes packet rows by id and returns SQLiteDatabase.delete's row count, or -1 if it throws.
     */
    public int deletePacketRecord(int id) {
        try {
            return getWritableDatabase().delete(TABEL_NAME_DATA, new StringBuilder(64).append("id=").append(id).toString(), null);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return -1;
    }

    /**
     * Returns lightweight records for every APK row, with only gameId and pkgName filled and every
     * other field left at the no-argument constructor's defaults. It runs without lock.
     */
    public List<DownloadRecord> listApkIdentities() {
        Cursor cursor = null;
        List<DownloadRecord> gameIdLists = new ArrayList<>();
        try {
            cursor = getReadableDatabase().rawQuery("SELECT id, game_id, pkg_name FROM " + TABEL_NAME_APK, null);

            // A fresh cursor sits before the first row, so moveToNext alone both starts and ends
            // the loop. An empty table yields an empty list.
            while (cursor.moveToNext()) {
                DownloadRecord record = new DownloadRecord();
                record.gameId = cursor.getInt(1);
                record.pkgName = cursor.getString(2);

                gameIdLists.add(record);
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gameIdLists;
    }

    /**
     * Returns a JSON object keyed by buildKey(game_id, pkg_name). Each value holds the summed
     * downloaded bytes as progress and the summed file lengths as fileLength, counting only rows
     * in state 1 from both tables. The query runs under lock.
     */
    public JSONObject getDownloadProgressMap() {
        Cursor cursor = null;
        synchronized (lock) {
            JSONObject jo = new JSONObject();
            try {
                SQLiteDatabase database = getReadableDatabase();
                // UNION ALL keeps the APK and packet rows of the same game side by side so that
                // both are summed. For example, an APK row with 300 of 1000 bytes and a packet row
                // with 50 of 200 bytes for game 12 and com.a give 12com.a with progress 350 and
                // fileLength 1200.
                String sql = "select game_id,pkg_name,sum(downloaded_bytes) as total_downloaded_bytes,sum(file_length) as total_len from " +
                        "(select game_id,pkg_name,downloaded_bytes,file_length from " + TABEL_NAME_APK + " where state = 1 union all " +
                        "select game_id,pkg_name,downloaded_bytes,file_length from " + TABEL_NAME_DATA + " where state = 1) " +
                        "group by game_id,pkg_name";
                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    int gameId = cursor.getInt(0);
                    String pkgName = cursor.getString(1);
                    long progress = cursor.getLong(2);
                    long len = cursor.getLong(3);
                    // Groups are per game and package, so this key is unique in the result and
                    // each put adds a new entry.
                    String key = buildKey(gameId, pkgName);
                    JSONObject progressObj = new JSONObject();
                    progressObj.put("progress", progress);
                    progressObj.put("fileLength", len);
                    jo.put(key, progressObj);
                }
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return jo;
        }
    }

    /**
     * Returns the first APK row with this game_id, whatever its package, or null when there is
     * none or the query fails. Records are built with type 0 and an empty update description.
     */
    public DownloadRecord getApkRecordByGameId(int gameId) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, "
                            + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                            + "file_length, state, error_state, "
                            + "game_type, category, id , pkg_name , ch_id, is_default_ch , old_game_id, "
                            + " headMd5, tailCrc, hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type FROM "
                            + TABEL_NAME_APK + " WHERE game_id=" + gameId
                    , null);
            // Only the first row is read. Which row comes first among several with the same
            // game_id is not fixed, because the query has no ORDER BY.
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {

                String appName = cursor.getString(2);
                String versionName = cursor.getString(3);
                int versionCode = cursor.getInt(4);
                String appUrl = cursor.getString(5);
                String appDestPath = cursor.getString(6);
                String appIconUrl = cursor.getString(7);
                String appIconDestPath = cursor.getString(8);
                String signature = cursor.getString(9);
                long downloadedBytes = cursor.getLong(10);
                long fileLength = cursor.getLong(11);
                int downloadState = cursor.getInt(12);
                int errorState = cursor.getInt(13);
                int gameType = cursor.getInt(14);
                String category = cursor.getString(15);
                int id = cursor.getInt(16);
                // pkg_name is selected twice, and index 17 holds the second copy. That is why
                // every later column here sits one position further on than in getApkRecord.
                String pkgName = cursor.getString(17);
                String chIdName = cursor.getString(18);
                int isDefaultCh = cursor.getInt(19);
                int oldGameId = cursor.getInt(20);
                String headMd5 = cursor.getString(21);
                String taillCrs = cursor.getString(22);
                int hashSize = cursor.getInt(23);
                String rec_id = cursor.getString(24);
                String from = cursor.getString(25);
                String taskId = cursor.getString(26);
                String happenVersion = cursor.getString(27);
                int inPrivatePath = cursor.getInt(28);
                int zipComment = cursor.getInt(29);
                String pkg_from = cursor.getString(30);
                String distributionType = cursor.getString(31);
                DownloadRecord record = new DownloadRecord(gameId, pkgName, appName, versionName, versionCode, appUrl, appDestPath, appIconUrl,
                        appIconDestPath, signature, downloadedBytes, fileLength, downloadState, errorState, gameType, category, 0, "", id, chIdName, isDefaultCh, oldGameId,
                        headMd5, taillCrs, hashSize);
                record.recId = rec_id;
                record.from = from;
                record.taskId = taskId;
                record.happenVersion = happenVersion;
                record.inPrivatePath = inPrivatePath;
                record.zipComment = zipComment;
                record.pkgFrom = pkg_from;
                record.distributionType = distributionType;
                return record;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the APK row for this exact game_id and pkg_name, including its timestamp in epoch
     * seconds, or null when there is none or the query fails. The package passed in is used as-is
     * for the record rather than re-read from the row.
     */
    public DownloadRecord getApkRecord(int gameId, String pkg) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, "
                            + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                            + "file_length, state, error_state, "
                            + "game_type, category, id , ch_id , is_default_ch , old_game_id, "
                            + " headMd5, tailCrc, hashSize, strftime('%s', timestamp, 'utc'), rec_id, download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type FROM "
                            + TABEL_NAME_APK + " WHERE game_id=" + gameId
                            + " AND pkg_name='" + escapeQuotes(pkg) + "'"
                    , null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {

                String appName = cursor.getString(2);
                String versionName = cursor.getString(3);
                int versionCode = cursor.getInt(4);
                String appUrl = cursor.getString(5);
                String appDestPath = cursor.getString(6);
                String appIconUrl = cursor.getString(7);
                String appIconDestPath = cursor.getString(8);
                String signature = cursor.getString(9);
                long downloadedBytes = cursor.getLong(10);
                long fileLength = cursor.getLong(11);
                int downloadState = cursor.getInt(12);
                int errorState = cursor.getInt(13);
                int gameType = cursor.getInt(14);
                String category = cursor.getString(15);
                int id = cursor.getInt(16);
                String chId = cursor.getString(17);
                int isDefaultCh = cursor.getInt(18);
                int oldGameId = cursor.getInt(19);
                String headMd5 = cursor.getString(20);
                String taillCrs = cursor.getString(21);
                int hashSize = cursor.getInt(22);
                // Index 23 is the strftime value, which puts rec_id and every later column one
                // position after their place in getApkRecordByGameId.
                long timestamp = cursor.getLong(23);
                String rec_id = cursor.getString(24);
                String from = cursor.getString(25);
                String taskId = cursor.getString(26);
                String happenVersion = cursor.getString(27);
                int inPrivatePath = cursor.getInt(28);
                int zipComment = cursor.getInt(29);
                String pkg_from = cursor.getString(30);
                String distributionType = cursor.getString(31);
                DownloadRecord record = new DownloadRecord(gameId, pkg, appName, versionName, versionCode, appUrl, appDestPath, appIconUrl,
                        appIconDestPath, signature, downloadedBytes, fileLength, downloadState, errorState, gameType, category, 0, "", id, chId, isDefaultCh, oldGameId,
                        headMd5, taillCrs, hashSize);
                record.timestamp = timestamp;
                record.recId = rec_id;
                record.from = from;
                record.taskId = taskId;
                record.happenVersion = happenVersion;
                record.inPrivatePath = inPrivatePath;
                record.zipComment = zipComment;
                record.pkgFrom = pkg_from;
                record.distributionType = distributionType;
                return record;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up an APK row by its state code, its id column and its package, and takes game_id from
     * the row. Returns null when nothing matches. The id argument is written back into the record
     * rather than read from column 16.
     */
    public DownloadRecord getApkRecordByState(String pkgname, int id, int downloadState) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, "
                            + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                            + "file_length, state, error_state, "
                            + "game_type, category, id , ch_id , is_default_ch , old_game_id, "
                            + " headMd5, tailCrc, hashSize, strftime('%s', timestamp, 'utc'), rec_id, download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type FROM "
                            + TABEL_NAME_APK + " WHERE state=" + downloadState + " AND id=" + id + " AND pkg_name='" + escapeQuotes(pkgname) + "'"
                    , null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {

                int gameId = cursor.getInt(0);
                String appName = cursor.getString(2);
                String versionName = cursor.getString(3);
                int versionCode = cursor.getInt(4);
                String appUrl = cursor.getString(5);
                String appDestPath = cursor.getString(6);
                String appIconUrl = cursor.getString(7);
                String appIconDestPath = cursor.getString(8);
                String signature = cursor.getString(9);
                long downloadedBytes = cursor.getLong(10);
                long fileLength = cursor.getLong(11);
                int state = cursor.getInt(12);
                int errorState = cursor.getInt(13);
                int gameType = cursor.getInt(14);
                String category = cursor.getString(15);
                String chId = cursor.getString(17);
                int isDefaultCh = cursor.getInt(18);
                int oldGameId = cursor.getInt(19);
                String headMd5 = cursor.getString(20);
                String taillCrs = cursor.getString(21);
                int hashSize = cursor.getInt(22);
                long timestamp = cursor.getLong(23);
                String rec_id = cursor.getString(24);
                String from = cursor.getString(25);
                String taskId = cursor.getString(26);
                String happenVersion = cursor.getString(27);
                int inPrivatePath = cursor.getInt(28);
                int zipComment = cursor.getInt(29);
                String pkg_from = cursor.getString(30);
                String distributionType = cursor.getString(31);
                DownloadRecord record = new DownloadRecord(gameId, pkgname, appName, versionName, versionCode, appUrl, appDestPath, appIconUrl,
                        appIconDestPath, signature, downloadedBytes, fileLength, state, errorState, gameType, category, 0, "", id, chId, isDefaultCh, oldGameId,
                        headMd5, taillCrs, hashSize);
                record.timestamp = timestamp;
                record.recId = rec_id;
                record.from = from;
                record.taskId = taskId;
                record.happenVersion = happenVersion;
                record.inPrivatePath = inPrivatePath;
                record.zipComment = zipComment;
                record.pkgFrom = pkg_from;
                record.distributionType = distributionType;
                return record;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Finds an APK row whose pkg_name contains packageName or whose app_name contains label. With
     * one hit, that row is returned. With several, the first row is the fallback and a later row
     * replaces it only when both version_code and file_length equal the arguments. With no hit,
     * the result is null.
     */
    public DownloadRecord findApkRecordByName(String packageName, String label, int versionCode, long fileLength) {
        Cursor cursor = null;
        DownloadRecord record = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, app_url, "
                            + "app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, file_length, state, error_state, "
                            + "game_type, category, id, ch_id, is_default_ch , old_game_id, headMd5, tailCrc, "
                            + "hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type from " + TABEL_NAME_APK + " WHERE pkg_name LIKE "
                            + "'%" + escapeQuotes(packageName) + "%'" + " OR app_name LIKE " + "'%" + escapeQuotes(label) + "%'"
                    , null);

            int count = cursor.getCount();
            // On an empty result this returns false without throwing, and count is 0, so neither
            // branch runs.
            cursor.moveToFirst();
            if (count == 1) {
                record = readRecord(cursor);
            } else if (count > 1) {
                // The first row is kept as the answer in case no later row matches on both version
                // and length.
                record = readRecord(cursor);
                while (cursor.moveToNext()) {
                    int appCode = cursor.getInt(4);
                    long appLength = cursor.getLong(11);
                    // The row must match both values. For example, with versionCode 7 and
                    // fileLength 5000, a row with version 7 and length 4999 is skipped.
                    if (appCode == versionCode && fileLength == appLength) {
                        record = readRecord(cursor);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }


    /**
     * Finds the APK row for a package and version code. If exactly one row exists it is returned;
     * if several exist, only one whose file_length equals contentLength is returned. The record's
     * fileLength is always set to contentLength rather than the stored value. Returns null on no
     * match or failure.
     */
    public DownloadRecord findApkRecordByVersion(String pkg, int versionCode, long contentLength) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery("SELECT count(*) from " + TABEL_NAME_APK + " WHERE "
                    + "pkg_name='" + escapeQuotes(pkg) + "' AND version_code=" + versionCode, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    // The count cursor is closed here because the variable is reused for the
                    // second query. The finally block then closes only the second one.
                    cursor.close();
                    String querySQL;
                    // With a single candidate, the length is not checked, so a record is returned
                    // even when its stored file_length differs from contentLength.
                    if (count == 1) {
                        querySQL = "SELECT game_id, pkg_name, app_name, version_name, version_code, app_url, app_dest_path, "
                                + "app_icon_url, app_icon_dest_path, signature, downloaded_bytes, file_length, state, error_state, "
                                + "game_type, category, id, ch_id, is_default_ch , old_game_id, headMd5, tailCrc, hashSize, rec_id, "
                                + "download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type "
                                + "FROM " + TABEL_NAME_APK + " WHERE pkg_name='" + escapeQuotes(pkg) + "' AND version_code=" + versionCode;
                    } else {
                        // With several candidates, file_length must equal contentLength. If none
                        // does, the second query is empty and the method returns null.
                        querySQL = "SELECT game_id, pkg_name, app_name, version_name, version_code, app_url, app_dest_path, "
                                + "app_icon_url, app_icon_dest_path, signature, downloaded_bytes, file_length, state, error_state, "
                                + "game_type, category, id, ch_id, is_default_ch , old_game_id, headMd5, tailCrc, hashSize, rec_id, "
                                + "download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type "
                                + "FROM " + TABEL_NAME_APK + " WHERE pkg_name='" + escapeQuotes(pkg) + "' AND version_code=" + versionCode + " AND file_length=" + contentLength;
                    }
                    cursor = database.rawQuery(querySQL, null);
                    if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                        int gameId = cursor.getInt(0);
                        String appName = cursor.getString(2);
                        String versionName = cursor.getString(3);
                        String appUrl = cursor.getString(5);
                        String appDestPath = cursor.getString(6);
                        String appIconUrl = cursor.getString(7);
                        String appIconDestPath = cursor.getString(8);
                        String signature = cursor.getString(9);
                        long downloadedBytes = cursor.getLong(10);
                        int downloadState = cursor.getInt(12);
                        int errorState = cursor.getInt(13);
                        int gameType = cursor.getInt(14);
                        String category = cursor.getString(15);
                        int id = cursor.getInt(16);
                        String chId = cursor.getString(17);
                        int isDefaultCh = cursor.getInt(18);
                        int oldGameId = cursor.getInt(19);
                        String headMd5 = cursor.getString(20);
                        String tailCrs = cursor.getString(21);
                        int hashSize = cursor.getInt(22);
                        String recId = cursor.getString(23);
                        String from = cursor.getString(24);
                        String taskId = cursor.getString(25);
                        String happenVersion = cursor.getString(26);
                        int inPrivatePath = cursor.getInt(27);
                        int zipComment = cursor.getInt(28);
                        String pkgFrom = cursor.getString(29);
                        String distributionType = cursor.getString(30);
                        // The version code and package come from the arguments, which equal the
                        // matched columns, and the file length comes from contentLength. Index 11
                        // is never read.
                        DownloadRecord record = new DownloadRecord(gameId, pkg, appName, versionName, versionCode, appUrl,
                                appDestPath, appIconUrl, appIconDestPath, signature, downloadedBytes, contentLength,
                                downloadState, errorState, gameType, category, 0, "", id, chId, isDefaultCh, oldGameId, headMd5, tailCrs, hashSize);
                        record.recId = recId;
                        record.from = from;
                        record.taskId = taskId;
                        record.happenVersion = happenVersion;
                        record.inPrivatePath = inPrivatePath;
                        record.zipComment = zipComment;
                        record.pkgFrom = pkgFrom;
                        record.distributionType = distributionType;
                        return record;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first APK row whose external_pkg_name was set to this value by
     * updateApkExternalPkg, or null. The record's fileLength is taken from the argument, not from
     * the row.
     */
    public DownloadRecord getApkRecordByExternalPkg(String externalPkg, long fileLength) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT game_id, pkg_name, app_name, version_name, version_code, "
                            + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                            + "file_length, state, error_state, "
                            + "game_type, category, id, ch_id, is_default_ch , old_game_id, "
                            + "headMd5, tailCrc, hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment, pkg_from, distribution_type FROM "
                            + TABEL_NAME_APK + " WHERE external_pkg_name='" + escapeQuotes(externalPkg) + "'"
                    , null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {

                int gameId = cursor.getInt(0);
                String pkg = cursor.getString(1);
                String appName = cursor.getString(2);
                String versionName = cursor.getString(3);
                int versionCode = cursor.getInt(4);
                String appUrl = cursor.getString(5);
                String appDestPath = cursor.getString(6);
                String appIconUrl = cursor.getString(7);
                String appIconDestPath = cursor.getString(8);
                String signature = cursor.getString(9);
                long downloadedBytes = cursor.getLong(10);
                int downloadState = cursor.getInt(12);
                int errorState = cursor.getInt(13);
                int gameType = cursor.getInt(14);
                String category = cursor.getString(15);
                int id = cursor.getInt(16);
                String chId = cursor.getString(17);
                int isDefaultCh = cursor.getInt(18);
                int oldGameId = cursor.getInt(19);
                String headMd5 = cursor.getString(20);
                String taillCrs = cursor.getString(21);
                int hashSize = cursor.getInt(22);
                String recId = cursor.getString(23);
                String from = cursor.getString(24);
                String taskId = cursor.getString(25);
                String happenVersion = cursor.getString(26);
                int inPrivatePath = cursor.getInt(27);
                int zipComment = cursor.getInt(28);
                String pgkFrom = cursor.getString(29);
                String distributionType = cursor.getString(30);
                // Passing fileLength here means the stored file_length at index 11 is ignored.
                // Callers get back the length they supplied.
                DownloadRecord record = new DownloadRecord(gameId, pkg, appName, versionName, versionCode, appUrl, appDestPath, appIconUrl,
                        appIconDestPath, signature, downloadedBytes, fileLength, downloadState, errorState, gameType, category, 0, "", id, chId, isDefaultCh, oldGameId,
                        headMd5, taillCrs, hashSize);
                record.recId = recId;
                record.from = from;
                record.taskId = taskId;
                record.happenVersion = happenVersion;
                record.inPrivatePath = inPrivatePath;
                record.zipComment = zipComment;
                record.pkgFrom = pgkFrom;
                record.distributionType = distributionType;
                return record;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first packet row for this game and package as a type 1 record carrying its
     * versionUpdateDesc, or null. The channel fields are fixed at an empty string and zeros, and
     * distribution_type is not read, so that field keeps its default.
     */
    public DownloadRecord getPacketRecord(int gameId, String pkg) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT id, game_id, pkg_name, app_name, version_name, version_code, "
                            + "app_url, app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes, "
                            + "file_length, state, error_state, "
                            + "game_type, category, "
                            + "versionUpdateDesc, headMd5, tailCrc, hashSize, rec_id, download_from, task_id, happen_version, in_private_path, zipComment,pkg_from FROM "
                            + TABEL_NAME_DATA + " WHERE game_id=" + gameId + " AND pkg_name='" + escapeQuotes(pkg) + "'"
                    , null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {

                int _id = cursor.getInt(0);
                String appName = cursor.getString(3);
                String versionName = cursor.getString(4);
                int versionCode = cursor.getInt(5);
                String appUrl = cursor.getString(6);
                String appDestPath = cursor.getString(7);
                String appIconUrl = cursor.getString(8);
                String appIconDestPath = cursor.getString(9);
                String signature = cursor.getString(10);
                long downloadedBytes = cursor.getLong(11);
                long fileLength = cursor.getLong(12);
                int downloadState = cursor.getInt(13);
                int errorState = cursor.getInt(14);
                int gameType = cursor.getInt(15);
                String category = cursor.getString(16);
                String versionUpdateDesc = cursor.getString(17);
                String headMd5 = cursor.getString(18);
                String tailCrs = cursor.getString(19);
                int hashSize = cursor.getInt(20);
                String recId = cursor.getString(21);
                String from = cursor.getString(22);
                String taskId = cursor.getString(23);
                String happenVersion = cursor.getString(24);
                int inPrivatePath = cursor.getInt(25);
                int zipComment = cursor.getInt(26);
                String pkg_from = cursor.getString(27);
                // The record's id is the packet row's own id from column 0, while gameId and pkg
                // come from the arguments.
                DownloadRecord record = new DownloadRecord(gameId, pkg, appName, versionName, versionCode, appUrl, appDestPath, appIconUrl,
                        appIconDestPath, signature, downloadedBytes, fileLength, downloadState, errorState, gameType, category, 1, versionUpdateDesc, _id, "", 0, 0, headMd5, tailCrs, hashSize);
                record.recId = recId;
                record.from = from;
                record.taskId = taskId;
                record.happenVersion = happenVersion;
                record.inPrivatePath = inPrivatePath;
                record.zipComment = zipComment;
                record.pkgFrom = pkg_from;
                return record;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the state code of the first packet row for this game and package, or -1 when there
     * is no row or the query fails. The -1 for a missing row cannot be told apart from a failure.
     */
    public int getPacketState(int gameId, String pkg) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT state, version_code FROM " + TABEL_NAME_DATA
                            + " WHERE game_id=" + gameId
                            + " AND pkg_name='" + escapeQuotes(pkg) + "'"
                    , null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Returns a JSON object with the first matching APK row's state, version code and error state,
     * or null when no row matches or the query fails.
     */
    public JSONObject getApkStateInfo(int gameId, String pkg) {
        JSONObject jo = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(
                    String.format("SELECT state, version_code, error_state FROM %s WHERE game_id=%d AND pkg_name='%s'", TABEL_NAME_APK, gameId, escapeQuotes(pkg))
                    , null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                    jo = new JSONObject();
                    int state = cursor.getInt(0);
                    int verionCode = cursor.getInt(1);
                    int errorState = cursor.getInt(2);
                    // The version code is stored under the key verisonCode exactly as spelled
                    // here, so readers must use that spelling.
                    jo.put("downloadState", state);
                    jo.put("verisonCode", verionCode);
                    jo.put("errorState", errorState);
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jo;
    }

    /**
     * Builds one record per requested game from the APK table, with any packet row of the same
     * game_id folded into its byte counts. The result is keyed by game id. A null or empty array
     * returns an empty map without touching the database, and ids with no APK row are simply
     * absent.
     */
    public HashMap<Integer, DownloadRecord> getPacketRecordsByGameIds(int[] ids) {
        HashMap<Integer, DownloadRecord> records = new HashMap<>();
        if (ids != null && ids.length > 0) {
            StringBuilder builder = new StringBuilder();
            Cursor cursor = null;

            // Builds a parenthesised list for the IN clause. For example, ids {4, 9} give (4,9,
            // and the trailing comma is removed below.
            builder.append("(");
            for (int i = 0; i < ids.length; ++i) {
                builder.append(ids[i] + ",");
            }
            // Deletes from the last comma to the end, which removes only the trailing comma
            // because each id is written with one after it.
            builder.delete(builder.lastIndexOf(","), builder.length());
            builder.append(")");

            try {
                // The LEFT JOIN keeps APK rows that have no packet row. A game with several packet
                // rows comes back once per packet row.
                cursor = getReadableDatabase().rawQuery("SELECT d1.game_id, d1.pkg_name, d1.app_name, d1.version_name, d1.version_code, "
                        + "d1.app_url, d1.app_dest_path, d1.app_icon_url, d1.app_icon_dest_path, d1.signature, d1.downloaded_bytes, "
                        + "d1.file_length, d1.state, d1.error_state, "
                        + "d1.game_type, d1.category, d1.id , d1.ch_id , d1.is_default_ch , d1.old_game_id , d2.downloaded_bytes AS packet_downloaded_bytes , "
                        + "d2.file_length AS packet_file_length, d1.rec_id, d1.download_from, d1.task_id, d1.happen_version, d1.in_private_path, d1.zipComment FROM "
                        + TABEL_NAME_APK + " AS d1 "
                        + " LEFT  JOIN " + TABEL_NAME_DATA + " AS d2 ON d1.game_id=d2.game_id WHERE d1.game_id IN " + builder.toString()
                        , null);
                while (cursor.moveToNext()) {
                    int gameId = cursor.getInt(0);
                    String pkg = cursor.getString(1);

                    String appName = cursor.getString(2);
                    String versionName = cursor.getString(3);
                    int versionCode = cursor.getInt(4);
                    String appUrl = cursor.getString(5);

                    String appDestPath = cursor.getString(6);
                    String appIconUrl = cursor.getString(7);
                    String appIconDestPath = cursor.getString(8);
                    String signature = cursor.getString(9);

                    long downloadedBytes = cursor.getLong(10);
                    long fileLength = cursor.getLong(11);
                    int downloadState = cursor.getInt(12);
                    int errorState = cursor.getInt(13);
                    int gameType = cursor.getInt(14);
                    String category = cursor.getString(15);
                    int id = cursor.getInt(16);
                    String chId = cursor.getString(17);
                    int isDefaultCh = cursor.getInt(18);
                    int oldGameId = cursor.getInt(19);

                    // With no packet row, these columns are NULL, which the SQLite cursor reads as
                    // 0, so the sums below reduce to the APK values alone.
                    long packet_downloaded = cursor.getLong(20);
                    long packet_len = cursor.getLong(21);
                    String rec_id = cursor.getString(22);
                    String from = cursor.getString(23);
                    String taskId = cursor.getString(24);
                    String happen_version = cursor.getString(25);
                    int inPrivatePath = cursor.getInt(26);
                    int zipComment = cursor.getInt(27);
                    // Byte counts are summed across both tables. For example, an APK row with 100
                    // of 400 bytes and a packet row with 20 of 80 bytes give 120 and 480. The type
                    // is set to -1, and the hash fields are filled with empty strings and 10
                    // rather than read from the row.
                    DownloadRecord record = new DownloadRecord(gameId, pkg, appName, versionName, versionCode, appUrl,
                            appDestPath, appIconUrl, appIconDestPath, signature, downloadedBytes + packet_downloaded,
                            fileLength + packet_len, downloadState, errorState, gameType, category, -1, "", id, chId, isDefaultCh, oldGameId, "", "", 10);
                    record.recId = rec_id;
                    record.from = from;
                    record.taskId = taskId;
                    record.happenVersion = happen_version;
                    record.inPrivatePath = inPrivatePath;
                    record.zipComment = zipComment;

                    // When a game appears in several joined rows, each later row replaces the
                    // earlier one, so only the last row read survives in the map.
                    records.put(gameId, record);
                }
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return records;
    }

    //JSONObject {"downloadBytes", "downloadLength"}
    public JSONObject getDownloadedSizes(int gameId, String pkg) {
        // Sums downloaded and total bytes for a game, narrowed to one package when pkg is not
        // blank. The sum takes the first APK row plus every packet row. It runs under lock. On
        // failure, the object may lack both keys, because they are only added after both queries
        // succeed.
        synchronized (lock) {
            JSONObject jo = new JSONObject();
            Cursor c1 = null, c2 = null;
            try {
                SQLiteDatabase db = getReadableDatabase();
                String where = " WHERE game_id=" + gameId;
                // A null, empty or whitespace-only package drops the pkg_name condition, so rows
                // of every package for that game are considered.
                if (pkg != null && !"".equals(pkg.trim())) {
                    where += " and pkg_name='" + escapeQuotes(pkg) + "'";
                }
                String sql = "SELECT downloaded_bytes,file_length FROM " + TABEL_NAME_APK + where;
                c1 = db.rawQuery(sql, null);

                long downloadBytes = 0;
                long totalBytes = 0;
                // Only the first APK row is added. For example, APK 100 of 400 plus packets 20 of
                // 50 and 30 of 50 give downloadBytes 150 and downloadLength 500.
                if (c1.moveToFirst() && !c1.isAfterLast()) {
                    downloadBytes += c1.getLong(0);
                    totalBytes += c1.getLong(1);
                }
                sql = "SELECT downloaded_bytes,file_length FROM " + TABEL_NAME_DATA + where;
                c2 = db.rawQuery(sql, null);
                // Every matching packet row is added, because this loop runs over the whole cursor
                // rather than stopping at the first row.
                while (c2.moveToNext()) {
                    downloadBytes += c2.getLong(0);
                    totalBytes += c2.getLong(1);
                }
                jo.put("downloadBytes", downloadBytes);
                jo.put("downloadLength", totalBytes);
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (c1 != null) {
                    c1.close();
                }
                if (c2 != null) {
                    c2.close();
                }
            }
            return jo;
        }
    }

    // 查询所有任务未被完成的任务数。
    public int countUnfinishedTasks() {
        // Counts distinct game and package pairs that have a row in either table with a state
        // other than 3. Returns 0 when there are none or when the query fails.
        int unfinished = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            // UNION removes duplicate pairs. For example, an APK row and a packet row both for
            // game 5 and com.a, each not in state 3, count once, giving 1.
            cursor = database.rawQuery("select count(*) from (" +
                            "select game_id, pkg_name from " + TABEL_NAME_APK + " where  state!= 3 " +
                            "union " +
                            "select game_id, pkg_name from " + TABEL_NAME_DATA + " where state!=3)",
                    null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                unfinished = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unfinished;
    }

    /**
     * True when an APK row exists for this exact game_id and pkg_name. False when none exists or
     * the query throws.
     */
    public boolean existsApkRecord(int gameId, String packageName) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            String querySQL = "SELECT 1 FROM " + TABEL_NAME_APK + " WHERE game_id=" + gameId + " AND pkg_name='" + escapeQuotes(packageName) + "'";
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery(querySQL, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                exists = true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * True when any APK row has this game_id, regardless of package. False when none exists or the
     * query fails.
     */
    public boolean existsApkGame(int gameId) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            String querySQL = "SELECT 1 FROM " + TABEL_NAME_APK + " WHERE game_id=" + gameId;
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery(querySQL, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                exists = true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Reports whether either table has a row whose state is in the given set. The APK table is
     * checked first and the packet table only when the APK table has none. Runs under lock.
     */
    public boolean hasRecordInStates(int[] states) {
        // A null array returns false before any lock is taken or query is run.
        if (states == null) {
            return false;
        }
        synchronized (lock) {
            boolean exists = false;

            // Produces a clause such as where state in(1,4) for the array {1, 4}. The last element
            // is written without a trailing comma.
            StringBuilder builder = new StringBuilder(" where state in(");

            for (int i = 0; i < states.length; i++) {
                builder.append(i < states.length - 1 ? (states[i] + ",") : states[i]);
            }
            builder.append(")");

            Cursor c1 = null;
            Cursor c2 = null;
            try {
                SQLiteDatabase database = getReadableDatabase();
                String sqlstr = "SELECT 1 FROM " + TABEL_NAME_APK + builder.toString();
                c1 = database.rawQuery(sqlstr, null);
                // getCount walks the whole result to count it, although only whether it is above
                // zero matters here.
                int count = c1.getCount();
                if (count > 0) {
                    exists = true;
                }
                Logger2.debug("%s has app  sql: %s, count: %d", "download", sqlstr, count);
                // The packet table is queried only when the APK table had no matching row, so c2
                // stays null and is skipped in finally otherwise.
                if (!exists) {
                    sqlstr = "SELECT 1 FROM " + TABEL_NAME_DATA + builder.toString();
                    c2 = database.rawQuery(sqlstr, null);
                    count = c2.getCount();
                    Logger2.debug("%s has packet sql: %s, count: %d", "download", "download", sqlstr, count);
                    if (count > 0) {
                        exists = true;
                    }
                }
            } catch (Exception e) {
                Logger2.warn(e);
            } finally {
                if (c1 != null) {
                    c1.close();
                }
                if (c2 != null) {
                    c2.close();
                }
            }
            return exists;
        }
    }

    /**
     * Lists rows from both tables whose state is 0, 9, 4, 7 or 8 and whose error_state is not 202,
     * oldest first. Only the selected fields are filled on each record, and the rest keep the
     * no-argument constructor's defaults.
     */
    public List<DownloadRecord> listPendingRecords() {
        List<DownloadRecord> pendingRecords = new ArrayList<DownloadRecord>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // The inner UNION merges the two tables and removes rows that are identical in
                // every selected column. The outer SELECT then turns the timestamp into epoch
                // seconds, and the whole result is ordered by timestamp ascending.
                cursor = getReadableDatabase().rawQuery(
                        new StringBuffer()
                                .append("SELECT game_id, pkg_name, state, strftime('%s', timestamp, 'utc'), headMd5, tailCrc, hashSize, app_name, task_id, download_from, happen_version, in_private_path, zipComment, pkg_from, version_name, version_code, app_dest_path, app_icon_url, distribution_type  FROM (")
                                .append("SELECT game_id, pkg_name, state, timestamp, headMd5, tailCrc, hashSize, app_name, task_id, download_from, happen_version, in_private_path, zipComment, pkg_from, version_name, version_code, app_dest_path, app_icon_url, distribution_type FROM " + TABEL_NAME_APK + " ")
                                .append("where state in (0")
                                .append(", 9")
                                .append(", 4")
                                .append(", 7")
                                .append(", 8")
                                .append(") and error_state <> 202 ")
                                .append("UNION ")
                                .append("SELECT game_id, pkg_name, state, timestamp, headMd5, tailCrc, hashSize, app_name, task_id, download_from, happen_version, in_private_path, zipComment, pkg_from, version_name, version_code, app_dest_path, app_icon_url, distribution_type FROM " + TABEL_NAME_DATA + " ")
                                .append(" where state in (0")
                                .append(", 9")
                                .append(", 4")
                                .append(", 7")
                                .append(", 8")
                                .append(") and error_state <> 202")
                                .append(")")
                                .append("ORDER BY timestamp ASC")
                                .toString()

                        , null);
                // Field positions follow the outer SELECT: state at 2, the epoch-seconds timestamp
                // at 3 and distribution_type last at 18.
                if (cursor.moveToFirst()) {
                    do {
                        DownloadRecord _record = new DownloadRecord();
                        _record.gameId = cursor.getInt(0);
                        _record.pkgName = cursor.getString(1);
                        _record.downloadState = cursor.getInt(2);
                        _record.timestamp = cursor.getLong(3);
                        _record.headMd5 = cursor.getString(4);
                        _record.tailCrc = cursor.getString(5);
                        _record.hashSize = cursor.getInt(6);
                        _record.appName = cursor.getString(7);
                        _record.taskId = cursor.getString(8);
                        _record.from = cursor.getString(9);
                        _record.happenVersion = cursor.getString(10);
                        _record.inPrivatePath = cursor.getInt(11);
                        _record.zipComment = cursor.getInt(12);
                        _record.pkgFrom = cursor.getString(13);
                        _record.versionName = cursor.getString(14);
                        _record.versionCode = cursor.getInt(15);
                        _record.appDestPath = cursor.getString(16);
                        _record.appIconUrl = cursor.getString(17);
                        _record.distributionType = cursor.getString(18);
                        pendingRecords.add(_record);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }

            } catch (Exception e) {
                // The message is logged at debug level before the full exception is logged as a
                // warning. The list may still hold the records read before the failure.
                Logger2.debug(e.getMessage());
                Logger2.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The list is returned after the lock is released. It is built fresh on each call, so no
        // other thread holds a reference to it.
        return pendingRecords;
    }
}
