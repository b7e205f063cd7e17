package message.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.brivovia.message.model.pojo.bo.BoxMessage;
import com.alibaba.fastjson.JSON;

import log.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the message_list table: one per (uc_id, msg_id). dis_type holds the message type,
 * ext_1 the sort weight, ext_2 the sort expiry time and content the message as JSON.
 */
public class MessageListDao {

    private static final String TABLE = MessageTableSchema.messageListTable;

    private MessageListDao() {
    }

    private SQLiteDatabase db() {
        return MessageDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * The newest message of this type, or null.
     */
    public BoxMessage getLastMessage(long ucId, int disType) {
        Cursor cursor = null;
        try {
            cursor = db().query(TABLE, new String[]{MessageTableSchema.contentColumn, MessageTableSchema.readStatusColumn,
                            MessageTableSchema.ext1Column, MessageTableSchema.ext2Column},
                    MessageTableSchema.ucIdColumn + " = ? AND " + MessageTableSchema.disTypeColumn + " = ?",
                    new String[]{String.valueOf(ucId), String.valueOf(disType)}, null, null,
                    MessageTableSchema.msgTimeColumn + " DESC", "1");
            if (cursor.moveToFirst()) {
                BoxMessage message = JSON.parseObject(cursor.getString(0), BoxMessage.class);
                if (message != null) {
                    message.setReadStatus(cursor.getInt(1));
                    message.setWeight(cursor.getInt(2));
                    message.setSortedExpireTime(cursor.getLong(3));
                }
                return message;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Inserts new messages and updates known ones; a stored read status is kept.
     */
    public boolean saveMessageList(List<BoxMessage> messages, long ucId) {
        if (messages == null || messages.isEmpty()) {
            return true;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BoxMessage message : messages) {
                if (message == null || message.getMsgId() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(MessageTableSchema.disTypeColumn, message.getMsgType());
                values.put(MessageTableSchema.msgTimeColumn, message.getMsgTime());
                values.put(MessageTableSchema.ext1Column, message.getWeight());
                values.put(MessageTableSchema.ext2Column, String.valueOf(message.getSortedExpireTime()));
                values.put(MessageTableSchema.contentColumn, JSON.toJSONString(message));
                int updated = db.update(TABLE, values, MessageTableSchema.ucIdColumn + " = ? AND " + MessageTableSchema.msgIdColumn + " = ?",
                        new String[]{String.valueOf(ucId), message.getMsgId()});
                if (updated == 0) {
                    values.put(MessageTableSchema.ucIdColumn, ucId);
                    values.put(MessageTableSchema.msgIdColumn, message.getMsgId());
                    values.put(MessageTableSchema.readStatusColumn, message.getReadStatus());
                    db.insertOrThrow(TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger2.warn(e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public boolean updateReadStatus(long ucId, int status, String msgId) {
        try {
            ContentValues values = new ContentValues();
            values.put(MessageTableSchema.readStatusColumn, status);
            return db().update(TABLE, values, MessageTableSchema.ucIdColumn + " = ? AND " + MessageTableSchema.msgIdColumn + " = ?",
                    new String[]{String.valueOf(ucId), msgId}) > 0;
        } catch (Exception e) {
            Logger2.warn(e);
            return false;
        }
    }

    /**
     * The ids out of msgIdSet (quoted literals joined by ", ", quotes doubled) that are read.
     */
    public List<String> filterReadMessages(long ucId, String msgIdSet) {
        Set<String> wanted = parseIdSet(msgIdSet);
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().query(TABLE, new String[]{MessageTableSchema.msgIdColumn},
                    MessageTableSchema.ucIdColumn + " = ? AND " + MessageTableSchema.readStatusColumn + " = 1",
                    new String[]{String.valueOf(ucId)}, null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (wanted.contains(id)) {
                    result.add(id);
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    private static Set<String> parseIdSet(String msgIdSet) {
        Set<String> ids = new HashSet<>();
        if (msgIdSet == null) {
            return ids;
        }
        StringBuilder id = null;
        for (int i = 0; i < msgIdSet.length(); i++) {
            char c = msgIdSet.charAt(i);
            if (id == null) {
                if (c == '\'') id = new StringBuilder();
            } else if (c == '\'') {
                if (i + 1 < msgIdSet.length() && msgIdSet.charAt(i + 1) == '\'') {
                    id.append('\'');
                    i++;
                } else {
                    ids.add(id.toString());
                    id = null;
                }
            } else {
                id.append(c);
            }
        }
        return ids;
    }

    /**
     * Keeps only the newest limit messages of the user.
     */
    public boolean maintainTop(long ucId, int limit) {
        try {
            db().execSQL("DELETE FROM " + TABLE + " WHERE " + MessageTableSchema.ucIdColumn + " = ? AND "
                    + MessageTableSchema.msgIdColumn + " NOT IN (SELECT " + MessageTableSchema.msgIdColumn + " FROM " + TABLE
                    + " WHERE " + MessageTableSchema.ucIdColumn + " = ? ORDER BY " + MessageTableSchema.msgTimeColumn + " DESC LIMIT ?)",
                    new Object[]{ucId, ucId, limit});
            return true;
        } catch (Exception e) {
            Logger2.warn(e);
            return false;
        }
    }

    /**
     * Drops the sort weight of messages whose sort expiry is before expireTime.
     */
    public boolean clearExpired(long ucId, long expireTime) {
        try {
            ContentValues values = new ContentValues();
            values.put(MessageTableSchema.ext1Column, 0);
            values.put(MessageTableSchema.ext2Column, "0");
            db().update(TABLE, values, MessageTableSchema.ucIdColumn + " = ? AND " + MessageTableSchema.ext1Column + " != 0 AND CAST("
                    + MessageTableSchema.ext2Column + " AS INTEGER) < ?", new String[]{String.valueOf(ucId), String.valueOf(expireTime)});
            return true;
        } catch (Exception e) {
            Logger2.warn(e);
            return false;
        }
    }
}
