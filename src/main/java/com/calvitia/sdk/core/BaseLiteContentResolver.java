/*
 * Routes content-provider operations to providers that subclasses resolve and bind, caching one
 * ContentProviderClient per authority and user. Each data call passes the Uri's authority to
 * acquireClient, which splits off an optional "userId@" prefix. It then reuses a cached client
 * whose binder still answers a ping, or else resolves the provider, builds a binder through
 * createProviderBinder and wraps it in a new client by reflection. ClientHolder entries share the
 * cache map and remove themselves when the provider binder dies or stops answering. Observer and
 * notification calls unwrap each ContentObserver to its IContentObserver and hand off to the
 * abstract Internal methods. Failures are logged and become null, -1 or, for insert, the input
 * Uri.
 */
package com.calvitia.sdk.core;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.calvitia.sdk.application.LiteContentResolver;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderClientJB;
import com.calvitia.sdk.reflect.android.database.Ref_ContentObserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class BaseLiteContentResolver implements LiteContentResolver {
    /**
     * Cache keyed by authority without prefix plus user id; every access is synchronized on this
     * map, and each ClientHolder also locks it when removing itself.
     */
    private final Map<ClientKey, ClientHolder> clients = new HashMap<>();

    /**
     * Must return the provider's binder interface for the given ProviderInfo, or null when it
     * cannot be bound, in which case acquireClient gives up.
     */
    public abstract IInterface createProviderBinder(int userId, ProviderInfo providerInfo);

    public abstract void notifyChangeInternal(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userId);

    public abstract void registerObserverInternal(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId);

    /**
     * Receives an authority already stripped of its user prefix; callers also require the returned
     * ProviderInfo to be enabled before using it.
     */
    public abstract ProviderInfo resolveProviderInfo(String authority, int flags, int userId);

    public abstract void unregisterObserverInternal(IContentObserver observer);

    /**
     * Ties one cached client to its map entry and registers as a death recipient of the provider
     * binder, so a dead provider drops out of the cache.
     */
    public static class ClientHolder implements IBinder.DeathRecipient {
        public ContentProviderClient client;

        public Map<ClientKey, ClientHolder> clients;

        public ClientKey key;

        @Override
        public void binderDied() {
            release();
        }

        public ClientHolder(ClientKey clientKey, ContentProviderClient contentProviderClient, Map<ClientKey, ClientHolder> map) {
            this.client = contentProviderClient;
            this.clients = map;
            this.key = clientKey;
            try {
                // The provider binder is taken from the client's private field; if linking fails
                // the holder still works, but only isAlive will notice a dead provider.
                Ref_ContentProviderClientJB.mContentProvider.get(contentProviderClient).asBinder().linkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Removes whatever holder is stored under this key now, then unlinks the death notice; the
         * client itself is not closed here.
         */
        public void release() {
            synchronized (this.clients) {
                this.clients.remove(this.key);
            }
            try {
                Ref_ContentProviderClientJB.mContentProvider.get(this.client).asBinder().unlinkToDeath(this, 0);
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }

        /**
         * A failed ping and any error reading the binder both release the holder, so the next
         * acquireClient builds a fresh client.
         */
        public boolean isAlive() {
            try {
                boolean pingBinder = Ref_ContentProviderClientJB.mContentProvider.get(this.client).asBinder().pingBinder();
                if (!pingBinder) {
                    release();
                }
                return pingBinder;
            } catch (Exception unused) {
                release();
                return false;
            }
        }
    }

    /**
     * Map key: equals compares the authority with null-safe equality plus the user id, and
     * hashCode XORs the authority hash with the user id, so ("a", 0) hashes the same as
     * "a".hashCode().
     */
    public static class ClientKey {
        private String authority;
        private int userId;

        public ClientKey(String authority, int userId) {
            this.authority = authority;
            this.userId = userId;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ClientKey)) {
                return false;
            }
            ClientKey clientKey = (ClientKey) obj;
            if (!Objects.equals(this.authority, clientKey.authority) || this.userId != clientKey.userId) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String authority = this.authority;
            return (authority != null ? authority.hashCode() : 0) ^ this.userId;
        }
    }

    // Authorities may carry a user id prefix in the form "<userId>@<authority>".
    private static String stripUserId(String authority) {
        return authority == null ? authority : authority.substring(authority.lastIndexOf(64) + 1);
    }

    private static Uri stripUserId(Uri uri) {
        if (uri == null) {
            return null;
        }
        Uri.Builder buildUpon = uri.buildUpon();
        // Only the authority changes; buildUpon carries over the scheme, path and query.
        buildUpon.authority(stripUserId(uri.getAuthority()));
        return buildUpon.build();
    }

    private static int parseUserId(Uri uri) {
        return parseUserId(uri, UserIdProvider.getUserId());
    }

    private static int parseUserId(Uri uri, int defaultUserId) {
        // A null Uri and a null authority both give defaultUserId.
        return uri == null ? defaultUserId : parseUserId(uri.getAuthority(), defaultUserId);
    }

    /**
     * Reads the number before the last '@', so "10@auth" gives 10. A null string or one with no
     * '@' returns the given defaultUserId. A prefix that is not a number returns the current user id
     * instead of defaultUserId.
     */
    private static int parseUserId(String authority, int defaultUserId) {
        if (authority == null) {
            return defaultUserId;
        }
        int lastIndexOf = authority.lastIndexOf(64);
        if (lastIndexOf == -1) {
            return defaultUserId;
        }
        try {
            // Everything before the last '@' is parsed, so "a@b@c" tries "a@b", fails and falls to
            // the catch.
            return Integer.parseInt(authority.substring(0, lastIndexOf));
        } catch (NumberFormatException unused) {
            return UserIdProvider.getUserId();
        }
    }

    private boolean isProviderEnabled(String authority) {
        if (TextUtils.isEmpty(authority)) {
            return false;
        }
        int userId = parseUserId(authority, UserIdProvider.getUserId());
        String stripUserId = stripUserId(authority);
        ProviderInfo resolveProviderInfo = resolveProviderInfo(stripUserId, 0, userId);
        return resolveProviderInfo != null && resolveProviderInfo.enabled;
    }

    private ContentProviderClient acquireClient(String authority) {
        if (TextUtils.isEmpty(authority)) {
            return null;
        }
        int userId = parseUserId(authority, UserIdProvider.getUserId());
        String stripUserId = stripUserId(authority);
        ClientKey clientKey = new ClientKey(stripUserId, userId);
        ClientHolder clientHolder;
        synchronized (this.clients) {
            // The lock covers only the lookup; isAlive may ping the binder and call release, which
            // takes the same lock, so it runs outside.
            clientHolder = this.clients.get(clientKey);
        }
        if (clientHolder != null && clientHolder.isAlive()) {
            return clientHolder.client;
        }
        // An unknown or disabled provider gives null, which every caller turns into its failure
        // value.
        ProviderInfo resolveProviderInfo = resolveProviderInfo(stripUserId, 0, userId);
        if (resolveProviderInfo == null || !resolveProviderInfo.enabled) {
            return null;
        }
        IInterface createProviderBinder = createProviderBinder(0, resolveProviderInfo);
        if (createProviderBinder == null) {
            return null;
        }
        // The client is built by reflection from the host context's resolver, the new binder and
        // TRUE as the third constructor argument.
        ContentProviderClient contentProviderClient = Ref_ContentProviderClientJB.ctor.newInstance(HostContext.getContext().getContentResolver(), createProviderBinder, Boolean.TRUE);
        if (contentProviderClient != null) {
            synchronized (this.clients) {
                // Another thread may have cached a client for this key since the lookup above, so
                // any holder found now is released before it is replaced.
                ClientHolder previousHolder = this.clients.get(clientKey);
                if (previousHolder != null) {
                    previousHolder.release();
                }
                this.clients.put(clientKey, new ClientHolder(clientKey, contentProviderClient, this.clients));
            }
        }
        return contentProviderClient;
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final int delete(Uri uri, Bundle bundle) {
        try {
            // A null uri throws here and is caught, so delete returns -1 both for a missing
            // provider and for any failure.
            ContentProviderClient acquireClient = acquireClient(uri.getAuthority());
            if (acquireClient != null) {
                return acquireClient.delete(uri, bundle);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return -1;
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final int update(Uri uri, ContentValues contentValues, Bundle bundle) {
        try {
            ContentProviderClient acquireClient = acquireClient(uri.getAuthority());
            if (acquireClient != null) {
                return acquireClient.update(uri, contentValues, bundle);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return -1;
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final Bundle call(Uri uri, String method, String arg, Bundle bundle) {
        return call(uri.getAuthority(), method, arg, bundle);
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public Bundle call(String authority, String method, String arg, Bundle bundle) {
        try {
            ContentProviderClient acquireClient = acquireClient(authority);
            if (acquireClient == null) {
                return null;
            }
            // On API 29 and later the raw authority string is passed, still carrying any user
            // prefix.
            return Build.VERSION.SDK_INT >= 29 ? acquireClient.call(authority, method, arg, bundle) : acquireClient.call(method, arg, bundle);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return insert(uri, contentValues, null);
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final Uri insert(Uri uri, ContentValues contentValues, Bundle bundle) {
        try {
            ContentProviderClient acquireClient = acquireClient(uri.getAuthority());
            if (acquireClient != null) {
                // The Bundle overload of insert exists only from API 30; on older versions the
                // extras are not passed on.
                if (Build.VERSION.SDK_INT >= 30) {
                    return acquireClient.insert(uri, contentValues, bundle);
                }
                return acquireClient.insert(uri, contentValues);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        // When no client is found or the insert throws, the original uri is returned rather than
        // null.
        return uri;
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        try {
            ContentProviderClient acquireClient = acquireClient(uri.getAuthority());
            if (acquireClient != null) {
                return acquireClient.update(uri, contentValues, selection, selectionArgs);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return -1;
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            ContentProviderClient acquireClient = acquireClient(uri.getAuthority());
            if (acquireClient != null) {
                return acquireClient.delete(uri, selection, selectionArgs);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return -1;
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        try {
            ContentProviderClient acquireClient = acquireClient(uri.getAuthority());
            if (acquireClient != null) {
                // Null is returned both when no client exists and when the query throws.
                return acquireClient.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
            }
            return null;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) {
        return openAssetFileDescriptor(uri, mode, null);
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode, CancellationSignal cancellationSignal) {
        try {
            ContentProviderClient acquireClient = acquireClient(uri.getAuthority());
            if (acquireClient != null) {
                return acquireClient.openAssetFile(uri, mode, cancellationSignal);
            }
            return null;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final ParcelFileDescriptor openFileDescriptor(Uri uri, String mode) {
        return openFileDescriptor(uri, mode, null);
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final ParcelFileDescriptor openFileDescriptor(Uri uri, String mode, CancellationSignal cancellationSignal) {
        AssetFileDescriptor openAssetFileDescriptor = openAssetFileDescriptor(uri, mode, cancellationSignal);
        if (openAssetFileDescriptor == null) {
            return null;
        }
        // Only a descriptor covering the whole file can be handed out as a plain file descriptor.
        if (openAssetFileDescriptor.getDeclaredLength() < 0) {
            return openAssetFileDescriptor.getParcelFileDescriptor();
        }
        try {
            // A descriptor covering only part of a file, for example one with declared length 100,
            // is closed here and gives null; an error while closing also gives null.
            openAssetFileDescriptor.close();
            return null;
        } catch (IOException unused) {
            return null;
        }
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal cancellationSignal) {
        return openFileDescriptor(uri, mode, cancellationSignal);
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final InputStream openInputStream(Uri uri) {
        try {
            String scheme = uri.getScheme();
            // A file: Uri is opened straight from its path without any provider; every other
            // scheme goes through openAssetFileDescriptor in read mode.
            if ("file".equals(scheme)) {
                return new FileInputStream(uri.getPath());
            }
            AssetFileDescriptor openAssetFileDescriptor = openAssetFileDescriptor(uri, "r", null);
            if (openAssetFileDescriptor != null) {
                return openAssetFileDescriptor.createInputStream();
            }
        } catch (Throwable th) {
            AppLogger.w(th);
        }
        return null;
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final OutputStream openOutputStream(Uri uri) {
        // "w" is the mode used when none is given.
        return openOutputStream(uri, "w");
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final OutputStream openOutputStream(Uri uri, String mode) {
        try {
            AssetFileDescriptor openAssetFileDescriptor = openAssetFileDescriptor(uri, mode, null);
            if (openAssetFileDescriptor == null) {
                return null;
            }
            return openAssetFileDescriptor.createOutputStream();
        } catch (Throwable th) {
            AppLogger.w(th);
            return null;
        }
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public void notifyChange(Uri uri, ContentObserver contentObserver, boolean syncToNetwork) {
        notifyChange(stripUserId(uri), contentObserver, syncToNetwork, parseUserId(uri, UserIdProvider.getUserId()));
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public void notifyChange(Uri uri, ContentObserver contentObserver) {
        notifyChange(uri, contentObserver, true);
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public void notifyChange(Uri uri, ContentObserver contentObserver, boolean syncToNetwork, int userId) {
        try {
            // A null observer sends a null IContentObserver and false for self notifications;
            // otherwise the observer's transport is fetched by reflection and its own
            // deliverSelfNotifications choice is passed on.
            notifyChangeInternal(uri, contentObserver == null ? null : Ref_ContentObserver.getContentObserver.invoke(contentObserver), contentObserver != null && contentObserver.deliverSelfNotifications(), syncToNetwork, userId);
        } catch (Throwable th) {
            AppLogger.e(th);
        }
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver contentObserver) {
        try {
            if (uri != null) {
                // Registers only for a non-null uri and observer whose provider resolves and is
                // enabled; the uri keeps any prefix, and the current user id is passed rather than
                // the one in the prefix.
                if (contentObserver != null && isProviderEnabled(uri.getAuthority())) {
                    registerObserverInternal(uri, notifyForDescendants, Ref_ContentObserver.getContentObserver.invoke(contentObserver), UserIdProvider.getUserId());
                }
            }
        } catch (Throwable th) {
            AppLogger.e(th);
        }
    }

    @Override // com.calvitia.sdk.application.LiteContentResolver
    public final void unregisterContentObserver(ContentObserver contentObserver) {
        try {
            // The observer's transport is released by reflection, and the IContentObserver
            // returned is what the subclass unregisters.
            unregisterObserverInternal(Ref_ContentObserver.releaseContentObserver.invoke(contentObserver));
        } catch (Throwable th) {
            AppLogger.e(th);
        }
    }
}
