/*
 * Holds fixed settings for the account database: context, file name, directory and schema version.
 * A Builder fills any unset values from the class defaults. getDbPath joins directory and name, so
 * with the defaults it gives "ng_ac/ng_ac_dat2", which is a relative path unless the directory is
 * absolute.
 */
package account.cache2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class AccountDbConfig {

    public static final String DB_NAME = "ng_ac_dat2";
    public static final String DB_DIR = "ng_ac";
    private final String dbName;
    private final String dbDir;
    private final int version;
    private final Context context;

    public AccountDbConfig(Context context, String dbName, String dbDir, int version) {
        this.context = context;
        this.version = version;
        this.dbName = dbName;
        this.dbDir = dbDir;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbDir() {
        return dbDir;
    }

    public String getDbPath() {
        // File joins the parts with the platform separator, so callers pass dbDir and dbName
        // without one.
        File file = new File(dbDir, dbName);
        return file.getPath();
    }

    public int getVersion() {
        return version;
    }

    /**
     * The version the Builder substitutes when none was set.
     */
    public static final int DB_VERSION = 2;

    public static class Builder {
        private String dbName;
        private String dbDir;
        private int version;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AccountDbConfig build() {
            // A null or empty name falls back to DB_NAME, and the directory follows the same rule
            // below.
            if (TextUtils.isEmpty(dbName)) {
                dbName = DB_NAME;
            }
            if (TextUtils.isEmpty(dbDir)) {
                dbDir = DB_DIR;
            }
            // Zero means unset, so setVersion(0) also yields DB_VERSION (2). Negative values pass
            // through unchanged.
            if (version == 0) {
                version = DB_VERSION;
            }
            // The context is passed on as given, and nothing here checks it for null.
            return new AccountDbConfig(context, dbName, dbDir, version);
        }

        public Builder setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder setDbDir(String dbDir) {
            this.dbDir = dbDir;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }
    }
}
