/*
 * Snapshots the static fields of the platform Build, Build.VERSION and Build.VERSION_CODES classes
 * by reflection into three separate name-to-value maps, so values can be read later by field name
 * with a type check and a fallback. init() must run first; until then every lookup finds nothing
 * and returns its default or null. The outer class's static getters read the Build snapshot, while
 * each nested class owns its own store and exposes getters for its class only. Values are read
 * once, so later reassignment of a field is not seen.
 */
package com.calvitia.sdk.context;

import android.os.Build;

import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Set;

public final class HostBuild {

    /**
     * Each call re-reads all three classes into their stores; entries with the same name are
     * overwritten and none are removed.
     */
    public static void init() {
        store.storeStaticFields(Build.class);
        BuildVersion.load();
        BuildVersionCodes.load();
    }


    //从系统获取常量值
    private static final FieldStore store = new FieldStore();

    /**
     * Exposes only getInt; a code name the running platform does not declare is absent from the
     * map, so the caller's default comes back.
     */
    public static class BuildVersionCodes {
        private static final FieldStore store = new FieldStore();

        private static void loadFields() {
            store.storeStaticFields(Build.VERSION_CODES.class);
        }

        public static void load() {
            loadFields();
        }

        public static int getInt(String name, int def) {
            return store.getInt(name, def);
        }
    }

    /**
     * A String field such as RELEASE gives def from getInt and its value from getString, because
     * each getter accepts only its own boxed type.
     */
    public static class BuildVersion {
        private static final FieldStore store = new FieldStore();

        public static int getInt(String name, int def) {
            return store.getInt(name, def);
        }

        public static void load() {
            loadFields();
        }

        private static void loadFields() {
            store.storeStaticFields(Build.VERSION.class);
        }

        public static Set<String> getSet(String name) {
            return store.getSet(name);
        }

        public static String[] getStringArray(String name) {
            return store.getStringArray(name);
        }

        public static Object getObject(String name) {
            return store.getObject(name);
        }

        public static String getString(String name) {
            return store.getString(name);
        }
    }

    /**
     * Returns null both when the name is absent and when the stored field value itself was null.
     */
    public static Object get(String name) {
        return store.getObject(name);
    }

    public static boolean getBoolean(String name, boolean def) {
        return store.getBoolean(name, def);
    }

    /**
     * The instanceof test is exact and nothing is widened or parsed, e.g. a field holding an
     * Integer gives its value, while a long or String field with the same name gives def.
     */
    public static int getInt(String name, int def) {
        return store.getInt(name, def);
    }

    public static long getLong(String name, long def) {
        return store.getLong(name, def);
    }

    public static String getString(String name) {
        return store.getString(name);
    }

    public static String[] getStringArray(String name) {
        return store.getStringArray(name);
    }



    /**
     * Maps a field's simple name to the value read from it; names are the only keys, so storing
     * two classes into one store lets a later field replace an earlier one of the same name.
     */
    public static class FieldStore {
        private final HashMap<String, Object> values = new HashMap();

        /**
         * Private, so instances are made only inside HostBuild.
         */
        private FieldStore() {
        }

        public double getDouble(String key, double defaultValue) {
            Object value = this.getObject(key);
            return value instanceof Double ? (Double) value : defaultValue;
        }

        /**
         * Covers every static field declared on the class itself, public or not; inherited fields
         * are not listed by getDeclaredFields, and instance fields are skipped because
         * field.get(null) needs a static field.
         */
        public void storeStaticFields(Class<?> type) {
            Field[] fields = type.getDeclaredFields();

            for (Field field : fields) {
                String key = field.getName();

                try {
                    if (Modifier.isStatic(field.getModifiers())) {
                        // Needed to read non-public fields; if access is refused the catch below
                        // handles it.
                        field.setAccessible(true);
                        Object value = field.get(null);
                        this.values.put(key, value);
                    }
                } catch (Throwable e) {
                    // A field that cannot be read is logged by name and skipped, so the loop goes
                    // on with the remaining fields.
                    AppLogger.e(key + " store error", e.getMessage());
                }
            }

        }

        /**
         * Null both for a missing name and for a value of another type.
         */
        public String[] getStringArray(String key) {
            Object value = this.getObject(key);
            return value instanceof String[] ? (String[]) value : null;
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            Object value = this.getObject(key);
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }

        public String getString(String key) {
            Object value = this.getObject(key);
            return value instanceof String ? (String) value : null;
        }

        public Set<String> getSet(String key) {
            Object value = this.getObject(key);
            return value instanceof Set ? (Set) value : null;
        }

        public long getLong(String key, long defaultValue) {
            Object value = this.getObject(key);
            return value instanceof Long ? (Long) value : defaultValue;
        }

        public Object[] getObjectArray(String key) {
            Object value = this.getObject(key);
            return value instanceof Object[] ? (Object[]) value : null;
        }

        public Object getObject(String key) {
            return this.values.get(key);
        }

        public int getInt(String key, int defaultValue) {
            Object value = this.getObject(key);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }
    }
}
