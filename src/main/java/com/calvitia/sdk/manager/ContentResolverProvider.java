package com.calvitia.sdk.manager;

import android.content.pm.ProviderInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.IInterface;

import com.calvitia.sdk.application.LiteContentResolver;
import com.calvitia.sdk.core.BaseLiteContentResolver;
import com.calvitia.sdk.internal.ContentManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.IPackageManager;

/**
 * Hands out the resolver that reaches the content providers of the virtual apps: providers are
 * resolved by the virtual package manager, acquired through the virtual activity manager, and
 * observers go to the virtual content service.
 */
public final class ContentResolverProvider {
    private static LiteContentResolver resolver;

    private ContentResolverProvider() {
    }

    public static LiteContentResolver getContentResolver() {
        synchronized (ContentResolverProvider.class) {
            if (resolver == null) {
                resolver = new VirtualContentResolver();
            }
        }
        return resolver;
    }

    private static final class VirtualContentResolver extends BaseLiteContentResolver {
        @Override
        public IInterface createProviderBinder(int userId, ProviderInfo providerInfo) {
            return ActivityManagerProxy.getInstance().acquireProviderClient(userId, providerInfo);
        }

        @Override
        public void notifyChangeInternal(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userId) {
            ContentManager.getInstance().notifyChange(uri, observer, observerWantsSelfNotifications, syncToNetwork, userId);
        }

        @Override
        public void registerObserverInternal(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId) {
            ContentManager.getInstance().registerContentObserver(uri, notifyForDescendants, observer, userId);
        }

        @Override
        public ProviderInfo resolveProviderInfo(String authority, int flags, int userId) {
            try {
                return ((IPackageManager) PackageManagerProxy.getInstance().getService()).resolveContentProvider(authority, flags, userId);
            } catch (Exception e) {
                AppLogger.e(e);
                return null;
            }
        }

        @Override
        public void unregisterObserverInternal(IContentObserver observer) {
            ContentManager.getInstance().unregisterObserver(observer);
        }
    }
}
