/*
 * Stores stat values in private SharedPreferences whose file name is suffixed with the current
 * process name, so each app process keeps its own copy. The getters, putValue, removeValue and
 * containsKey resolve that name through ProcessManager and fall back to the unsuffixed file when
 * the name is empty. Typed getters return the default instead of throwing when a stored value has
 * another type, and writes are committed asynchronously with apply.
 */
package app.stat2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * 数据存储类
 *
 */
public class StatPreferences {

    private static final String PREFERENCES_NAME = "cn.selberix.ucc.stat";

    /**
     * 判断对应的数据是否存在，带对应进程名的
     */
    public static final boolean containsKey(Application context, String key) {
        // Resolving the name also creates the ProcessManager singleton on first use, which lists
        // the running processes.
        String processName = ProcessManager.getInstance(context).getProcessName();
        return getPreferencesForProcess(context, processName).contains(key);
    }

    public static float getFloatValue(Application context, String key, float defVal) {
        String processName = ProcessManager.getInstance(context).getProcessName();
        SharedPreferences pref = getPreferencesForProcess(context, processName);
        float value;
        // getFloat throws when the key holds a non-float value; the catch turns that into defVal.
        try {
            value = pref.getFloat(key, defVal);
        } catch (Throwable t) {
            value = defVal;
        }
        return value;
    }

    public static int getIntValue(Application context, String key, int defVal) {
        String processName = ProcessManager.getInstance(context).getProcessName();
        SharedPreferences pref = getPreferencesForProcess(context, processName);
        int value;
        try {
            value = pref.getInt(key, defVal);
        } catch (Throwable t) {
            value = defVal;
        }
        return value;
    }

    public static long getLongValue(Application context, String key, long defVal) {
        String processName = ProcessManager.getInstance(context).getProcessName();
        SharedPreferences pref = getPreferencesForProcess(context, processName);
        long value;
        try {
            value = pref.getLong(key, defVal);
        } catch (Throwable t) {
            value = defVal;
        }
        return value;
    }

    public static String getStringValue(Application context, String key, String defVal) {
        String processName = ProcessManager.getInstance(context).getProcessName();
        SharedPreferences pref = getPreferencesForProcess(context, processName);
        String value;
        try {
            value = pref.getString(key, defVal);
        } catch (Throwable t) {
            value = defVal;
        }
        return value;
    }

    public static boolean getBooleanValue(Application context, String key, boolean defVal) {
        String processName = ProcessManager.getInstance(context).getProcessName();
        SharedPreferences pref = getPreferencesForProcess(context, processName);
        boolean value;
        try {
            value = pref.getBoolean(key, defVal);
        } catch (Throwable t) {
            value = defVal;
        }
        return value;
    }

    public static SharedPreferences getDefaultPreferences(Application context) {
        return getPreferencesByName(context, null);
    }

    public static SharedPreferences getPreferencesByName(Application context, String processName) {
        // A process name "x" gives the file PREFERENCES_NAME + ".x", while null gives
        // PREFERENCES_NAME alone; an empty non-null name would give a file ending in a dot, which
        // getPreferencesForProcess avoids by routing empty names to the default file.
        String preferencesName = (processName != null) ? PREFERENCES_NAME + "." + processName : PREFERENCES_NAME;
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferencesForProcess(Application context, String processName) {
        // Empty covers both an unknown process type and a null name.
        if (TextUtils.isEmpty(processName)) {
            return getDefaultPreferences(context);
        }
        return getPreferencesByName(context, processName);
    }

    /**
     * Dispatches on the runtime type of val; Double, Short and other types fall to the else branch
     * and are stored via String.valueOf, so a Double 1.5 is saved as "1.5" and null becomes the
     * string "null".
     */
    public static <T> void putValue(Application context, String key, T val) {
        String processName = ProcessManager.getInstance(context).getProcessName();
        SharedPreferences.Editor editor = getPreferencesForProcess(context, processName).edit();
        if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Set) { // 兼容处理，存储Set失败时直接转成String类型进行存储
            try {
                //noinspection unchecked
                editor.putStringSet(key, (Set<String>) val);
            } catch (Throwable ignored) {
                editor.putString(key, String.valueOf(val));
            }
        } else {
            editor.putString(key, String.valueOf(val));
        }
        // apply writes to disk in the background; a read right after still sees the new value in
        // memory.
        editor.apply();
    }

    public static void removeValue(Application context, String key) {
        String processName = ProcessManager.getInstance(context).getProcessName();
        SharedPreferences.Editor editor = getPreferencesForProcess(context, processName).edit();
        // A key that is absent leaves the stored values unchanged.
        editor.remove(key);
        editor.apply();
    }

}
