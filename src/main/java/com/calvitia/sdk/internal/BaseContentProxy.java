package com.calvitia.sdk.internal;

import android.content.pm.ProviderInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.IInterface;

import com.calvitia.sdk.core.BaseLiteContentResolver;

/**
 * The content calls of a guest that the virtual space answers in place of the system: observers,
 * provider acquisition and provider resolution. The resolver's hooks are routed onto them.
 */
public abstract class BaseContentProxy extends BaseLiteContentResolver {

    public abstract void registerContentObserver(Uri url, boolean notify, IContentObserver observer, int userId);

    public abstract void notifyChange(Uri url, IContentObserver observer, boolean syncToNetwork, boolean syncToMasterSync, int userId);

    public abstract void unregisterContentObserver(IContentObserver contentObserver);

    public abstract IInterface acquireProvider(int authorityHash, ProviderInfo cpi);

    public abstract ProviderInfo resolveContentProvider(String auth, int userId, int privateFlags);

    @Override
    public IInterface createProviderBinder(int userId, ProviderInfo providerInfo) {
        return acquireProvider(userId, providerInfo);
    }

    @Override
    public void notifyChangeInternal(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userId) {
        notifyChange(uri, observer, observerWantsSelfNotifications, syncToNetwork, userId);
    }

    @Override
    public void registerObserverInternal(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId) {
        registerContentObserver(uri, notifyForDescendants, observer, userId);
    }

    @Override
    public ProviderInfo resolveProviderInfo(String authority, int flags, int userId) {
        return resolveContentProvider(authority, userId, flags);
    }

    @Override
    public void unregisterObserverInternal(IContentObserver observer) {
        unregisterContentObserver(observer);
    }
}
