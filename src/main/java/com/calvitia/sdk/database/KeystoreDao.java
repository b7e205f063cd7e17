/*
 * Stores and reads keystore records in the keystore table of one SQLiteDatabase, shared through a
 * single process-wide instance; each record ties an alias to a uid and a package name. Reads walk
 * a cursor into a map or a list, log any failure and return whatever was gathered so far. Writes
 * run inside a transaction that is marked successful only when the statement finishes, so a logged
 * exception rolls it back. saveKey acts as an upsert keyed on the alias, and the deletes remove
 * rows by alias or by uid.
 */
package com.calvitia.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeystoreDao {
    private final SQLiteDatabase database;

    private static KeystoreDao instance;

    private KeystoreDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The first call fixes the database for good; the argument of any later call is ignored and
     * the same instance is returned.
     */
    public static KeystoreDao getInstance(SQLiteDatabase database) {
        if (instance == null) {
            synchronized (KeystoreDao.class) {
                if (instance == null) {
                    instance = new KeystoreDao(database);
                }
            }
        }
        return instance;
    }

    public HashMap<String, Integer> getAliasUidMap() {
        HashMap<String, Integer> map = new HashMap<>();
        Cursor cursor = null;
        try {
            // Null selection, grouping and ordering arguments read every row of the table.
            cursor = database.query(
                    ProviderContract.TABLE_KEYSTORE,
                    new String[]{
                            ProviderContract.KeystoreColumns.ALIAS.name,
                            ProviderContract.KeystoreColumns.UID.name
                    },
                    null, null, null, null, null
            );
            // If the same alias appears in more than one row, put overwrites, so the map keeps the
            // uid of the last such row the cursor returns.
            while (cursor.moveToNext()) {
                map.put(
                        cursor.getString(cursor.getColumnIndexOrThrow(ProviderContract.KeystoreColumns.ALIAS.name)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(ProviderContract.KeystoreColumns.UID.name))
                );
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    public List<String> getAliasesByUid(int uid) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The uid is bound as text, so 1000 becomes "1000", and only the alias column is
            // fetched.
            cursor = database.query(
                    ProviderContract.TABLE_KEYSTORE,
                    new String[]{ProviderContract.KeystoreColumns.ALIAS.name},
                    ProviderContract.KeystoreColumns.UID.name + " = ?",
                    new String[]{uid + ""},
                    null, null, null
            );
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndexOrThrow(ProviderContract.KeystoreColumns.ALIAS.name)));
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void deleteByAlias(String alias) {
        database.beginTransaction();
        try {
            // An exception skips setTransactionSuccessful, so endTransaction rolls the delete back
            // instead of committing it.
            database.delete(ProviderContract.TABLE_KEYSTORE,
                    ProviderContract.KeystoreColumns.ALIAS.name + " = ?",
                    new String[]{alias});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.w(e);
        } finally {
            database.endTransaction();
        }
    }

    public void saveKey(String alias, int uid, String packageName) {
        // A null alias writes nothing, since the alias is both the match key for the update and
        // the stored key.
        if (alias == null) {
            return;
        }
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(ProviderContract.KeystoreColumns.ALIAS.name, alias);
            values.put(ProviderContract.KeystoreColumns.UID.name, Integer.valueOf(uid));
            values.put(ProviderContract.KeystoreColumns.PACKAGE_NAME.name, packageName);
            // Updating first and inserting only when no row matched keeps one row per alias
            // written here; both steps share the transaction, so a failure in either leaves the
            // table unchanged.
            int rows = database.update(
                    ProviderContract.TABLE_KEYSTORE,
                    values,
                    ProviderContract.KeystoreColumns.ALIAS.name + " = ?",
                    new String[]{alias}
            );
            if (rows > 0) {
                AppLogger.d("keystore update alias: " + alias);
            } else {
                database.insert(ProviderContract.TABLE_KEYSTORE, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.w(e);
        } finally {
            database.endTransaction();
        }
    }

    public void deleteByUid(int uid) {
        database.beginTransaction();
        try {
            // Removes every alias held by that uid at once, such as all rows whose uid is 10123.
            database.delete(ProviderContract.TABLE_KEYSTORE,
                    ProviderContract.KeystoreColumns.UID.name + " = ?",
                    new String[]{uid + ""});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.w(e);
        } finally {
            database.endTransaction();
        }
    }
}
