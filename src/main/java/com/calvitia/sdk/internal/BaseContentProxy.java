package com.calvitia.sdk.internal;

import android.content.pm.ProviderInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.IInterface;

/**
 * The content calls of a guest that the virtual space answers in place of the system: observers,
 * provider acquisition and provider resolution.
 */
public abstract class BaseContentProxy {

    public abstract void registerContentObserver(Uri url, boolean notify, IContentObserver observer, int userId);

    public abstract void notifyChange(Uri url, IContentObserver observer, boolean syncToNetwork, boolean syncToMasterSync, int userId);

    public abstract void unregisterContentObserver(IContentObserver contentObserver);

    public abstract IInterface acquireProvider(int authorityHash, ProviderInfo cpi);

    public abstract ProviderInfo resolveContentProvider(String auth, int userId, int privateFlags);
}
