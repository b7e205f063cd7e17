// Stand-in for androidx.room.RoomDatabase (room-runtime): a SQLite database opened through SQLiteOpenHelper. As with
// Room, the code for one database is a generated subclass named <Database>_Impl in the database's package: it gives
// the schema version, makes and drops the tables, and returns the DAO implementations, which read and write through
// getDatabase().
package androidx.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

public abstract class RoomDatabase {

    private SQLiteOpenHelper mOpenHelper;
    private boolean mAllowMainThreadQueries;

    /** The version of the schema that createAllTables makes. */
    protected abstract int getSchemaVersion();

    protected abstract void createAllTables(SQLiteDatabase db);

    protected abstract void dropAllTables(SQLiteDatabase db);

    void init(Context context, String name, final boolean destructiveMigration, boolean allowMainThreadQueries) {
        mAllowMainThreadQueries = allowMainThreadQueries;
        mOpenHelper = new SQLiteOpenHelper(context, name, null, getSchemaVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createAllTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                migrate(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                migrate(db, oldVersion, newVersion);
            }

            private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (!destructiveMigration) {
                    throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                            + " was required but not found.");
                }
                dropAllTables(db);
                createAllTables(db);
            }
        };
    }

    /** The open database, for the DAO implementations. */
    public SQLiteDatabase getDatabase() {
        assertNotMainThread();
        return mOpenHelper.getWritableDatabase();
    }

    private void assertNotMainThread() {
        if (!mAllowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void close() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
        }
    }

    public static class Builder<T extends RoomDatabase> {
        private final Context mContext;
        private final Class<T> mDatabaseClass;
        private final String mName;
        private boolean mDestructiveMigration;
        private boolean mAllowMainThreadQueries;

        Builder(Context context, Class<T> klass, String name) {
            mContext = context;
            mDatabaseClass = klass;
            mName = name;
        }

        /** A schema version without a migration drops and makes the tables anew (the data is lost). */
        public Builder<T> fallbackToDestructiveMigration() {
            mDestructiveMigration = true;
            return this;
        }

        public Builder<T> allowMainThreadQueries() {
            mAllowMainThreadQueries = true;
            return this;
        }

        @SuppressWarnings("unchecked")
        public T build() {
            String implName = mDatabaseClass.getName() + "_Impl";
            T db;
            try {
                db = (T) Class.forName(implName, true, mDatabaseClass.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot find implementation for " + mDatabaseClass.getCanonicalName()
                        + ". " + implName + " does not exist", e);
            }
            db.init(mContext.getApplicationContext(), mName, mDestructiveMigration, mAllowMainThreadQueries);
            return db;
        }
    }
}
