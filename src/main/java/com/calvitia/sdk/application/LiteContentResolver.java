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
    Bundle call(Uri uri, String str, String str2, Bundle bundle);
    Bundle call(String str, String str2, String str3, Bundle bundle);
    Uri insert(Uri uri, ContentValues contentValues);
    Uri insert(Uri uri, ContentValues contentValues, Bundle bundle);
    int update(Uri uri, ContentValues contentValues, String str, String[] strArr);
    int delete(Uri uri, String str, String[] strArr);
    Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2);
    Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2, CancellationSignal cancellationSignal);
    AssetFileDescriptor openAssetFileDescriptor(Uri uri, String str);
    AssetFileDescriptor openAssetFileDescriptor(Uri uri, String str, CancellationSignal cancellationSignal);
    ParcelFileDescriptor openFileDescriptor(Uri uri, String str);
    ParcelFileDescriptor openFileDescriptor(Uri uri, String str, CancellationSignal cancellationSignal);
    ParcelFileDescriptor openFile(Uri uri, String str, CancellationSignal cancellationSignal);
    InputStream openInputStream(Uri uri);
    OutputStream openOutputStream(Uri uri);
    OutputStream openOutputStream(Uri uri, String str);
    void notifyChange(Uri uri, ContentObserver contentObserver, boolean z);
    void notifyChange(Uri uri, ContentObserver contentObserver);
    void notifyChange(Uri uri, ContentObserver contentObserver, boolean z, int i);
    void registerContentObserver(Uri uri, boolean z, ContentObserver contentObserver);
    void unregisterContentObserver(ContentObserver contentObserver);
}
