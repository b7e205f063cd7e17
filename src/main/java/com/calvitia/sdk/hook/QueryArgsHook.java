/*
 * Redirects download queries that filter on "notificationclass=?" to "description=?", matching
 * InsertValuesHook, which stores that value under description. When AndroidVersionCompat.isOreo()
 * is true, the selection is read from the query-args Bundle in the slot after the Uri. Otherwise,
 * it is the plain String in that slot, followed by a String[] of arguments.
 */
package com.calvitia.sdk.hook;

import com.calvitia.sdk.compat.AndroidVersionCompat;

import java.lang.reflect.Method;

public class QueryArgsHook extends ContentProviderHook.ProviderMethodHook {
    // obfuscation state counters
    private static int state = 1;
    private static int altState;

    public QueryArgsHook(final DownloadProviderHook owner) {
        owner.super();
    }

    @Override
    public Object onCall(final Object getFormatArchitecture, final Method equalsObj, final Object... args) throws Throwable {
        android.os.Bundle bundle = null;
        String selection;
        String[] selectionArgs;
        final int uriIndex;
        uriIndex = MethodHook.indexOfType(args, android.net.Uri.class);

        if (!AndroidVersionCompat.isOreo()) {
            selection = (String)args[uriIndex + 2]; // selection
            selectionArgs = (String[])args[uriIndex + 3];
        } else {
            int next = state + 69;
            altState = next % 128;
            int parity = next % 2;
            bundle = (android.os.Bundle)args[uriIndex + 2]; // query-args bundle
            // A null bundle leaves selection null, which fails the equals check below, so the
            // Bundle branch there never sees a null bundle.
            if (bundle == null) {
                selection = null;
                selectionArgs = null;
            } else {
                next = altState + 31;
                state = next % 128;
                parity = next % 2;
                selection = (String)bundle.getString("android:query-arg-sql-selection");
                selectionArgs = bundle.getStringArray("android:query-arg-sql-selection-args");
            }
        }

        // Exact string match only, so a selection like "notificationclass = ?" or a compound
        // selection is forwarded untouched; the selection args are reused because only the column
        // name changes.
        if ("notificationclass=?".equals(selection)) {
            if (AndroidVersionCompat.isOreo()) {
                bundle.remove("android:query-arg-sql-selection");
                bundle.remove("android:query-arg-sql-selection-args");
                bundle.putString("android:query-arg-sql-selection", "description=?");
                bundle.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
            } else {
                args[uriIndex + 2] = "description=?"; // selection
                args[uriIndex + 3] = selectionArgs;
            }
        }
        return super.onCall(getFormatArchitecture, equalsObj, args);
    }
}
