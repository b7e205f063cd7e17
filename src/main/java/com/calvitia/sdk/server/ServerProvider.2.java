package com.calvitia.sdk.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Content provider that holds no logic of its own and forwards every operation, with itself as the
 * provider where the delegate accepts one, to a single ServerProviderDelegateImpl.
 */
public final class ServerProvider extends ContentProvider {
    private final ServerProviderDelegate delegate = new ServerProviderDelegateImpl();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return delegate.query(this, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return delegate.getType(this, uri);
    }

    @Override
    public boolean onCreate() {
        return delegate.onCreate(this);
    }

    /**
     * The authority argument is dropped, so both call overloads reach the delegate the same way.
     */
    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        return delegate.call(method, arg, extras);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return delegate.call(method, arg, extras);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return delegate.insert(this, uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delegate.delete(this, uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return delegate.update(this, uri, values, selection, selectionArgs);
    }
}
