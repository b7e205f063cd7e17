package cn.brivovia.library.emoticon.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.db.BrivoViaDbHelper;
import app.prefs2.SdkEnvironment;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;

/**
 * The installed emoticon packages, kept in the app database (table emoticon_package): one row
 * per package id with its sort order and its config as JSON.
 */
public class EmoticonPackageDao {
    private static final String TAG = "EmoticonPackageDao";
    public static final String TABLE = "emoticon_package";

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLE
                + " (pkg_id TEXT PRIMARY KEY, sort INTEGER, info TEXT)");
    }

    private SQLiteDatabase db() {
        return BrivoViaDbHelper.getInstance(SdkEnvironment.getInstance().getApplication()).getWritableDatabase();
    }

    /** All packages, in their sort order. */
    public List<EmoticonPackageInfo> qryInfoList() {
        List<EmoticonPackageInfo> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, new String[]{"info"}, null, null, null, null, "sort ASC")) {
            while (c.moveToNext()) {
                EmoticonPackageInfo info = parse(c.getString(0));
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "query failed", e);
        }
        return list;
    }

    public EmoticonPackageInfo qryInfoByPkgId(String pkgId) {
        if (pkgId == null) {
            return null;
        }
        try (Cursor c = db().query(TABLE, new String[]{"info"}, "pkg_id = ?", new String[]{pkgId}, null, null, null)) {
            return c.moveToFirst() ? parse(c.getString(0)) : null;
        } catch (Exception e) {
            Log.w(TAG, "query " + pkgId + " failed", e);
            return null;
        }
    }

    /** Stores the package (replacing a stored one of the same id); first tells whether it worked. */
    public Pair<Boolean, EmoticonPackageInfo> addOrUpdateGroupInfo(EmoticonPackageInfo info) {
        if (info == null || info.getPkgId() == null) {
            return new Pair<>(false, info);
        }
        ContentValues values = new ContentValues();
        values.put("pkg_id", info.getPkgId());
        values.put("sort", info.getSort());
        values.put("info", info.toJson().toString());
        try {
            long row = db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return new Pair<>(row != -1, info);
        } catch (Exception e) {
            Log.w(TAG, "store " + info.getPkgId() + " failed", e);
            return new Pair<>(false, info);
        }
    }

    private static EmoticonPackageInfo parse(String json) {
        try {
            return json == null ? null : EmoticonPackageInfo.parseJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
