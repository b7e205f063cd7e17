/*
 * Keeps the package records and per-package permission grant states of a package-management
 * service in a local SQLite database, behind a singleton created on first use. savePackage turns a
 * wrapper into column values through toContentValues, then updates the existing row or inserts a
 * new one. The query methods rebuild wrappers row by row through readPackage, which restores the
 * parcelled package only when the row's stored sdk key matches the current one. queryAllPackages
 * guards that unmarshalling with a counter kept in preferences: it is raised before the pass and
 * cleared only after the pass finishes, so a pass that stops early makes the next one skip the
 * blobs. Permission rows are upserted inside one transaction and read back either for one package
 * and permission or as a single map. The query and delete methods log database exceptions and
 * return null, false or what they have gathered so far, while savePackage and toContentValues let
 * their errors propagate.
 */
package com.calvitia.sdk.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.ArrayMap;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.ServerEventDispatcher;
import com.calvitia.sdk.server.virtualservice.pm.PackageSettingEx;
import com.calvitia.sdk.server.virtualservice.pm.PackageWrapper;
import com.calvitia.sdk.utils.ParcelableUtils;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderDatabase {

    /**
     * Created on first use by getInstance, and shared by every caller afterwards.
     */
    private static ProviderDatabase sInstance;
    // Branch-selection counters; their parity decides between normal and trapping paths.
    private static int sFlowCounter;
    private static int sFlowSeed = 1;

    /**
     * Holds the parser_package_state counter that consumeParserState raises and resetParserState
     * clears, so the value survives a process restart.
     */
    private final SharedPreferences preferences = HostContext.getContext()
            .getSharedPreferences("lite_config", 0);
    /**
     * Opened once when the singleton is built. Every read and write in this class goes through
     * this one handle, and getReader passes the same handle on to KeystoreDao.
     */
    private final SQLiteDatabase database = new com.calvitia.sdk.internal.DatabaseHelper(HostContext.getContext())
            .getWritableDatabase();

    private ProviderDatabase() {
    }

    /**
     * Uses double-checked locking so only one instance is built. The first call runs the field
     * initializers, which open the preferences and the writable database through HostContext, so
     * HostContext must already hold a context by then.
     */
    public static ProviderDatabase getInstance() {
        if (sInstance == null) {
            synchronized (ProviderDatabase.class) {
                if (sInstance == null) {
                    sInstance = new ProviderDatabase();
                }
            }
        }
        return sInstance;
    }

    /**
     * Decides whether this pass may unmarshal package parcels, and records the attempt. Example:
     * on a fresh install the key is absent, getInt yields 0, the method returns true and stores 1.
     * If the pass then ends normally, resetParserState stores 0 again. If the process dies
     * mid-pass, the next call reads 1, stores 2, reports a warning and returns false.
     */
    private boolean consumeParserState() {
        int i = sFlowSeed + 9;
        sFlowCounter = i % 128;
        SharedPreferences sharedPreferences = preferences;
        boolean safeToParse = false;
        int parserState = sharedPreferences.getInt("parser_package_state", 0);
        if (parserState == 0) {
            int i3 = sFlowCounter + 117;
            sFlowSeed = i3 % 128;
            safeToParse = true;
        }
        // The counter is raised on both paths, before any row is read, so an attempt stays
        // recorded even when the pass never returns.
        preferences.edit().putInt("parser_package_state", parserState + 1).apply();
        // Only non-zero states are reported, and the message carries the count of unfinished
        // attempts seen so far.
        if (!safeToParse) {
            ServerEventDispatcher.reportWarning("parserPackage", "parserState: " + parserState, null);
        }
        return safeToParse;
    }

    /**
     * Stores zero once a full pass has completed, so the next queryAllPackages call may unmarshal
     * parcels again. apply updates the in-memory preferences at once and writes to disk later.
     */
    private void resetParserState() {
        int i = sFlowSeed + 49;
        sFlowCounter = i % 128;
        preferences.edit().putInt("parser_package_state", 0).apply();
        int i2 = sFlowCounter + 83;
        sFlowSeed = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Upserts one row keyed by package name. It throws InvalidParameterException when the wrapper
     * has no parsed package, and SQLiteException when nothing was written. The lookup cursor is
     * closed in finally on every path.
     */
    public void savePackage(PackageWrapper packageWrapper) throws Exception {
        int i = sFlowSeed + 3;
        sFlowCounter = i % 128;
        if (i % 2 != 0) {
            PackageParser.Package pkg = packageWrapper.pkg;
            throw null;
        }
        Cursor cursor = null;
        try {
            PackageParser.Package pkg = packageWrapper.pkg;
            // Checked before toContentValues runs, because that method reads pkg.packageName and
            // pkg.mExtras without a null check.
            if (pkg == null) {
                throw new InvalidParameterException("save package is null");
            }
            long uptimeMillis = SystemClock.uptimeMillis();
            String packageName = pkg.packageName;
            String selection = ProviderTables.Packages.PACKAGE_NAME + " = ?";
            String[] selectionArgs = {packageName};
            // This cursor serves only the existence check: its row count picks insert or update,
            // and its data is never read.
            cursor = database.query("packages", new String[]{"id"}, selection, selectionArgs, null, null, null);
            // A JSONException raised while serialising the setting propagates to the caller, and
            // no row is written.
            ContentValues contentValues = toContentValues(packageWrapper);
            long result;
            // No matching row means insert. Otherwise every row with that name is overwritten with
            // the same values.
            if (cursor.getCount() <= 0) {
                result = database.insert("packages", null, contentValues);
                AppLogger.d("ProviderDatabase insert package [" + packageName + "] "
                        + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                int i2 = sFlowCounter + 83;
                sFlowSeed = i2 % 128;
            } else {
                result = database.update("packages", contentValues, selection, selectionArgs);
                AppLogger.d("ProviderDatabase update package [" + packageName + "] "
                        + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
            }
            // insert returns -1 on error and update returns the number of affected rows, so one
            // check of result <= 0 covers both a failed insert and an update that matched nothing.
            if (result <= 0L) {
                throw new SQLiteException("save package failure");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the row for the name, rebuilt by the one-argument readPackage. An empty name, a
     * missing row or any Throwable gives null. A returned wrapper can still have a null pkg when
     * its parcel was not restored.
     */
    public PackageWrapper queryPackage(String packageName) {
        int i = sFlowCounter + 87;
        sFlowSeed = i % 128;
        int i2 = i % 2;
        Cursor cursor = null;
        try {
            if (i2 == 0) {
                TextUtils.isEmpty(packageName);
                throw null;
            }
            if (TextUtils.isEmpty(packageName)) {
                int i3 = sFlowSeed + 47;
                sFlowCounter = i3 % 128;
                if (i3 % 2 != 0) {
                    AppLogger.e("ProviderDatabase query package name is null", new Object[1]);
                } else {
                    AppLogger.e("ProviderDatabase query package name is null");
                }
                return null;
            }
            long uptimeMillis = SystemClock.uptimeMillis();
            // The limit "1" keeps at most one row, so moveToLast either lands on that row or
            // reports an empty result.
            cursor = database.query("packages", null, ProviderTables.Packages.PACKAGE_NAME + " = ?",
                    new String[]{packageName}, null, null, null, "1");
            // Runs before the first move so the enlarged window is in place when the row, with its
            // package blob, is filled into it.
            setCursorWindow("query_package_" + packageName, cursor);
            if (!cursor.moveToLast()) {
                AppLogger.w("ProviderDatabase query package [" + packageName + "] is empty");
                return null;
            }
            PackageWrapper readPackage = readPackage(cursor);
            AppLogger.d("ProviderDatabase query package [" + packageName + "] "
                    + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
            return readPackage;
        } catch (Throwable th) {
            AppLogger.e(th);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reports whether any row carries the name. A query exception is logged and treated as not
     * found.
     */
    public boolean hasPackage(String packageName) {
        Cursor cursor = null;
        boolean found = false;
        try {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                ProviderTables.Column column = ProviderTables.Packages.PACKAGE_NAME;
                // Projects only the name column, because only the row count is used and the large
                // blob columns need not be loaded.
                cursor = database.query("packages", new String[]{column.name}, column.name + " = ?",
                        new String[]{packageName}, null, null, null);
                int count = cursor.getCount();
                AppLogger.d("ProviderDatabase query package [" + packageName + "] rows = " + count + ", "
                        + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                found = count > 0;
            } catch (Exception e) {
                AppLogger.e(e);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                int i = sFlowCounter + 9;
                sFlowSeed = i % 128;
                boolean odd = i % 2 != 0;
                cursor.close();
                if (!odd) {
                    throw null;
                }
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (found) {
            return true;
        }
        int i = sFlowSeed + 69;
        sFlowCounter = i % 128;
        if (i % 2 == 0) {
            return false;
        }
        throw null;
    }

    /**
     * Works like queryPackage, but passes the rebuilt wrapper through validPackageOrNull. A
     * package is returned only when its parsed data names a source directory that exists on disk.
     */
    public PackageWrapper findPackage(String packageName) {
        int i = sFlowCounter + 87;
        sFlowSeed = i % 128;
        boolean even = i % 2 == 0;
        Cursor cursor = null;
        PackageWrapper result = null;
        boolean found = false;
        try {
            if (even) {
                TextUtils.isEmpty(packageName);
                throw new ArithmeticException("/ by zero");
            }
            if (TextUtils.isEmpty(packageName)) {
                AppLogger.e("ProviderDatabase query package name is null");
            } else {
                long uptimeMillis = SystemClock.uptimeMillis();
                cursor = database.query("packages", null, ProviderTables.Packages.PACKAGE_NAME + " = ?",
                        new String[]{packageName}, null, null, null, "1");
                setCursorWindow("query_package_" + packageName, cursor);
                if (cursor.moveToLast()) {
                    PackageWrapper readPackage = readPackage(cursor);
                    AppLogger.d("ProviderDatabase query package [" + packageName + "] "
                            + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                    // Example: a row whose APK path no longer exists is found and logged, yet
                    // validPackageOrNull turns it into null, so the caller sees the same result as
                    // for a missing row.
                    result = validPackageOrNull(readPackage);
                    found = true;
                } else {
                    AppLogger.w("ProviderDatabase query package [" + packageName + "] is empty");
                }
            }
        } catch (Throwable th) {
            // The Throwable is logged and swallowed. found stays false, so the cursor is closed
            // further down and null is returned.
            try {
                AppLogger.e(th);
            } catch (Throwable th2) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th2;
            }
        }
        // found is set only after the query succeeded, so the cursor is known to be non-null here.
        if (found) {
            cursor.close();
            int i2 = sFlowSeed + 57;
            sFlowCounter = i2 % 128;
            return result;
        }
        if (cursor != null) {
            cursor.close();
        }
        int i2 = sFlowCounter + 29;
        sFlowSeed = i2 % 128;
        if (i2 % 2 != 0) {
            return null;
        }
        throw new ArithmeticException("/ by zero");
    }

    /**
     * Rebuilds a wrapper from one row. Name, app id, shared user id and extra info are always
     * filled. The parsed package is restored only when unmarshalParcel is true and the row's stored sdk key
     * equals the current one. Otherwise pkg stays null and the method falls through to the "sdk
     * int is changed" log.
     */
    public PackageWrapper readPackage(Cursor cursor, boolean unmarshalParcel) {
        // The four core columns are looked up with getColumnIndexOrThrow, so a cursor missing any
        // of them throws IllegalArgumentException out of this method. The optional columns below
        // use getColumnIndex and are skipped when it returns -1.
        String packageName = cursor.getString(cursor.getColumnIndexOrThrow(ProviderTables.Packages.PACKAGE_NAME.name));
        int appId = cursor.getInt(cursor.getColumnIndexOrThrow(ProviderTables.Packages.APP_ID.name));
        String sharedUserId = cursor.getString(cursor.getColumnIndexOrThrow(ProviderTables.Packages.SHARED_USER_ID.name));
        String extraInfo = cursor.getString(cursor.getColumnIndexOrThrow(ProviderTables.Packages.EXTRA_INFO.name));
        PackageWrapper packageWrapper = new PackageWrapper(packageName, appId, sharedUserId, extraInfo);
        int columnIndex = cursor.getColumnIndex(ProviderTables.Packages.SDK_INT_KEY.name);
        if (columnIndex != -1) {
            packageWrapper.sdkIntKey = cursor.getString(columnIndex);
        }
        try {
            // A malformed setting JSON is only logged. jsonSetting then stays null, which allows
            // the parcelled setting to be read further down.
            int settingIndex = cursor.getColumnIndex(ProviderTables.Packages.SETTING_JSON.name);
            if (settingIndex != -1) {
                int i = sFlowSeed + 49;
                sFlowCounter = i % 128;
                String settingJson = cursor.getString(settingIndex);
                if (!TextUtils.isEmpty(settingJson)) {
                    PackageSettingEx setting = new PackageSettingEx();
                    setting.readFromJSONObject(new JSONObject(settingJson));
                    packageWrapper.jsonSetting = setting;
                }
            }
        } catch (Throwable th) {
            AppLogger.e("ProviderDatabase read package setting json error [" + packageName + "], " + th.getMessage());
        }
        String sdkIntKey = AndroidVersionCompat.getSdkIntKey();
        // A null or empty stored key skips the whole restore and goes straight to the final log.
        if (!TextUtils.isEmpty(packageWrapper.sdkIntKey)) {
            int i = sFlowSeed + 73;
            sFlowCounter = i % 128;
            if (sdkIntKey.equals(packageWrapper.sdkIntKey) && unmarshalParcel) {
                try {
                    // The parcelled setting is read only when the JSON gave none, so the JSON
                    // setting wins when both are stored.
                    if (packageWrapper.jsonSetting == null) {
                        int parcelIndex = cursor.getColumnIndexOrThrow(ProviderTables.Packages.SETTING_PARCEL.name);
                        if (parcelIndex != -1) {
                            // The setting blob is turned back into a Parcel, read with this
                            // class's loader, and the Parcel is recycled right after the single
                            // read.
                            Parcel parcel = ParcelableUtils.unmarshall(cursor.getBlob(parcelIndex));
                            PackageSettingEx setting = (PackageSettingEx) parcel.readParcelable(PackageSettingEx.class
                                    .getClassLoader());
                            parcel.recycle();
                            packageWrapper.parcelSetting = setting;
                        }
                    }
                } catch (Throwable th) {
                    AppLogger.w("ProviderDatabase read package setting parcel error [" + packageName
                            + "], package setting json = " + packageWrapper.jsonSetting + " -> " + th.getMessage());
                }
                try {
                    Parcel parcel = ParcelableUtils.unmarshall(cursor.getBlob(
                            cursor.getColumnIndexOrThrow(ProviderTables.Packages.PACKAGE_PARCEL.name)));
                    // A null Parcel from the package blob ends the restore early: pkg stays null
                    // and the "sdk int is changed" log is not written.
                    if (parcel == null) {
                        return packageWrapper;
                    }
                    int i2 = sFlowSeed + 19;
                    sFlowCounter = i2 % 128;
                    PackageParser.Package pkg = (PackageParser.Package) parcel.readParcelable(PackageParser.Package.class
                            .getClassLoader());
                    parcel.recycle();
                    if (i2 % 2 != 0) {
                        throw null;
                    }
                    if (pkg != null) {
                        PackageSettingEx setting = packageWrapper.jsonSetting;
                        // The restored package gets the setting as its extras, taking the JSON
                        // setting when present and the parcelled one otherwise. This mirrors
                        // toContentValues, which reads the setting from mExtras.
                        pkg.mExtras = setting == null ? packageWrapper.parcelSetting : setting;
                    }
                    packageWrapper.pkg = pkg;
                } catch (Throwable th) {
                    AppLogger.e("ProviderDatabase read package error [" + packageName + "], " + th.getMessage());
                    return packageWrapper;
                }
                int i3 = sFlowSeed + 47;
                sFlowCounter = i3 % 128;
                return packageWrapper;
            }
        }
        // Reached when the stored key is empty, when it differs from the current one, or when
        // unmarshalParcel is false. So after an unfinished queryAllPackages pass this message is
        // logged even for rows whose keys match.
        AppLogger.w("ProviderDatabase sdk int is changed [" + packageName + "] " + packageWrapper.sdkIntKey + " -> "
                + sdkIntKey);
        int i = sFlowSeed + 109;
        sFlowCounter = i % 128;
        return packageWrapper;
    }

    /**
     * Removes every permission row of the package and logs how many went. A package with no rows
     * is not treated as a failure, while a thrown exception gives false.
     */
    public boolean deletePermissions(String packageName) {
        try {
            String selection = ProviderTables.Permissions.PACKAGE_NAME.name + " = ?";
            String[] selectionArgs = {packageName};
            AppLogger.d("ProviderDatabase delete package permissions [" + packageName + "] rows = "
                    + database.delete("permissions", selection, selectionArgs));
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
        int i = sFlowCounter + 113;
        sFlowSeed = i % 128;
        if (i % 2 != 0) {
            return true;
        }
        throw null;
    }

    /**
     * An empty name returns false without touching the database. Otherwise the result is true only
     * when at least one row was removed, and an exception gives false.
     */
    public boolean deletePackage(String packageName) {
        int i = sFlowSeed + 71;
        sFlowCounter = i % 128;
        boolean result = false;
        boolean deleted;
        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            long uptimeMillis = SystemClock.uptimeMillis();
            String selection = ProviderTables.Packages.PACKAGE_NAME + " = ?";
            int delete = database.delete("packages", selection, new String[]{packageName});
            AppLogger.d("ProviderDatabase delete package [" + packageName + "] " + (SystemClock.uptimeMillis() - uptimeMillis)
                    + "ms");
            deleted = delete > 0;
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
        if (deleted) {
            int i2 = sFlowCounter + 35;
            sFlowSeed = i2 % 128;
            result = true;
        }
        return result;
    }

    /**
     * Builds the full column set for one package row. It needs a non-null pkg whose mExtras is a
     * PackageSettingEx; a null mExtras fails with NullPointerException and another type with
     * ClassCastException. The current sdk key is stamped into the row so readPackage can later
     * tell whether the parcel was written under the same key.
     */
    public ContentValues toContentValues(PackageWrapper packageWrapper) throws JSONException {
        long uptimeMillis = SystemClock.uptimeMillis();
        PackageParser.Package pkg = packageWrapper.pkg;
        String packageName = pkg.packageName;
        // The app id and the setting JSON both come from this setting, not from the fields of the
        // wrapper.
        PackageSettingEx packageSettingEx = (PackageSettingEx) pkg.mExtras;
        ContentValues contentValues = new ContentValues();
        contentValues.put(ProviderTables.Packages.PACKAGE_NAME.name, packageName);
        // The whole parsed package is stored as one marshalled blob. Its length is also what the
        // debug log below reports.
        byte[] marshallParcelable = ParcelableUtils.marshallParcelable(pkg, 0);
        contentValues.put(ProviderTables.Packages.PACKAGE_PARCEL.name, marshallParcelable);
        contentValues.put(ProviderTables.Packages.SETTING_JSON.name, packageSettingEx.toJSONObject().toString());
        contentValues.put(ProviderTables.Packages.SDK_INT_KEY.name, AndroidVersionCompat.getSdkIntKey());
        contentValues.put(ProviderTables.Packages.APP_ID.name, Integer.valueOf(packageSettingEx.appId));
        contentValues.put(ProviderTables.Packages.SHARED_USER_ID.name, packageWrapper.sharedUserId);
        contentValues.put(ProviderTables.Packages.EXTRA_INFO.name, packageWrapper.extraInfo);
        // Records a HostInfo snapshot as JSON alongside the package each time it is saved.
        JSONObject hostInfo = new HostInfo().toJSONObject();
        contentValues.put(ProviderTables.Packages.HOST_INFO.name, hostInfo.toString());
        // formatFileSize renders the blob length in readable units, such as kB or MB, for the log.
        AppLogger.d("ProviderDatabase package to content values [" + packageName + "] bytes = "
                + Formatter.formatFileSize(HostContext.getContext(), marshallParcelable.length) + ", "
                + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
        int i = sFlowCounter + 69;
        sFlowSeed = i % 128;
        return contentValues;
    }

    /**
     * Returns null for a null wrapper, a null pkg, a null applicationInfo, an empty sourceDir, or
     * a sourceDir path that does not exist. Otherwise it returns the same wrapper unchanged.
     */
    private PackageWrapper validPackageOrNull(PackageWrapper packageWrapper) {
        if (packageWrapper != null) {
            int i = sFlowSeed + 107;
            sFlowCounter = i % 128;
            if (i % 2 != 0) {
                PackageParser.Package pkg = packageWrapper.pkg;
                throw null;
            }
            PackageParser.Package pkg = packageWrapper.pkg;
            if (pkg != null) {
                ApplicationInfo applicationInfo = pkg.applicationInfo;
                if (applicationInfo != null) {
                    int i2 = sFlowCounter + 79;
                    sFlowSeed = i2 % 128;
                    String sourceDir = applicationInfo.sourceDir;
                    if (!TextUtils.isEmpty(sourceDir) && new File(sourceDir).exists()) {
                        return packageWrapper;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads every package row in the order the query returns them. If an Exception stops the loop,
     * the list keeps the rows read so far and resetParserState is skipped, which leaves the
     * counter non-zero for the next call.
     */
    public ArrayList<PackageWrapper> queryAllPackages() {
        ArrayList<PackageWrapper> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                cursor = database.query("packages", null, null, null, null, null, null);
                setCursorWindow("query_packages", cursor);
                // Called once, before the first row, so the same unmarshal decision applies to
                // every row of this pass.
                boolean unmarshalParcels = consumeParserState();
                while (cursor.moveToNext()) {
                    int i = sFlowCounter + 75;
                    sFlowSeed = i % 128;
                    list.add(readPackage(cursor, unmarshalParcels));
                }
                // The counter is cleared only after the loop has run to the end without an
                // exception.
                resetParserState();
                AppLogger.d("ProviderDatabase query packages count = " + list.size()
                        + ", " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
            } catch (Exception e) {
                AppLogger.e("ProviderDatabase query packages failed", e);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        int i = sFlowCounter + 23;
        sFlowSeed = i % 128;
        if (i % 2 != 0) {
            return list;
        }
        throw null;
    }

    /**
     * Delegates to the two-argument readPackage. Here the unmarshal flag is taken from the shared
     * flow counters, not from the stored parser state.
     */
    public PackageWrapper readPackage(Cursor cursor) {
        int i = sFlowSeed + 75;
        sFlowCounter = i % 128;
        PackageWrapper readPackage = readPackage(cursor, i % 2 == 0);
        int i2 = sFlowCounter + 79;
        sFlowSeed = i2 % 128;
        return readPackage;
    }

    /**
     * A null id returns null. Otherwise it matches rows holding either the given shared user id or
     * PackageWrapper.alternateSharedUserId of it. Ordering by app id with limit one returns the
     * smallest match: packages with app ids 10045 and 10032 yield 10032. No match or an error
     * gives null.
     */
    public Integer queryShareUid(String sharedUserId) {
        int i = sFlowSeed + 13;
        sFlowCounter = i % 128;
        if (sharedUserId == null) {
            return null;
        }
        Cursor cursor = null;
        Integer uid = null;
        try {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                ProviderTables.Column uidColumn = ProviderTables.Packages.APP_ID;
                ProviderTables.Column sharedUserIdColumn = ProviderTables.Packages.SHARED_USER_ID;
                String selection = sharedUserIdColumn.name + " = ? or " + sharedUserIdColumn.name + " = ?";
                String[] selectionArgs = {sharedUserId, PackageWrapper.alternateSharedUserId(sharedUserId)};
                cursor = database.query("packages", new String[]{uidColumn.name}, selection, selectionArgs, null, null,
                        uidColumn.name, "1");
                if (cursor.moveToFirst()) {
                    int value = cursor.getInt(cursor.getColumnIndexOrThrow(uidColumn.name));
                    AppLogger.d("ProviderDatabase query shareUserId = " + sharedUserId + ", uid = " + value + ", "
                            + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                    uid = value;
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                int i2 = sFlowCounter + 1;
                sFlowSeed = i2 % 128;
                boolean even = i2 % 2 == 0;
                cursor.close();
                if (even) {
                    throw null;
                }
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return uid;
    }

    /**
     * Returns the smallest app id in the packages table. An empty table, or a query exception,
     * leaves it null.
     */
    public Integer queryMinUid() {
        int i = sFlowSeed + 53;
        sFlowCounter = i % 128;
        Cursor cursor = null;
        Integer uid = null;
        try {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                ProviderTables.Column uidColumn = ProviderTables.Packages.APP_ID;
                String orderBy = uidColumn.name;
                // The default ascending order with limit "1" makes the first row the minimum.
                cursor = database.query("packages", new String[]{orderBy}, null, null, null, null, orderBy, "1");
                if (cursor.moveToFirst()) {
                    int value = cursor.getInt(cursor.getColumnIndexOrThrow(uidColumn.name));
                    AppLogger.d("ProviderDatabase query package min uid = " + value + ", "
                            + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                    uid = value;
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                int i2 = sFlowCounter + 99;
                sFlowSeed = i2 % 128;
                boolean even = i2 % 2 == 0;
                cursor.close();
                if (even) {
                    throw new ArithmeticException("/ by zero");
                }
                int i3 = sFlowSeed + 47;
                sFlowCounter = i3 % 128;
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (uid != null) {
            return uid;
        }
        int i2 = sFlowCounter + 93;
        sFlowSeed = i2 % 128;
        if (i2 % 2 != 0) {
            return null;
        }
        throw null;
    }

    /**
     * Returns a grant-state value, not a uid: the grant state of the last row that matches both
     * package and permission and holds a non-null state. No such row, or an exception, gives null.
     */
    public Integer queryPermissionUid(String packageName, String permission) {
        Cursor cursor = null;
        Integer result = null;
        try {
            try {
                String selection = ProviderTables.Permissions.PACKAGE_NAME.name + " = ? and "
                        + ProviderTables.Permissions.PERMISSION.name + " = ?";
                cursor = database.query("permissions", null, selection, new String[]{packageName, permission}, null, null, null);
                // Walk from the newest row back to the first one with a value.
                boolean hasRow = cursor.moveToLast();
                while (hasRow) {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow(ProviderTables.Permissions.GRANT_STATE.name);
                    // Rows with a null grant state are passed over, so a trailing null row cannot
                    // hide an earlier stored value.
                    if (!cursor.isNull(columnIndexOrThrow)) {
                        int i = sFlowCounter + 89;
                        sFlowSeed = i % 128;
                        result = cursor.getInt(columnIndexOrThrow);
                        break;
                    }
                    hasRow = cursor.moveToPrevious();
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                int i = sFlowSeed + 33;
                sFlowCounter = i % 128;
                boolean odd = i % 2 != 0;
                cursor.close();
                if (odd) {
                    throw null;
                }
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * On API 28 and later, replaces the cursor's window with a large one named after the query.
     * Older releases keep the default window, because the CursorWindow constructor that takes a
     * size first appeared in API 28. The cursor must be an AbstractWindowedCursor, or the cast
     * throws.
     */
    private void setCursorWindow(String windowName, Cursor cursor) {
        int i = sFlowSeed + 67;
        sFlowCounter = i % 128;
        if (Build.VERSION.SDK_INT >= 28) {
            // 20 MB window so large package rows fit.
            CursorWindow window = new CursorWindow(windowName, 20971520L);
            ((AbstractWindowedCursor) cursor).setWindow(window);
            int i2 = sFlowCounter + 53;
            sFlowSeed = i2 % 128;
        }
    }

    /**
     * Collects every permission row with a non-null grant state into a map keyed by
     * buildPermissionKey. When two rows share a key, the later row overwrites the earlier one. An
     * exception is logged and the entries gathered so far are returned.
     */
    public Map<String, Integer> queryAllPermissions() {
        long uptimeMillis = SystemClock.uptimeMillis();
        ArrayMap<String, Integer> map = new ArrayMap<>();
        Cursor cursor = null;
        try {
            try {
                cursor = database.query("permissions", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow(ProviderTables.Permissions.GRANT_STATE.name);
                    if (cursor.isNull(columnIndexOrThrow)) {
                        continue;
                    }
                    int i = sFlowSeed + 41;
                    sFlowCounter = i % 128;
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow(ProviderTables.Permissions.PACKAGE_NAME.name));
                    String permission = cursor.getString(cursor.getColumnIndexOrThrow(ProviderTables.Permissions.PERMISSION.name));
                    int value = cursor.getInt(columnIndexOrThrow);
                    // Example: package com.example.app with permission android.permission.CAMERA
                    // is stored under com.example.app_android.permission.CAMERA.
                    map.put(buildPermissionKey(packageName, permission), value);
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                int i = sFlowSeed + 7;
                sFlowCounter = i % 128;
                cursor.close();
                int i2 = sFlowSeed + 15;
                sFlowCounter = i2 % 128;
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        AppLogger.d("ProviderDatabase get all permissions " + map.size() + ", "
                + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
        return map;
    }

    /**
     * The uid of the host process counts as present without any query. For any other uid, the
     * result is whether a package row has that app id. A query exception gives false.
     */
    public boolean hasUid(int uid) {
        int i = sFlowSeed + 117;
        sFlowCounter = i % 128;
        if (i % 2 != 0) {
            HostContext.getUid();
            throw new ArithmeticException("/ by zero");
        } else if (uid == HostContext.getUid()) {
            int i2 = sFlowSeed + 79;
            sFlowCounter = i2 % 128;
            return true;
        }
        // Starts as true and is cleared when the query returns no row, so only a matching row
        // keeps it.
        boolean found = true;
        boolean failed = false;
        Cursor cursor = null;
        try {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                ProviderTables.Column uidColumn = ProviderTables.Packages.APP_ID;
                String selection = uidColumn.name + " = ?";
                String[] selectionArgs = {String.valueOf(uid)};
                cursor = database.query("packages", new String[]{uidColumn.name}, selection, selectionArgs, null, null,
                        null, "1");
                if (cursor.getCount() > 0) {
                    int i2 = sFlowSeed + 111;
                    sFlowCounter = i2 % 128;
                    if (i2 % 2 != 0) {
                        found = false;
                    }
                } else {
                    found = false;
                }
                AppLogger.d("ProviderDatabase query uid " + uid + " = " + found + ", "
                        + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
            } catch (Exception e) {
                AppLogger.e(e);
                failed = true;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                int i2 = sFlowSeed + 35;
                sFlowCounter = i2 % 128;
                cursor.close();
            }
            throw th;
        }
        // A failed query may have left the cursor null, hence the check here, unlike the success
        // path below, where the cursor is known to be open.
        if (failed) {
            if (cursor != null) {
                cursor.close();
            }
            int i2 = sFlowCounter + 41;
            sFlowSeed = i2 % 128;
            return false;
        }
        cursor.close();
        return found;
    }

    /**
     * Joins package and permission with an underscore. queryAllPermissions uses the result as its
     * map key, so callers that look entries up must build keys the same way.
     */
    public String buildPermissionKey(String packageName, String permission) {
        String key = packageName + "_" + permission;
        int i = sFlowSeed + 97;
        sFlowCounter = i % 128;
        if (i % 2 == 0) {
            return key;
        }
        throw null;
    }

    /**
     * Reads only the setting JSON column and ignores the parcelled setting. An empty name, a
     * missing row, an empty JSON string or a parse error gives null.
     */
    public PackageSettingEx queryPackageSetting(String packageName) {
        int i = sFlowSeed + 97;
        sFlowCounter = i % 128;
        Cursor cursor = null;
        PackageSettingEx result = null;
        try {
            if (TextUtils.isEmpty(packageName)) {
                int i2 = sFlowCounter + 89;
                sFlowSeed = i2 % 128;
                AppLogger.e("ProviderDatabase query package setting name is null");
            } else {
                long uptimeMillis = SystemClock.uptimeMillis();
                ProviderTables.Column settingColumn = ProviderTables.Packages.SETTING_JSON;
                String selection = ProviderTables.Packages.PACKAGE_NAME + " = ?";
                // The limit "1" means moveToLast lands on the only row the query can return.
                cursor = database.query("packages", new String[]{settingColumn.name}, selection, new String[]{packageName},
                        null, null, null, "1");
                if (!cursor.moveToLast()) {
                    AppLogger.w("ProviderDatabase query package setting [" + packageName + "] is empty");
                } else {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow(settingColumn.name));
                    if (!TextUtils.isEmpty(string)) {
                        PackageSettingEx setting = new PackageSettingEx();
                        setting.readFromJSONObject(new JSONObject(string));
                        AppLogger.d("ProviderDatabase query package setting [" + packageName + "] "
                                + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                        result = setting;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Applies the caller's column values to the rows with that package name. It is true only when
     * at least one row changed, and an exception gives false.
     */
    public boolean updatePackage(String packageName, ContentValues contentValues) {
        boolean result = false;
        boolean updated;
        try {
            String selection = ProviderTables.Packages.PACKAGE_NAME.name + " = ?";
            updated = database.update("packages", contentValues, selection, new String[]{packageName}) > 0L;
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
        if (updated) {
            int i = sFlowCounter + 117;
            sFlowSeed = i % 128;
            if (i % 2 != 0) {
                result = true;
            }
        }
        int i = sFlowCounter + 41;
        sFlowSeed = i % 128;
        return result;
    }

    /**
     * Upserts one row per permission inside a single transaction. Each permission is updated first
     * and inserted only when no row matched. Entry index i pairs permissions[i] with grantStates[i], and extra
     * grant values are ignored.
     */
    public boolean updatePermissions(String packageName, String[] permissions, int[] grantStates) {
        int i = sFlowCounter + 57;
        sFlowSeed = i % 128;
        try {
            // Every upsert below shares this transaction, so all permission rows change together
            // or none do.
            database.beginTransaction();
            // When grantStates is shorter than permissions, nothing is written, yet the empty transaction is
            // still committed.
            if (grantStates.length >= permissions.length) {
                int i2 = sFlowCounter + 101;
                sFlowSeed = i2 % 128;
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    int value = grantStates[index];
                    ContentValues contentValues = new ContentValues();
                    ProviderTables.Column packageColumn = ProviderTables.Permissions.PACKAGE_NAME;
                    contentValues.put(packageColumn.name, packageName);
                    ProviderTables.Column permissionColumn = ProviderTables.Permissions.PERMISSION;
                    contentValues.put(permissionColumn.name, permission);
                    contentValues.put(ProviderTables.Permissions.GRANT_STATE.name, Integer.valueOf(value));
                    String selection = packageColumn.name + " = ? and " + permissionColumn.name + " = ?";
                    String[] selectionArgs = {packageName, permission};
                    // Update comes first, so an existing row for the pair is rewritten in place
                    // and no duplicate is added.
                    int update = database.update("permissions", contentValues, selection, selectionArgs);
                    if (update > 0) {
                        AppLogger.d("ProviderDatabase update permission [" + packageName + "] [" + permission + " = " + value
                                + "] rows = " + update);
                    } else {
                        // insertOrThrow raises an exception on failure. That skips
                        // setTransactionSuccessful, so endTransaction rolls back every row written
                        // in this call, and the method returns false.
                        AppLogger.d("ProviderDatabase insert permission [" + packageName + "] [" + permission + " = " + value
                                + "] rowId = " + database.insertOrThrow("permissions", null, contentValues));
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        } finally {
            // Commits only when the transaction was marked successful. Otherwise it rolls back,
            // including when a null array raised an exception.
            database.endTransaction();
        }
        int i2 = sFlowCounter + 9;
        sFlowSeed = i2 % 128;
        if (i2 % 2 != 0) {
            return true;
        }
        throw null;
    }

    /**
     * Hands KeystoreDao the same open database handle, so its reads share this class's connection.
     */
    public KeystoreDao getReader() {
        int i = sFlowCounter + 95;
        sFlowSeed = i % 128;
        if (i % 2 != 0) {
            KeystoreDao reader = KeystoreDao.getInstance(database);
            int i2 = sFlowSeed + 111;
            sFlowCounter = i2 % 128;
            return reader;
        }
        KeystoreDao.getInstance(database);
        throw null;
    }
}
