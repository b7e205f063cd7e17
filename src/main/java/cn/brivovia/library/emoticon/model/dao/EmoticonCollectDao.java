package cn.brivovia.library.emoticon.model.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The emoticons the user collected (favourites), in the app database (table emoticon_collect).
 */
public class EmoticonCollectDao {
    public static final String TABLE = "emoticon_collect";

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLE
                + " (code TEXT PRIMARY KEY, pkg_id TEXT, url TEXT, width INTEGER, height INTEGER, time INTEGER)");
    }
}
