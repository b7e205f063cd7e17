/*
 * Holds one shared client that forwards content-observer registration, change notifications and
 * sync-adapter queries and settings to a remote service obtained through ServiceClient and cast to
 * IContentService. getInstance creates the single instance on first use, and asInterface lets the
 * base class turn a binder into the typed interface. Every forwarding method catches any
 * exception, logs it through AppLogger and returns a fallback (false, 0, null or an empty list)
 * instead of throwing. Calls whose remote form is per user pass UserProxy.getUserId(), while
 * observer registration and notifyChange also pass HostContext.getTargetSdkVersion().
 */
package com.calvitia.sdk.internal;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncAdapterType;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.content.SyncStatusInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.virtualservice.ServiceClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserProxy;
import com.calvitia.sdk.server.virtualservice.content.IContentService;

import java.util.ArrayList;
import java.util.List;

public class ContentManager extends ServiceClient {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static ContentManager INSTANCE = null;

    private ContentManager() {
        super("content");
    }

    public IContentService getService(IBinder iBinder) {
        // The generated Stub.asInterface wraps the binder in a typed proxy, so later casts of
        // getRemoteService() to IContentService hold.
        return IContentService.Stub.asInterface(iBinder);
    }

    @Override
    public IInterface asInterface(IBinder iBinder) {
        // Delegates to getService so the base class receives an IContentService rather than a bare
        // binder.
        return getService(iBinder);
    }

    public static ContentManager getInstance() {
        // Locking on the class object makes concurrent first calls construct only one instance.
        synchronized (ContentManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new ContentManager();
            }
        }
        return INSTANCE;
    }

    public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userHandle) {
        // The host's target SDK version is appended as the last argument; if the remote call fails
        // the error is only logged, so the observer may stay unregistered without the caller
        // knowing.
        try {
            ((IContentService) getRemoteService()).registerContentObserver(uri, notifyForDescendants, observer, userHandle, HostContext.getTargetSdkVersion());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * The form the content service hooks call: the observer before the flags. The second flag
     * (bit 0 of the caller's flags) has no counterpart in the virtual service.
     */
    public void registerContentObserver(Uri uri, IContentObserver observer, boolean notifyForDescendants, boolean flag, int userHandle) {
        // Swaps the observer and descendant flag into the order of the primary overload and
        // discards the extra flag.
        registerContentObserver(uri, notifyForDescendants, observer, userHandle);
    }

    public void unregisterObserver(IContentObserver repObserver) {
        // A failure here is logged only, so the observer can remain registered on the remote side.
        try {
            ((IContentService) getRemoteService()).unregisterContentObserver(repObserver);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void notifyChange(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userHandle) {
        try {
            ((IContentService) getRemoteService()).notifyChange(uri, observer, observerWantsSelfNotifications, syncToNetwork, userHandle, HostContext.getTargetSdkVersion());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * The form the content service hooks call; the change is not synced to the network.
     */
    public void notifyChange(Uri uri, boolean observerWantsSelfNotifications, IContentObserver observer, int userHandle) {
        // syncToNetwork is fixed to false in this form.
        notifyChange(uri, observer, observerWantsSelfNotifications, false, userHandle);
    }

    public boolean isSyncActive(Account account, String authority, ComponentName cname) {
        try {
            return ((IContentService) getRemoteService()).isSyncActive(account, authority, cname);
        } catch (Exception e) {
            AppLogger.e(e);
            // On failure callers see false, which cannot be told apart from a sync that is simply
            // not active.
            return false;
        }
    }

    public void cancelSync(Account account, String authority, ComponentName component) {
        try {
            ((IContentService) getRemoteService()).cancelSync(account, authority, component);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public List<SyncInfo> getCurrentSyncs() {
        try {
            return ((IContentService) getRemoteService()).getCurrentSyncs();
        } catch (Exception e) {
            AppLogger.e(e);
            // A fresh empty list on failure lets callers iterate the result without a null check.
            return new ArrayList<>();
        }
    }

    public boolean isSyncPending(Account account, String authority, ComponentName cname) {
        try {
            return ((IContentService) getRemoteService()).isSyncPending(account, authority, cname);
        } catch (Exception e) {
            AppLogger.e(e);
            // Failure reads as "not pending", the same as a real negative answer.
            return false;
        }
    }

    public List<PeriodicSync> getPeriodicSyncs(Account account, String authority, ComponentName cname) {
        try {
            return ((IContentService) getRemoteService()).getPeriodicSyncs(account, authority, cname);
        } catch (Exception e) {
            AppLogger.e(e);
            // As with getCurrentSyncs, failure yields an empty, modifiable list rather than null.
            return new ArrayList<>();
        }
    }

    public void addStatusChangeListener(int mask, ISyncStatusObserver callback) {
        try {
            ((IContentService) getRemoteService()).addStatusChangeListener(mask, callback);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void removeStatusChangeListener(ISyncStatusObserver callback) {
        try {
            ((IContentService) getRemoteService()).removeStatusChangeListener(callback);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void setMasterSyncAutomatically(boolean flag) {
        try {
            ((IContentService) getRemoteService()).setMasterSyncAutomaticallyAsUser(flag, UserProxy.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public List getCurrentSyncsAsUser() {
        try {
            // The result is a raw List; its element type depends on the remote implementation.
            return ((IContentService) getRemoteService()).getCurrentSyncsAsUser(UserProxy.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList<>();
        }
    }

    public boolean getMasterSyncAutomatically() {
        try {
            return ((IContentService) getRemoteService()).getMasterSyncAutomaticallyAsUser(UserProxy.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            // Failure reports master sync as off.
            return false;
        }
    }

    public SyncAdapterType[] getSyncAdapterTypes() {
        try {
            return ((IContentService) getRemoteService()).getSyncAdapterTypes();
        } catch (Exception e) {
            AppLogger.e(e);
            // Unlike the list-returning methods, failure here returns null, so callers must check
            // for it.
            return null;
        }
    }

    public int getIsSyncable(Account account, String authority) {
        try {
            // The per-user form is used for reading, while setIsSyncable below calls the form
            // without a user id.
            return ((IContentService) getRemoteService()).getIsSyncableAsUser(account, authority, UserProxy.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            // 0 is returned when the remote call fails, so callers cannot tell a failure from a
            // stored value of 0.
            return 0;
        }
    }

    public void setIsSyncable(Account account, String authority, int syncable) {
        try {
            ((IContentService) getRemoteService()).setIsSyncable(account, authority, syncable);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public boolean getSyncAutomatically(Account account, String providerName) {
        try {
            // Not user-scoped, although setSyncAutomatically writes through the per-user call.
            return ((IContentService) getRemoteService()).getSyncAutomatically(account, providerName);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public void setSyncAutomatically(Account account, String authority, boolean sync) {
        try {
            ((IContentService) getRemoteService()).setSyncAutomaticallyAsUser(account, authority, sync, UserProxy.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void requestSync(Account account, String authority, Bundle extras) {
        try {
            ((IContentService) getRemoteService()).requestSync(account, authority, extras);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void sync(SyncRequest request) {
        try {
            ((IContentService) getRemoteService()).sync(request);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void removePeriodicSync(Account account, String authority, Bundle extras) {
        try {
            ((IContentService) getRemoteService()).removePeriodicSync(account, authority, extras);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) {
        try {
            ((IContentService) getRemoteService()).addPeriodicSync(account, authority, extras, pollFrequency);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public SyncStatusInfo getSyncStatus(Account account, String authority, ComponentName cname) {
        try {
            return ((IContentService) getRemoteService()).getSyncStatus(account, authority, cname);
        } catch (Exception e) {
            AppLogger.e(e);
            // null on failure, as with getSyncAdapterTypes.
            return null;
        }
    }
}
