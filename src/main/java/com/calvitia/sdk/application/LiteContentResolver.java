package com.calvitia.sdk.application;

import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Content resolver of the virtual space: calls reach the providers of the guest's user.
 */
public interface LiteContentResolver {
    int delete(Uri uri, Bundle bundle);
    int update(Uri uri, ContentValues contentValues, Bundle bundle);
    Bundle call(Uri uri, String method, String arg, Bundle bundle);
    Bundle call(String authority, String method, String arg, Bundle bundle);
    Uri insert(Uri uri, ContentValues contentValues);
    Uri insert(Uri uri, ContentValues contentValues, Bundle bundle);
    int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs);
    int delete(Uri uri, String selection, String[] selectionArgs);
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal);
    AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode);
    AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode, CancellationSignal cancellationSignal);
    ParcelFileDescriptor openFileDescriptor(Uri uri, String mode);
    ParcelFileDescriptor openFileDescriptor(Uri uri, String mode, CancellationSignal cancellationSignal);
    ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal cancellationSignal);
    InputStream openInputStream(Uri uri);
    OutputStream openOutputStream(Uri uri);
    OutputStream openOutputStream(Uri uri, String mode);
    void notifyChange(Uri uri, ContentObserver contentObserver, boolean syncToNetwork);
    void notifyChange(Uri uri, ContentObserver contentObserver);
    void notifyChange(Uri uri, ContentObserver contentObserver, boolean syncToNetwork, int userId);
    void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver contentObserver);
    void unregisterContentObserver(ContentObserver contentObserver);
}
