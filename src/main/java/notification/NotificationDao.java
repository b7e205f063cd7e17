/*
 * Reads and writes push-notification rows in the tb_notifications table through the inherited
 * readable and writable database handles, turning each row into a NotificationInfo and back. The
 * three queries select the same fourteen columns in the same order, and every read relies on that
 * order because the first twelve values are fetched by position. Every method catches its own
 * exceptions and logs them through Logger2, so failures surface only as an empty list, a null item
 * or a false return. Inserts skip conflicting rows, while updates replace a row's fields matched
 * by code.
 */
package notification;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.SqliteHelper;
import app.db.BrivoViaDbHelper;
import log.Logger2;
import app.prefs2.SdkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息信息DAO对象
 *
 */
public class NotificationDao extends SqliteHelper {

    /**
     * The superclass receives the BrivoViaDbHelper instance for the application held by
     * SdkEnvironment, so the SdkEnvironment application must be set before this constructor runs.
     */
    private NotificationDao() {
        super(BrivoViaDbHelper.getInstance(SdkEnvironment.getInstance().getApplication()));
    }

    /**
     * Status codes stored in the status column: 0x21 is 33 and 0x22 is 34, so a pending query
     * renders as "status=33".
     */
    public static int STATUS_PENDING = 0x21;
    public static int STATUS_SHOWN = 0x22;

    public static final String NOTIFICATIONS_TABLE_NAME = "tb_notifications";

    /**
     * Lists the rows with the given status, narrowed to one type when type is non-null. For
     * example, status 33 with a null type renders "WHERE status=33 " with no type filter, and type
     * 5 appends "and type=5". The list is never null; if reading fails partway, the rows already
     * read are still returned.
     */
    public List<NotificationInfo> queryByStatusAndType(int status, Integer type) {
        List<NotificationInfo> list = new ArrayList<NotificationInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url, btn_text, msg_img_url");
            sb.append(" FROM ").append(NOTIFICATIONS_TABLE_NAME);
            sb.append(" WHERE status=").append(status).append(" ");
            // Both values are numbers, so appending them straight into the SQL text cannot break
            // the quoting.
            if (type != null) {
                sb.append("  and type=").append(type);
            }

            String sql = sb.toString();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes 0 to 11 follow the SELECT column order above, so adding or
                    // reordering columns in the query means changing these positions too. The last
                    // two columns are looked up by name.
                    NotificationInfo item = new NotificationInfo(
                            cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(5),
                            cursor.getInt(6),
                            cursor.getLong(7),
                            cursor.getLong(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(11),
                            cursor.getString(cursor.getColumnIndex("btn_text")),
                            cursor.getString(cursor.getColumnIndex("msg_img_url")));
                    list.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            // Closing in finally releases the cursor on both the normal path and the error path,
            // and the null check covers a rawQuery that threw before it assigned a cursor.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns the first row whose code matches, or null when no row matches or the query throws.
     */
    public NotificationInfo getByCode(int code) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        NotificationInfo item = null;
        try {
            String sql = "SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url, btn_text, msg_img_url"
                    + " FROM " + NOTIFICATIONS_TABLE_NAME
                    + " WHERE code=" + code + " ";

            cursor = db.rawQuery(sql, null);
            // Only the first row is read, so if several rows share a code, the rest are ignored.
            if (cursor.moveToFirst()) {
                item = new NotificationInfo(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getLong(4),
                        cursor.getString(5),
                        cursor.getInt(6),
                        cursor.getLong(7),
                        cursor.getLong(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(cursor.getColumnIndex("btn_text")),
                        cursor.getString(cursor.getColumnIndex("msg_img_url")));
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return item;
    }

    /**
     * 查询所有的消息
     */
    public List<NotificationInfo> getAll() {
        List<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            String table = NOTIFICATIONS_TABLE_NAME;
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url, btn_text, msg_img_url");
            sb.append(" FROM ").append(table);
            String sql = sb.toString();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    NotificationInfo item = new NotificationInfo(
                            cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(5),
                            cursor.getInt(6),
                            cursor.getLong(7),
                            cursor.getLong(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(11),
                            cursor.getString(cursor.getColumnIndex("btn_text")),
                            cursor.getString(cursor.getColumnIndex("msg_img_url")));
                    notificationList.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return notificationList;
    }

    /**
     * 添加推送消息节点
     */
    public void insert(NotificationInfo item) {
        final SQLiteDatabase db = getWritableDatabase();
        try {
            // 所有值都以文本绑定，与列的类型亲和性保持一致
            db.execSQL(""
                    + "INSERT OR IGNORE INTO " + NOTIFICATIONS_TABLE_NAME
                    + " (code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url, btn_text, msg_img_url)"
                    + " VALUES"
                    + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{
                            String.valueOf(item.code),
                            String.valueOf(item.type),
                            String.valueOf(item.title),
                            String.valueOf(item.content),
                            String.valueOf(item.showTime),
                            String.valueOf(item.url),
                            String.valueOf(item.status),
                            String.valueOf(item.validStart),
                            String.valueOf(item.validEnd),
                            String.valueOf(item.showStart),
                            String.valueOf(item.showEnd),
                            String.valueOf(item.logoUrl),
                            String.valueOf(item.btnText),
                            String.valueOf(item.msgImgUrl)
                    }
            );
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 更新推送消息状态
     */
    public boolean updateStatus(int code, int status) {
        final SQLiteDatabase db = getWritableDatabase();
        try {
            String sql = "UPDATE " + NOTIFICATIONS_TABLE_NAME +
                    " SET status=" + status +
                    " WHERE code=" + code;
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            Logger2.error(e);
            return false;
        }
    }

    /**
     * 更新所有字段
     */
    public boolean updateFields(int code, int type, String title, String content, long showTime, String url, int status, long validStart, long validEnd, String showStart, String showEnd, String logoUrl, String btnText, String msgImgUrl) {
        final SQLiteDatabase db = getWritableDatabase();
        try {
            String sql = "UPDATE " + NOTIFICATIONS_TABLE_NAME +
                    " SET type=?" +
                    " , title=?" +
                    " , content=?" +
                    " , show_time=?" +
                    " , url=?" +
                    " , status=?" +
                    " , valid_start=?" +
                    " , valid_end=?" +
                    " , show_start=?" +
                    " , show_end=?" +
                    " , logo_url=?" +
                    " , btn_text=?" +
                    " , msg_img_url=?" +
                    " WHERE code=?";
            // Ints and longs are bound as numbers here, unlike insert, which binds everything as
            // text. Strings pass through String.valueOf, so a null becomes the text "null".
            db.execSQL(sql, new Object[]{
                    type,
                    String.valueOf(title),
                    String.valueOf(content),
                    showTime,
                    String.valueOf(url),
                    status,
                    validStart,
                    validEnd,
                    String.valueOf(showStart),
                    String.valueOf(showEnd),
                    String.valueOf(logoUrl),
                    String.valueOf(btnText),
                    String.valueOf(msgImgUrl),
                    code
            });
            return true;
        } catch (Exception e) {
            Logger2.error(e);
            return false;
        }
    }

    /**
     * 更新所有字段
     */
    public boolean update(NotificationInfo info) {
        return updateFields(
                info.code,
                info.type,
                info.title,
                info.content,
                info.showTime,
                info.url,
                info.status,
                info.validStart,
                info.validEnd,
                info.showStart,
                info.showEnd,
                info.logoUrl,
                info.btnText,
                info.msgImgUrl);
    }
}
