package com.calvitia.sdk.database;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

import com.calvitia.sdk.context.MainPackageEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @noinspection unused
 */
public final class ProviderContract {

    public static final String TABLE_PACKAGES = "packages";
    public static final int CODE_PACKAGES = 1;
    public static final String TABLE_PERMISSIONS = "permissions";
    public static final int CODE_PERMISSIONS_2 = 2;
    public static final String TABLE_USER = "user";
    public static final int CODE_USER = 3;
    public static final String TABLE_KEYSTORE = "keystore";
    public static final int CODE_KEYSTORE = 4;

    private static volatile UriMatcher uriMatcher;
    /**
     * Shared by match and both getTableName methods; entries must be present before the first
     * match call, because the matcher is built once from whatever the array holds at that moment.
     */
    public static final SparseArray<String> CODE_TABLES = new SparseArray<>();

    static {
        CODE_TABLES.put(CODE_PACKAGES, TABLE_PACKAGES);
        CODE_TABLES.put(CODE_PERMISSIONS_2, TABLE_PERMISSIONS);
    }

    /**
     * The context is unused. A host package "com.example.host" gives the authority
     * "com.example.host.calvitia.provider".
     */
    public static String getAuthority(Context context) {
        return MainPackageEnvironment.getServerHostPkgName() + ".calvitia.provider";
    }

    /**
     * Returns null for a code with no entry, such as CODE_USER or CODE_KEYSTORE.
     */
    public static String getTableName(int code) {
        return CODE_TABLES.get(code);
    }

    public static Uri buildUri(Context context, String tableName) {
        return Uri.parse("content://" + getAuthority(context) + "/" + tableName);
    }

    public static Uri getBaseUri(Context context) {
        return buildUri(context, "");
    }

    /**
     * The matcher is built on first use from the authority at that moment. Later calls
     * reuse it. Unregistered paths return UriMatcher.NO_MATCH.
     */
    public static int match(Context context, Uri uri) {
        // Reading the volatile field once into a local means the null check and the final match
        // use the same matcher.
        UriMatcher matcher = uriMatcher;
        if (matcher == null) {
            matcher = new UriMatcher(UriMatcher.NO_MATCH);
            final String authority = getAuthority(context);
            for (int i = 0; i < CODE_TABLES.size(); i++) {
                matcher.addURI(authority, CODE_TABLES.valueAt(i), CODE_TABLES.keyAt(i));
            }
            uriMatcher = matcher;
        }
        return matcher.match(uri);
    }

    public static String getTableName(Context context, Uri uri) {
        // A URI that matches nothing yields NO_MATCH (-1), which has no entry, so the result is
        // null.
        return CODE_TABLES.get(match(context, uri));
    }

    @Deprecated
    public interface CommonColumns {
        String ID = "id";
        String CREATE_AT = "create_at";
        String UPDATE_AT = "update_at";

        /**
         * Gathers the values of the public fields of cls that hold a String, including fields
         * inherited from superinterfaces, in no guaranteed order; ColumnDef constants are skipped,
         * so for UserColumns the result is only the id, create_at and update_at names.
         */
        static List<String> collectNames(Class<?> cls) {
            final List<String> list = new ArrayList<>();
            for (final Field field : cls.getFields()) {
                try {
                    // A null target is enough here because fields declared in an interface are
                    // static.
                    final Object value = field.get(null);
                    if (value instanceof String lv) {
                        list.add(lv);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
    }

    public interface UserColumns extends CommonColumns {

        ColumnDef USER_ID = new ColumnDef("user_id", "INTEGER UNIQUE NOT NULL");
        ColumnDef USER_STATE = new ColumnDef("user_state", "INTEGER");

    }

    public interface PermissionColumns extends CommonColumns {

        ColumnDef PACKAGE_NAME = new ColumnDef("package_name", "TEXT NOT NULL");
        ColumnDef PERMISSION = new ColumnDef("permission", "TEXT NOT NULL");
        ColumnDef PERMISSION_RESULT = new ColumnDef("permission_result", "INTEGER");

    }

    public interface PackageColumns extends CommonColumns {

        ColumnDef PACKAGE_NAME = new ColumnDef("package_name", "TEXT UNIQUE NOT NULL");
        ColumnDef PACKAGE = new ColumnDef("package", "BLOB");

        @Deprecated
        ColumnDef PACKAGE_SETTING = new ColumnDef("package_setting", "BLOB", true);
        ColumnDef UID = new ColumnDef("uid", "INTEGER");
        ColumnDef SHARED_USER_ID = new ColumnDef("shared_user_id", "TEXT");
        ColumnDef REFERRER = new ColumnDef("referrer", "TEXT");
        ColumnDef STRUCT_VERSIONS = new ColumnDef("struct_versions", "TEXT");
        ColumnDef PACKAGE_SETTING_JSON = new ColumnDef("package_setting_json", "TEXT");
        ColumnDef SDK_INT_KEY = new ColumnDef("sdk_int_key", "TEXT");

    }

    @Deprecated
    public static class ColumnDef {
        private static int guardC = 0;
        private static int guardD = 1;
        public String name;
        public String definition;
        public boolean deprecated;

        public ColumnDef(String name, String type) {
            this(name, type, false);
        }

        @Override
        public String toString() {
            int C = guardD + 25;
            guardC = C % 128;
            if (!(C % 2 != 0)) {
                C = guardD + 51;
                guardC = C % 128;
                if (!(C % 2 != 0)) {
                    return name;
                }
            }
            return name;
        }

        public ColumnDef(String name, String type, boolean deprecated) {
            this.name = name;
            // The definition joins the name and the type with a space, so name "user_id" with type
            // "INTEGER UNIQUE NOT NULL" gives "user_id INTEGER UNIQUE NOT NULL".
            this.definition = name + " " + type;
            this.deprecated = deprecated;
        }
    }

    public interface KeystoreColumns extends CommonColumns {
        /**
         * KeystoreDao reads the name field of these three definitions as its column names for
         * queries, updates and inserts.
         */
        ColumnDef UID = new ColumnDef("uid", "INTEGER");
        ColumnDef ALIAS = new ColumnDef("alias", "TEXT");
        ColumnDef PACKAGE_NAME = new ColumnDef("package_name", "TEXT");
    }

}
