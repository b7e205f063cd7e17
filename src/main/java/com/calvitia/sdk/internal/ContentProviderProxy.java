/*
 * Singleton that answers content-provider and content-observer calls by forwarding them. Observer
 * registration, change notification and unregistration go to ContentManager, provider acquisition
 * goes to ActivityManagerProxy, and provider resolution goes to PackageManagerProxy. It keeps no
 * state of its own.
 */
package com.calvitia.sdk.internal;

import android.content.pm.ProviderInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.IInterface;

import com.calvitia.sdk.manager.ActivityManagerProxy;
import com.calvitia.sdk.manager.PackageManagerProxy;

public class ContentProviderProxy extends BaseContentProxy {

    /**
     * The instance is built when Holder is first initialised, which the JVM does once under its
     * class-initialisation lock, so getInstance needs no synchronisation.
     */
    public static class Holder {
        private static final ContentProviderProxy INSTANCE = new ContentProviderProxy();

        private Holder() {}

        public static ContentProviderProxy instance() {
            return INSTANCE;
        }
    }

    public static ContentProviderProxy getInstance() {
        return Holder.instance();
    }

    @Override
    public void registerContentObserver(Uri url, boolean notify, IContentObserver observer, int userId) {
        ContentManager.getInstance().registerContentObserver(url, notify, observer, userId);
    }

    @Override
    public void notifyChange(Uri url, IContentObserver observer, boolean syncToNetwork, boolean syncToMasterSync, int userId) {
        ContentManager.getInstance().notifyChange(url, observer, syncToNetwork, syncToMasterSync, userId);
    }

    @Override
    public void unregisterContentObserver(IContentObserver contentObserver) {
        ContentManager.getInstance().unregisterObserver(contentObserver);
    }

    @Override
    public IInterface acquireProvider(int authorityHash, ProviderInfo cpi) {
        return ActivityManagerProxy.getInstance().acquireProviderClient(authorityHash, cpi);
    }

    @Override
    public ProviderInfo resolveContentProvider(String auth, int userId, int privateFlags) {
        // privateFlags is part of the overridden signature, but only auth and userId are passed
        // on.
        return PackageManagerProxy.getInstance().resolveContentProvider(auth, userId);
    }
}
