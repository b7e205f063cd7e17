/*
 * Mirrors the ContentProvider operations, with the provider passed as an explicit first argument,
 * so ServerProvider's framework overrides can forward to these methods with itself as that
 * argument.
 */
package com.calvitia.sdk.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public interface ProviderCallback {
    int delete(ContentProvider provider, Uri uri, String selections, String[] args);

    /**
     * Only call takes no provider; ServerProvider's four-argument call drops the authority and
     * lands here.
     */
    Bundle call(String name, String value, Bundle bundle);

    int update(ContentProvider provider, Uri uri, ContentValues values, String selection, String[] selectionArgs);

    Cursor query(ContentProvider provider, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    String getType(ContentProvider provider, Uri uri);

    Uri insert(ContentProvider provider, Uri uri, ContentValues values);

    boolean onCreate(ContentProvider provider);

}
