package cn.brivovia.library.emoticon.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.BrivoViaDbHelper;
import app.prefs2.SdkEnvironment;
import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;

/**
 * The emoticons the user collected (favourites), in the app database (table emoticon_collect).
 */
public class EmoticonCollectDao {
    private static final String TAG = "EmoticonCollectDao";
    public static final String TABLE = "emoticon_collect";

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLE
                + " (code TEXT PRIMARY KEY, pkg_id TEXT, url TEXT, width INTEGER, height INTEGER, time INTEGER)");
    }

    /** The collected emoticons, the latest first; empty when the table cannot be read. */
    public static List<EmoticonInfo> qryAll() {
        List<EmoticonInfo> list = new ArrayList<>();
        SQLiteDatabase db = BrivoViaDbHelper.getInstance(SdkEnvironment.getInstance().getApplication()).getWritableDatabase();
        try (Cursor c = db.query(TABLE, new String[]{"code", "url", "width", "height"}, null, null, null, null, "time DESC")) {
            while (c.moveToNext()) {
                EmoticonInfo info = new EmoticonInfo();
                info.setCode(c.getString(0));
                info.setUrl(c.getString(1));
                info.setWidth(c.getInt(2));
                info.setHeight(c.getInt(3));
                list.add(info);
            }
        } catch (Exception e) {
            Log.w(TAG, "qryAll failed", e);
        }
        return list;
    }
}
