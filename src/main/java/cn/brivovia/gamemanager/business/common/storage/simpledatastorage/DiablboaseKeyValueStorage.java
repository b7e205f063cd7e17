package cn.brivovia.gamemanager.business.common.storage.simpledatastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import app.prefs2.SdkEnvironment;

/**
 * 按类型存的键值(每张表一份), KeyValueStorage 先读它再读表
 */
public class DiablboaseKeyValueStorage implements IKeyValueStorage {

    private final String mTableName;
    private SharedPreferences mPrefs;

    public DiablboaseKeyValueStorage(String tableName) {
        mTableName = tableName;
    }

    private SharedPreferences prefs() {
        if (mPrefs == null) {
            Context context = SdkEnvironment.getInstance().getApplication();
            mPrefs = context.getSharedPreferences("typed_" + mTableName, Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    @Override
    public boolean contains(String key) {
        return key != null && prefs().contains(key);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        try {
            return prefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public float get(String key, float defaultValue) {
        try {
            return prefs().getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public int get(String key, int defaultValue) {
        try {
            return prefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public long get(String key, long defaultValue) {
        try {
            return prefs().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public String get(String key, String defaultValue) {
        try {
            return prefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    @Override
    public void put(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    @Override
    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The value as stored by put(String, Parcelable); defaultValue when absent or unreadable.
     */
    @Override
    public <T extends Parcelable> T get(String key, Class<T> cls, T defaultValue) {
        String text = get(key, (String) null);
        if (text == null) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T value = parcel.readParcelable(cls.getClassLoader());
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public boolean put(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            put(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
