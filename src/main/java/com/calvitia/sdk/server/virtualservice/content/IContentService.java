package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncAdapterType;
import android.content.SyncRequest;
import android.content.SyncStatusInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method may be served in-process or forwarded over Binder, so each one declares
 * RemoteException; the Proxy methods raise it from transact or from reply.readException when the
 * receiving side reported an exception.
 */
public interface IContentService extends IInterface {

    /**
     * Sent as transaction 14: account marker and Account, authority string, extras marker and
     * Bundle, then pollFrequency as a long, which case 14 reads last with readLong.
     */
    void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException;

    /**
     * Sent as transaction 32: the mask int comes first and the observer travels as a strong
     * binder, so the receiving side gets a binder-backed ISyncStatusObserver rather than a copy.
     */
    void addStatusChangeListener(int mask, ISyncStatusObserver callback) throws RemoteException;

    void cancelSync(Account account, String authority, ComponentName cname) throws RemoteException;

    void cancelSyncAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException;

    /**
     * A raw List: the receiving side writes it with Parcel.writeList and the proxy rebuilds it
     * with readArrayList, so each element must be a type that Parcel can write as a value.
     */
    List getCurrentSyncs() throws RemoteException;

    List getCurrentSyncsAsUser(int userId) throws RemoteException;

    /**
     * Returns an int rather than a boolean; cases 16 and 17 write it unchanged with writeInt and
     * the proxies read it back with readInt, so every int value crosses intact.
     */
    int getIsSyncable(Account account, String providerName) throws RemoteException;

    int getIsSyncableAsUser(Account account, String providerName, int userId) throws RemoteException;

    boolean getMasterSyncAutomatically() throws RemoteException;

    boolean getMasterSyncAutomaticallyAsUser(int userId) throws RemoteException;

    /**
     * The reply carries the result as a typed list, rebuilt on the calling side with
     * PeriodicSync.CREATOR; a null or missing list and an empty one therefore both travel through
     * writeTypedList.
     */
    List<PeriodicSync> getPeriodicSyncs(Account account, String providerName, ComponentName cname) throws RemoteException;

    SyncAdapterType[] getSyncAdapterTypes() throws RemoteException;

    SyncAdapterType[] getSyncAdapterTypesAsUser(int userId) throws RemoteException;

    boolean getSyncAutomatically(Account account, String providerName) throws RemoteException;

    boolean getSyncAutomaticallyAsUser(Account account, String providerName, int userId) throws RemoteException;

    /**
     * A null result is legal: case 28 writes a 0 marker for it and the proxy turns that marker
     * back into null instead of reading a SyncStatusInfo.
     */
    SyncStatusInfo getSyncStatus(Account account, String authority, ComponentName cname) throws RemoteException;

    SyncStatusInfo getSyncStatusAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException;

    boolean isSyncActive(Account account, String authority, ComponentName cname) throws RemoteException;

    boolean isSyncPending(Account account, String authority, ComponentName cname) throws RemoteException;

    boolean isSyncPendingAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException;

    /**
     * Six arguments travel as transaction 3 in this exact order: uri marker and Uri, observer
     * binder, the two booleans as ints, then the two user handles.
     */
    void notifyChange(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userHandle, int targetUserHandle) throws RemoteException;

    /**
     * Sent as transaction 2; notifyForDescendants goes on the wire as an int, and the two handles
     * follow the observer binder as plain ints.
     */
    void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userHandle, int targetUserHandle) throws RemoteException;

    void removePeriodicSync(Account account, String authority, Bundle extras) throws RemoteException;

    void removeStatusChangeListener(ISyncStatusObserver callback) throws RemoteException;

    void requestSync(Account account, String authority, Bundle extras) throws RemoteException;

    void setIsSyncable(Account account, String providerName, int syncable) throws RemoteException;

    void setMasterSyncAutomatically(boolean flag) throws RemoteException;

    void setMasterSyncAutomaticallyAsUser(boolean flag, int userId) throws RemoteException;

    void setSyncAutomatically(Account account, String providerName, boolean sync) throws RemoteException;

    void setSyncAutomaticallyAsUser(Account account, String providerName, boolean sync, int userId) throws RemoteException;

    void sync(SyncRequest request) throws RemoteException;

    void syncAsUser(SyncRequest request, int userId) throws RemoteException;

    /**
     * Only the observer's binder crosses the process boundary; case 1 wraps it again with
     * IContentObserver.Stub.asInterface before calling this method.
     */
    void unregisterContentObserver(IContentObserver observer) throws RemoteException;

    /**
     * Subclasses supply the interface methods; the Binder base class delivers every incoming
     * transaction to onTransact, which decodes the arguments and calls those methods on this
     * object.
     */
    abstract class Stub extends Binder implements IContentService {
        /**
         * Used as the interface token: Proxy writes it first in every request, each case of
         * onTransact checks it with enforceInterface, and asInterface looks the local object up by
         * it. The constructor and Proxy.getInterfaceDescriptor spell the same string out again, so
         * all copies must stay identical or local lookup and token checks stop matching.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.content.IContentService";
        /**
         * Codes run from 1 to 33 with each value used by one method. The switch in onTransact and
         * every call to transact in Proxy use numeric literals rather than these constants, so a
         * renumbering here must be repeated in both places or requests reach the wrong case.
         */
        public static final int TRANSACTION_addPeriodicSync = 14;
        public static final int TRANSACTION_addStatusChangeListener = 32;
        public static final int TRANSACTION_cancelSync = 7;
        public static final int TRANSACTION_cancelSyncAsUser = 8;
        public static final int TRANSACTION_getCurrentSyncs = 23;
        public static final int TRANSACTION_getCurrentSyncsAsUser = 24;
        public static final int TRANSACTION_getIsSyncable = 16;
        public static final int TRANSACTION_getIsSyncableAsUser = 17;
        public static final int TRANSACTION_getMasterSyncAutomatically = 21;
        public static final int TRANSACTION_getMasterSyncAutomaticallyAsUser = 22;
        public static final int TRANSACTION_getPeriodicSyncs = 13;
        public static final int TRANSACTION_getSyncAdapterTypes = 25;
        public static final int TRANSACTION_getSyncAdapterTypesAsUser = 26;
        public static final int TRANSACTION_getSyncAutomatically = 9;
        public static final int TRANSACTION_getSyncAutomaticallyAsUser = 10;
        public static final int TRANSACTION_getSyncStatus = 28;
        public static final int TRANSACTION_getSyncStatusAsUser = 29;
        public static final int TRANSACTION_isSyncActive = 27;
        public static final int TRANSACTION_isSyncPending = 30;
        public static final int TRANSACTION_isSyncPendingAsUser = 31;
        public static final int TRANSACTION_notifyChange = 3;
        public static final int TRANSACTION_registerContentObserver = 2;
        public static final int TRANSACTION_removePeriodicSync = 15;
        public static final int TRANSACTION_removeStatusChangeListener = 33;
        public static final int TRANSACTION_requestSync = 4;
        public static final int TRANSACTION_setIsSyncable = 18;
        public static final int TRANSACTION_setMasterSyncAutomatically = 19;
        public static final int TRANSACTION_setMasterSyncAutomaticallyAsUser = 20;
        public static final int TRANSACTION_setSyncAutomatically = 11;
        public static final int TRANSACTION_setSyncAutomaticallyAsUser = 12;
        public static final int TRANSACTION_sync = 5;
        public static final int TRANSACTION_syncAsUser = 6;
        public static final int TRANSACTION_unregisterContentObserver = 1;
        // Counters that drive the parity checks spread through the methods below.
        private static int sCursor = 1;
        /**
         * Starts at 0 while sCursor starts at 1; both are only ever assigned values reduced modulo
         * 128, so they stay between 0 and 127 and the branch choices below depend on their parity.
         */
        private static int sLatest;

        /**
         * attachInterface records this object under the descriptor, so a later asInterface call in
         * the same process finds it through queryLocalInterface and uses it directly instead of
         * building a Proxy.
         */
        public Stub() {
            attachInterface(this, "com.calvitia.sdk.server.virtualservice.content.IContentService");
        }

        /**
         * Reads the fallback object kept in Proxy.sDefaultImpl, which is null until setDefaultImpl
         * stores one. The return path is picked by the parity of sCursor: for example with the
         * initial sCursor of 1 the step is 54, sLatest becomes 54, the even step selects 8, and
         * the method returns the stored object after setting sLatest to 10.
         */
        public static IContentService getDefaultImpl() {
            int cursor = sCursor;
            // Computes cursor plus 53, since twice the OR minus the XOR of two numbers equals
            // their sum; an odd cursor therefore gives an even step.
            int step = ((cursor | 53) << 1) - (cursor ^ 53);
            sLatest = step % 128;
            if ((step % 2 != 0 ? 21 : 8) != 21) {
                IContentService impl = Proxy.sDefaultImpl;
                // Only sLatest is written here; sCursor is left unchanged, so repeated calls take
                // the same path until some other Stub method moves sCursor.
                int next = sCursor + 9;
                sLatest = next % 128;
                int parity = next % 2;
                return impl;
            }
            IContentService impl = Proxy.sDefaultImpl;
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        /**
         * Installs a process-wide fallback that every Proxy method calls when transact returns
         * false. A second install while one is present throws IllegalStateException and a null
         * argument is refused with false. From fresh counters the step is 94, the branch value is
         * 47, the empty slot lets execution continue, sCursor goes to 79 and then 95, and since 95
         * is odd the object is stored and true is returned.
         */
        public static boolean setDefaultImpl(IContentService impl) {
            int cursor = sCursor;
            // Evaluates to cursor plus 93, because the XOR plus twice the AND of two numbers is
            // their sum.
            int step = (cursor ^ 93) + ((cursor & 93) << 1);
            sLatest = step % 128;
            int branch = step % 2 != 0 ? 4 : 47;
            boolean installed = false;
            alreadySet: {
                if (branch != 47) {
                    IContentService current = Proxy.sDefaultImpl;
                    int present;
                    try {
                        int crash = 53 / 0;
                        present = current == null ? 0 : 1;
                    } catch (Throwable th) {
                        throw th;
                    }
                    if (present != 0) {
                        break alreadySet;
                    }
                } else if ((Proxy.sDefaultImpl == null ? 79 : 83) != 79) {
                    break alreadySet;
                }
                int latest = sLatest;
                // The AND plus the OR of two numbers is their sum, so this is latest plus 113;
                // with latest at 94 that gives 207 and sCursor becomes 79.
                int mixed = (latest & 113) + (latest | 113);
                sCursor = mixed % 128;
                int parity = mixed % 2;
                // A null argument is never stored; the method returns false and the slot stays
                // empty, so a later call with a real object can still install it.
                if ((impl != null ? 1 : 0) != 0) {
                    latest += 2;
                    int next = latest - 1;
                    sCursor = next % 128;
                    // Both branches store the object, but only the odd branch sets installed, so
                    // the returned flag is true only when the incremented counter is odd; with
                    // latest at 94 the counter becomes 95 and the result is true.
                    if ((next % 2 == 0 ? 0 : 1) != 1) {
                        Proxy.sDefaultImpl = impl;
                    } else {
                        Proxy.sDefaultImpl = impl;
                        installed = true;
                    }
                    int after = sCursor;
                    // Adds 107 to the cursor by the same OR and XOR identity; with sCursor at 95
                    // this gives 202 and sLatest becomes 74.
                    int mixed2 = ((after | 107) << 1) - (after ^ 107);
                    sLatest = mixed2 % 128;
                    int parity2 = mixed2 % 2;
                    return installed;
                }
                // Reached only when impl is null: the counter advances by 27 and the caller gets
                // false, leaving Proxy.sDefaultImpl as it was.
                int next = (latest & 27) + (latest | 27);
                sCursor = next % 128;
                int parity2 = next % 2;
                return false;
            }
            // Reached only by breaking out of alreadySet, that is when a default object is already
            // present, so the first installed object stays in place.
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        /**
         * Turns a raw binder into an IContentService. A null binder gives null; a binder that
         * holds this interface locally under the descriptor is cast and returned as is; any other
         * binder is wrapped in a new Proxy. With fresh counters the step is 74, which is even, so
         * the method proceeds; a remote binder then gives a Proxy because sCursor plus 99 is 100,
         * which is even.
         */
        public static IContentService asInterface(IBinder obj) {
            int cursor = sCursor;
            int step = cursor + 73;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 74 : 35) == 35) {
                // A null binder selects 46 and skips to the code that returns null; any other
                // binder is queried for a local implementation first.
                if ((obj == null ? 46 : 3) != 46) {
                    // queryLocalInterface returns the object that attachInterface recorded, which
                    // happens only when the binder is a Stub living in this process; for a binder
                    // from another process it returns null.
                    IInterface local = obj.queryLocalInterface(DESCRIPTOR);
                    if ((local != null ? 52 : 76) == 52) {
                        int latest = sLatest;
                        // This is latest plus 119: with sLatest at 74 the sum is 193 and sCursor
                        // becomes 65.
                        int mixed = (latest ^ 119) + ((latest & 119) << 1);
                        sCursor = mixed % 128;
                        int parity = mixed % 2;
                        if ((local instanceof IContentService ? 60 : 32) == 60) {
                            // Adding 105 to 74 gives 179; sCursor becomes 51 and, since 179 is
                            // odd, the local object is returned without a Proxy, so in-process
                            // calls skip parceling entirely.
                            latest += 105;
                            sCursor = latest % 128;
                            if (latest % 2 != 0) {
                                return (IContentService) local;
                            }
                            IContentService service = (IContentService) local;
                            try {
                                throw null;
                            } catch (Throwable th) {
                                throw th;
                            }
                        }
                    }
                    // Every call on the returned Proxy is marshalled into a Parcel and sent with
                    // transact on obj, so the binder must stay alive for as long as the proxy is
                    // used.
                    Proxy proxy = new Proxy(obj);
                    int current = sCursor;
                    // Adds 99 to the cursor; only an even sum returns the proxy, which with an
                    // unchanged sCursor of 1 gives 100 and returns it.
                    int mixed = (current & 99) + (current | 99);
                    sLatest = mixed % 128;
                    if ((mixed % 2 != 0 ? 8 : 45) == 45) {
                        return proxy;
                    }
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // These two steps add 45 in total: with a cursor of 1 sLatest becomes 46 before
                // null is returned for the null binder.
                cursor += 46;
                int next = cursor - 1;
                sLatest = next % 128;
                int parity = next % 2;
                return null;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public IBinder asBinder() {
            // Returns this object, since a Stub is itself the Binder; the path taken depends on
            // sLatest. The first sum is overwritten at once by latest plus 81, and an odd total,
            // which happens whenever sLatest is even, for example 0 giving 81, leads to the return
            // of this.
            int latest = sLatest;
            int step = (latest & 43) + (latest | 43);
            sCursor = step % 128;
            int parity = step % 2;
            int next = (latest & 81) + (latest | 81);
            sCursor = next % 128;
            if ((next % 2 == 0 ? 1 : 0) == 0) {
                return this;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Every dispatched call first moves sCursor to sLatest plus 17, so the parity
                // checks inside the cases depend on what earlier calls left in sLatest.
                int entry = sLatest + 17;
                sCursor = entry % 128;
                int entryParity = entry % 2;
                // These four locals start as null so that a case whose presence marker is 0 can
                // pass the local unchanged as a null argument; only one case runs per call, so
                // their sharing across cases has no effect between calls.
                Bundle bundle = null;
                SyncRequest request = null;
                Account account = null;
                ComponentName name = null;
                switch (code) {
                    case 1:
                        // Checks that the first item in data is this interface's token;
                        // enforceInterface throws SecurityException if the token does not match,
                        // and then the method body is never called.
                        data.enforceInterface(DESCRIPTOR);
                        // The observer arrives as a strong binder and is wrapped by
                        // IContentObserver.Stub.asInterface, which gives a local object or a proxy
                        // to the caller's observer.
                        unregisterContentObserver(IContentObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2: {
                        data.enforceInterface(DESCRIPTOR);
                        Uri uri;
                        // The int marker tells whether a Uri follows; with 0 nothing more is read
                        // for it and null is passed, matching the proxy that writes 0 for a null
                        // uri.
                        if (data.readInt() != 0) {
                            int step = sLatest + 56 - 1;
                            sCursor = step % 128;
                            int parity = step % 2;
                            uri = Uri.CREATOR.createFromParcel(data);
                        } else {
                            uri = null;
                        }
                        boolean notifyForDescendants;
                        if ((data.readInt() != 0 ? 32 : 92) != 92) {
                            int step = sCursor + 40 - 1;
                            sLatest = step % 128;
                            if ((step % 2 == 0 ? 43 : 91) == 43) {
                                notifyForDescendants = true;
                            } else {
                                notifyForDescendants = false;
                            }
                        } else {
                            notifyForDescendants = false;
                        }
                        // Java evaluates call arguments left to right, so the binder and the two
                        // handle ints are read in the same order the proxy wrote them: observer,
                        // userHandle, targetUserHandle.
                        registerContentObserver(uri, notifyForDescendants,
                                IContentObserver.Stub.asInterface(data.readStrongBinder()), data.readInt(),
                                data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        // All six arguments are read inline, and left-to-right evaluation keeps
                        // the reads in wire order: uri marker and Uri, observer binder, the two
                        // flag ints, then userHandle and targetUserHandle. The test on 17 is
                        // simply a read int being nonzero.
                        notifyChange(data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null,
                                IContentObserver.Stub.asInterface(data.readStrongBinder()),
                                (data.readInt() == 0 ? 17 : 31) != 17, (data.readInt() != 0 ? 54 : 0) != 0,
                                data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4: {
                        data.enforceInterface(DESCRIPTOR);
                        // A marker of 0 selects 31 and gives null; any other marker selects 88 and
                        // reads an Account, so the authority string is read only after the account
                        // bytes are consumed.
                        Account syncAccount = (data.readInt() != 0 ? 88 : 31) != 88 ? null
                                : Account.CREATOR.createFromParcel(data);
                        String authority = data.readString();
                        // Extras are read only when their marker is nonzero; otherwise the shared
                        // bundle local stays null and requestSync receives null extras.
                        if (data.readInt() != 0) {
                            int cursor = sCursor;
                            int step = ((cursor | 83) << 1) - (cursor ^ 83);
                            sLatest = step % 128;
                            int parity = step % 2;
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }
                        requestSync(syncAccount, authority, bundle);
                        reply.writeNoException();
                        return true;
                    }
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        // A marker of 0 passes the request local, which is still null at this
                        // point, so sync receives null without reading a SyncRequest.
                        sync(data.readInt() != 0 ? SyncRequest.CREATOR.createFromParcel(data) : request);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        // The request marker and object come before the user id int; reading the
                        // id first would misread the parcelable bytes as the id.
                        if (data.readInt() != 0) {
                            int step = sCursor + 121;
                            sLatest = step % 128;
                            int parity = step % 2;
                            request = SyncRequest.CREATOR.createFromParcel(data);
                        }
                        syncAsUser(request, data.readInt());
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        // Three arguments read inline in wire order: account marker and Account,
                        // authority string, then the component marker; a 0 marker for the
                        // component passes the still-null name local.
                        cancelSync(data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null,
                                data.readString(),
                                data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : name);
                        reply.writeNoException();
                        return true;
                    case 8: {
                        data.enforceInterface(DESCRIPTOR);
                        // Any nonzero marker selects 14 and reads an Account; 0 selects 61 and
                        // gives null.
                        Account syncAccount = (data.readInt() != 0 ? 14 : 61) != 61
                                ? Account.CREATOR.createFromParcel(data) : null;
                        String authority = data.readString();
                        if ((data.readInt() != 0 ? 1 : 44) == 1) {
                            int step = sLatest + 54 - 1;
                            sCursor = step % 128;
                            if (step % 2 == 0) {
                                ComponentName discarded = ComponentName.CREATOR.createFromParcel(data);
                                try {
                                    throw null;
                                } catch (Throwable th) {
                                    throw th;
                                }
                            }
                            // The ComponentName is read only after a nonzero marker, and the
                            // trailing user id int is read afterwards as the last argument of
                            // cancelSyncAsUser.
                            name = ComponentName.CREATOR.createFromParcel(data);
                        }
                        cancelSyncAsUser(syncAccount, authority, name, data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case 9: {
                        data.enforceInterface(DESCRIPTOR);
                        // The boolean result is mapped to 1 or 0 because the reply carries it as
                        // an int; the proxy turns any nonzero value back into true.
                        int syncAutomatically = getSyncAutomatically(data.readInt() != 0
                                ? Account.CREATOR.createFromParcel(data) : account, data.readString()) ? 1 : 0;
                        // writeNoException must come before the result: the proxy calls
                        // readException first, which consumes this status header, then reads the
                        // int that follows.
                        reply.writeNoException();
                        reply.writeInt(syncAutomatically);
                        return true;
                    }
                    case 10: {
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            int step = sCursor + 99;
                            sLatest = step % 128;
                            if (step % 2 != 0) {
                                Account discarded = Account.CREATOR.createFromParcel(data);
                                try {
                                    throw null;
                                } catch (Throwable th) {
                                    throw th;
                                }
                            }
                            // The account is read only after a nonzero marker; the authority
                            // string and user id int are then read inline in that order.
                            account = Account.CREATOR.createFromParcel(data);
                        }
                        int syncAutomaticallyAsUser = getSyncAutomaticallyAsUser(account, data.readString(),
                                data.readInt()) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(syncAutomaticallyAsUser);
                        return true;
                    }
                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        // A nonzero marker gives 0, which is not 1, so an Account is read; the
                        // third argument is the sync flag sent as an int, decoded as nonzero means
                        // true.
                        setSyncAutomatically((data.readInt() != 0 ? 0 : 1) != 1
                                ? Account.CREATOR.createFromParcel(data) : account, data.readString(),
                                data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 12: {
                        data.enforceInterface(DESCRIPTOR);
                        // Reads account marker and Account, authority, sync flag, then user id,
                        // the same order setSyncAutomaticallyAsUser in Proxy writes them.
                        setSyncAutomaticallyAsUser(data.readInt() != 0 ? Account.CREATOR.createFromParcel(data)
                                : account, data.readString(), data.readInt() != 0, data.readInt());
                        reply.writeNoException();
                        int cursor = sCursor;
                        // Counter update after the reply is written; XOR plus doubled AND is
                        // cursor plus 103, so it has no effect on what the caller receives.
                        int step = (cursor ^ 103) + ((cursor & 103) << 1);
                        sLatest = step % 128;
                        int parity = step % 2;
                        return true;
                    }
                    case 13: {
                        data.enforceInterface(DESCRIPTOR);
                        Account syncAccount;
                        if (data.readInt() != 0) {
                            int step = sLatest + 15;
                            sCursor = step % 128;
                            if (step % 2 == 0) {
                                Account discarded = Account.CREATOR.createFromParcel(data);
                                try {
                                    throw null;
                                } catch (Throwable th) {
                                    throw th;
                                }
                            }
                            syncAccount = Account.CREATOR.createFromParcel(data);
                        } else {
                            syncAccount = null;
                        }
                        // The provider name comes between the account and the component, matching
                        // the proxy's write order for transaction 13.
                        String providerName = data.readString();
                        if ((data.readInt() != 0 ? 66 : 60) != 60) {
                            int latest = sLatest;
                            int step = (latest & 121) + (latest | 121);
                            sCursor = step % 128;
                            int parity = step % 2;
                            // The shared name local gets a value only when the component marker is
                            // nonzero, otherwise getPeriodicSyncs receives a null ComponentName.
                            name = ComponentName.CREATOR.createFromParcel(data);
                        }
                        List<PeriodicSync> periodicSyncs = getPeriodicSyncs(syncAccount, providerName, name);
                        reply.writeNoException();
                        // writeTypedList writes the list length followed by each PeriodicSync, and
                        // a null list as a length of -1; the proxy rebuilds it with
                        // createTypedArrayList.
                        reply.writeTypedList(periodicSyncs);
                        return true;
                    }
                    case 14: {
                        data.enforceInterface(DESCRIPTOR);
                        // Here the account marker is tested directly: 0 gives null, anything else
                        // reads an Account.
                        Account syncAccount = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String authority = data.readString();
                        Bundle extras;
                        if (data.readInt() != 0) {
                            extras = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            int cursor = sCursor;
                            int step = (cursor & 39) + (cursor | 39);
                            sLatest = step % 128;
                            int parity = step % 2;
                            extras = null;
                        }
                        // pollFrequency is the last item of the request and is read as a long, so
                        // it must be written with writeLong by the caller; reading it with readInt
                        // would take only part of it.
                        addPeriodicSync(syncAccount, authority, extras, data.readLong());
                        reply.writeNoException();
                        return true;
                    }
                    case 15: {
                        data.enforceInterface(DESCRIPTOR);
                        // A nonzero marker selects 56, which is not 27, and reads an Account; a 0
                        // marker gives null.
                        Account syncAccount = (data.readInt() != 0 ? 56 : 27) != 27
                                ? Account.CREATOR.createFromParcel(data) : null;
                        String authority = data.readString();
                        if (data.readInt() != 0) {
                            int cursor = sCursor;
                            int step = (cursor ^ 83) + ((cursor & 83) << 1);
                            sLatest = step % 128;
                            int parity = step % 2;
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }
                        // Extras stay null when their marker was 0; the Bundle must be read before
                        // this call because removePeriodicSync takes the already decoded values.
                        removePeriodicSync(syncAccount, authority, bundle);
                        reply.writeNoException();
                        int step = sCursor + 87;
                        sLatest = step % 128;
                        int parity = step % 2;
                        return true;
                    }
                    case 16: {
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            int step = sCursor + 105;
                            sLatest = step % 128;
                            int parity = step % 2;
                            account = Account.CREATOR.createFromParcel(data);
                        }
                        // The account local stays null when its marker is 0; the provider name is
                        // read inline as the second argument.
                        int isSyncable = getIsSyncable(account, data.readString());
                        reply.writeNoException();
                        // The syncable state goes back as a raw int, so any value the
                        // implementation returns, including negatives, reaches the caller
                        // unchanged.
                        reply.writeInt(isSyncable);
                        return true;
                    }
                    case 17: {
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            int latest = sLatest;
                            int step = (latest & 57) + (latest | 57);
                            sCursor = step % 128;
                            int parity = step % 2;
                            account = Account.CREATOR.createFromParcel(data);
                        }
                        // Reads provider name and then user id inline, after the optional account,
                        // matching the order written by getIsSyncableAsUser in Proxy.
                        int isSyncableAsUser = getIsSyncableAsUser(account, data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isSyncableAsUser);
                        return true;
                    }
                    case 18:
                        data.enforceInterface(DESCRIPTOR);
                        // A marker of 0 maps to 76 and passes the null account local; the third
                        // argument is the syncable int passed through unchanged.
                        setIsSyncable((data.readInt() != 0 ? 1 : 76) != 76 ? Account.CREATOR.createFromParcel(data)
                                : account, data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 19:
                        data.enforceInterface(DESCRIPTOR);
                        // Any nonzero int means true, so callers writing 1 or any other nonzero
                        // value enable the setting.
                        setMasterSyncAutomatically(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 20:
                        data.enforceInterface(DESCRIPTOR);
                        // The flag is read before the user id; negating a test for zero is simply
                        // a nonzero check.
                        setMasterSyncAutomaticallyAsUser(!(data.readInt() == 0), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 21: {
                        data.enforceInterface(DESCRIPTOR);
                        // No arguments follow the token; the result is sent as 1 for true and 0
                        // for false after the status header.
                        int masterSyncAutomatically = getMasterSyncAutomatically() ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(masterSyncAutomatically);
                        return true;
                    }
                    case 22: {
                        data.enforceInterface(DESCRIPTOR);
                        // The user id is the only argument and is read inline before the call.
                        int masterSyncAutomaticallyAsUser = getMasterSyncAutomaticallyAsUser(data.readInt()) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(masterSyncAutomaticallyAsUser);
                        return true;
                    }
                    case 23: {
                        data.enforceInterface(DESCRIPTOR);
                        List currentSyncs = getCurrentSyncs();
                        reply.writeNoException();
                        // writeList writes each element as a tagged value, so the list may mix
                        // element types that Parcel supports; a null list is written as a length
                        // of -1 and comes back as null from readArrayList on the calling side.
                        reply.writeList(currentSyncs);
                        return true;
                    }
                    case 24: {
                        data.enforceInterface(DESCRIPTOR);
                        List currentSyncsAsUser = getCurrentSyncsAsUser(data.readInt());
                        reply.writeNoException();
                        reply.writeList(currentSyncsAsUser);
                        return true;
                    }
                    case 25: {
                        data.enforceInterface(DESCRIPTOR);
                        SyncAdapterType[] syncAdapterTypes = getSyncAdapterTypes();
                        reply.writeNoException();
                        // The flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                        // array as a return value; the proxy reads it with createTypedArray and
                        // SyncAdapterType.CREATOR.
                        reply.writeTypedArray(syncAdapterTypes, 1);
                        return true;
                    }
                    case 26: {
                        data.enforceInterface(DESCRIPTOR);
                        SyncAdapterType[] syncAdapterTypesAsUser = getSyncAdapterTypesAsUser(data.readInt());
                        reply.writeNoException();
                        // Same encoding as case 25; the user id argument was already consumed by
                        // the inline readInt.
                        reply.writeTypedArray(syncAdapterTypesAsUser, 1);
                        return true;
                    }
                    case 27: {
                        data.enforceInterface(DESCRIPTOR);
                        // All three arguments are read inline in wire order and the boolean result
                        // is sent back as 1 or 0.
                        int isSyncActive = isSyncActive(data.readInt() != 0
                                ? Account.CREATOR.createFromParcel(data) : null, data.readString(),
                                data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : name) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(isSyncActive);
                        return true;
                    }
                    case 28: {
                        data.enforceInterface(DESCRIPTOR);
                        Account syncAccount;
                        if (data.readInt() != 0) {
                            int step = sCursor + 92 - 1;
                            sLatest = step % 128;
                            if (step % 2 != 0) {
                                syncAccount = Account.CREATOR.createFromParcel(data);
                                try {
                                    int crash = 43 / 0;
                                } catch (Throwable th) {
                                    throw th;
                                }
                            } else {
                                syncAccount = Account.CREATOR.createFromParcel(data);
                            }
                        } else {
                            syncAccount = null;
                        }
                        // The authority string sits between the account and the component in the
                        // request, so it must be read after the account bytes.
                        String authority = data.readString();
                        if ((data.readInt() != 0 ? 59 : 7) == 59) {
                            int step = sLatest + 9;
                            sCursor = step % 128;
                            if ((step % 2 == 0 ? 0 : 1) != 0) {
                                name = ComponentName.CREATOR.createFromParcel(data);
                            } else {
                                name = ComponentName.CREATOR.createFromParcel(data);
                                try {
                                    int crash = 93 / 0;
                                } catch (Throwable th) {
                                    throw th;
                                }
                            }
                        }
                        SyncStatusInfo syncStatus = getSyncStatus(syncAccount, authority, name);
                        reply.writeNoException();
                        // A null status is encoded as a single 0 int; otherwise a 1 marker
                        // precedes the object so that the proxy knows whether to call
                        // SyncStatusInfo.CREATOR.
                        if (syncStatus != null) {
                            reply.writeInt(1);
                            syncStatus.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case 29: {
                        data.enforceInterface(DESCRIPTOR);
                        // A marker of 0 selects 91 and gives null; any other marker reads an
                        // Account.
                        Account syncAccount = (data.readInt() == 0 ? 91 : 87) != 91
                                ? Account.CREATOR.createFromParcel(data) : null;
                        String authority = data.readString();
                        if ((data.readInt() == 0 ? 86 : 17) != 86) {
                            int step = sCursor + 45;
                            sLatest = step % 128;
                            int parity = step % 2;
                            name = ComponentName.CREATOR.createFromParcel(data);
                        }
                        // The user id is the last int in the request and is read inline after the
                        // optional component.
                        SyncStatusInfo syncStatusAsUser = getSyncStatusAsUser(syncAccount, authority, name, data.readInt());
                        reply.writeNoException();
                        // The null check is written through a 1 or 0 flag: a null status sends a 0
                        // marker, a present one sends 1 followed by the object.
                        if ((syncStatusAsUser != null ? 1 : 0) != 1) {
                            reply.writeInt(0);
                        } else {
                            int latest = sLatest;
                            int step = (latest ^ 77) + ((latest & 77) << 1);
                            sCursor = step % 128;
                            if ((step % 2 == 0 ? 30 : 95) != 95) {
                                // Both branches write the same 1 marker and object; they differ
                                // only in the flags passed to writeToParcel, chosen by the parity
                                // of sLatest plus 77.
                                reply.writeInt(1);
                                syncStatusAsUser.writeToParcel(reply, 0);
                            } else {
                                reply.writeInt(1);
                                syncStatusAsUser.writeToParcel(reply, 1);
                            }
                        }
                        return true;
                    }
                    case 30: {
                        data.enforceInterface(DESCRIPTOR);
                        Account syncAccount;
                        if (data.readInt() == 0) {
                            syncAccount = null;
                        } else {
                            int latest = sLatest;
                            int step = (latest ^ 85) + ((latest & 85) << 1);
                            sCursor = step % 128;
                            if (step % 2 == 0) {
                                Account discarded = Account.CREATOR.createFromParcel(data);
                                try {
                                    throw null;
                                } catch (Throwable th) {
                                    throw th;
                                }
                            }
                            syncAccount = Account.CREATOR.createFromParcel(data);
                        }
                        // The authority string comes next, then the component marker, matching the
                        // proxy's write order for transaction 30.
                        String authority = data.readString();
                        if (data.readInt() != 0) {
                            name = ComponentName.CREATOR.createFromParcel(data);
                        } else {
                            int cursor = sCursor;
                            int step = (cursor ^ 49) + ((cursor & 49) << 1);
                            sLatest = step % 128;
                            int parity = step % 2;
                        }
                        // isSyncPending receives the decoded arguments and its boolean is sent
                        // back as 1 or 0.
                        int isSyncPending = isSyncPending(syncAccount, authority, name) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(isSyncPending);
                        return true;
                    }
                    case 31: {
                        data.enforceInterface(DESCRIPTOR);
                        Account syncAccount;
                        if (data.readInt() != 0) {
                            int step = sLatest + 74 - 1;
                            sCursor = step % 128;
                            int parity = step % 2;
                            syncAccount = Account.CREATOR.createFromParcel(data);
                        } else {
                            syncAccount = null;
                        }
                        // The authority string, component and user id are read inline left to
                        // right, so the user id is consumed last, after any ComponentName bytes.
                        int isSyncPendingAsUser = isSyncPendingAsUser(syncAccount, data.readString(),
                                (data.readInt() != 0 ? 55 : 94) == 55
                                        ? ComponentName.CREATOR.createFromParcel(data) : name, data.readInt()) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(isSyncPendingAsUser);
                        return true;
                    }
                    case 32:
                        data.enforceInterface(DESCRIPTOR);
                        // The mask int is read before the binder because the proxy writes it
                        // first.
                        addStatusChangeListener(data.readInt(),
                                ISyncStatusObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 33:
                        data.enforceInterface(DESCRIPTOR);
                        // The observer binder is wrapped again with
                        // ISyncStatusObserver.Stub.asInterface; a null binder read from the parcel
                        // leads to a null callback.
                        removeStatusChangeListener(ISyncStatusObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Binder.onTransact handles system codes and returns false for others; the
                        // proxy sees that false from transact and then tries the default
                        // implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // INTERFACE_TRANSACTION asks which interface the binder serves, so only the descriptor
            // is written and the call counts as handled.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Forwards each interface call to a remote binder. Each method obtains a data and a reply
         * parcel, writes the token and its arguments, calls transact with flags 0 so the call
         * waits for the reply, and recycles both parcels in a finally block, on normal return and
         * on exceptions alike.
         */
        public static class Proxy implements IContentService {
            // Counters that drive the parity checks spread through the methods below.
            private static int sCursor = 1;
            /**
             * These counters shadow the Stub ones inside this class, so Proxy methods move only
             * Proxy.sCursor and Proxy.sLatest, while Stub.getDefaultImpl moves the Stub pair.
             */
            private static int sLatest;
            /**
             * Holds the fallback installed by Stub.setDefaultImpl; the Proxy methods do not read
             * it directly but through Stub.getDefaultImpl.
             */
            public static IContentService sDefaultImpl;
            /**
             * The binder every request is sent through; it is set once by the constructor and not
             * replaced later.
             */
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Gives the same descriptor string Stub uses as its token. When sLatest is even,
             * latest plus 5 is odd and latest plus 9 is odd too, so the descriptor is returned;
             * with the initial 0 the counters become 5 and then 9.
             */
            public String getInterfaceDescriptor() {
                int latest = sLatest;
                int step = latest + 5;
                sCursor = step % 128;
                if ((step % 2 == 0 ? 0 : 1) == 1) {
                    latest += 9;
                    sCursor = latest % 128;
                    if ((latest % 2 == 0 ? 70 : 26) != 70) {
                        return "com.calvitia.sdk.server.virtualservice.content.IContentService";
                    }
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }

            @Override
            public IBinder asBinder() {
                // With the initial sCursor of 1 the step is 104, sLatest becomes 104, and the next
                // sum 185 is odd, so the remote binder is returned and sCursor becomes 57.
                int step = sCursor + 103;
                int latest = sLatest = step % 128;
                int parity = step % 2;
                IBinder binder = remote;
                int next = latest + 81;
                sCursor = next % 128;
                // An odd sum returns the remote binder; since adding 103 and then 81 keeps the
                // parity of sCursor, this happens whenever Proxy.sCursor is odd.
                if ((next % 2 == 0 ? 0 : 1) != 0) {
                    return binder;
                }
                try {
                    int crash = 3 / 0;
                    return binder;
                } catch (Throwable th) {
                    throw th;
                }
            }

            @Override
            public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userHandle, int targetUserHandle) throws RemoteException {
                int step = sLatest + 97;
                sCursor = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first item, because enforceInterface in onTransact
                    // reads it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (parity == 0) {
                        int crash = 26 / 0;
                    }
                    if (uri == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        // Flags 0 write the Uri as an ordinary argument; Uri.CREATOR reads the
                        // same fields back on the receiving side.
                        uri.writeToParcel(data, 0);
                    }
                    // Booleans have no dedicated slot here, so the flag travels as 1 or 0 and case
                    // 2 reads it as an int.
                    data.writeInt(notifyForDescendants ? 1 : 0);
                    IBinder binder;
                    if ((observer != null ? 66 : 16) == 16) {
                        binder = null;
                    } else {
                        // Only the binder of the observer is sent, so the receiving side talks
                        // back to this same observer object rather than to a copy.
                        binder = observer.asBinder();
                        int next = sLatest + 7;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                    }
                    data.writeStrongBinder(binder);
                    data.writeInt(userHandle);
                    data.writeInt(targetUserHandle);
                    // A true result means case 2 ran, so readException rethrows any exception the
                    // receiver reported and the method returns; when transact is false and a
                    // default implementation exists, the call is redone on that object instead.
                    if (remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    int retry = sLatest + 27;
                    sCursor = retry % 128;
                    int retryParity = retry % 2;
                    if ((retryParity == 0 ? 0 : 1) != 0) {
                        Stub.getDefaultImpl().registerContentObserver(uri, notifyForDescendants, observer, userHandle, targetUserHandle);
                        return;
                    }
                    Stub.getDefaultImpl().registerContentObserver(uri, notifyForDescendants, observer, userHandle, targetUserHandle);
                    try {
                        int crash = 73 / 0;
                        return;
                    } catch (Throwable th) {
                        throw th;
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool on every exit,
                    // including the early returns after delegating to the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterContentObserver(IContentObserver observer) throws RemoteException {
                int step = sLatest + 75;
                sCursor = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean hasObserver;
                    if (parity == 0) {
                        data.writeInterfaceToken(DESCRIPTOR);
                        int crash = 4 / 0;
                        hasObserver = observer != null;
                    } else {
                        data.writeInterfaceToken(DESCRIPTOR);
                        hasObserver = (observer != null ? 56 : 16) != 16;
                    }
                    IBinder binder;
                    if (hasObserver) {
                        // The observer's own binder is sent; with a null observer a null binder is
                        // written and case 1 passes a null observer on.
                        binder = observer.asBinder();
                    } else {
                        int next = sCursor + 119;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        binder = null;
                    }
                    data.writeStrongBinder(binder);
                    fallback: {
                        // When the receiver handles code 1, the labelled block is left and
                        // readException reports any remote failure.
                        if (remote.transact(1, data, reply, 0)) {
                            break fallback;
                        }
                        int retry = sCursor + 1;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if ((retryParity != 0 ? 99 : 89) != 89) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // Without a default implementation the block is left too and readException
                        // is still called on the reply; with one, the call is redone there and the
                        // method returns without reading the reply.
                        if ((Stub.getDefaultImpl() == null ? 1 : 0) == 1) {
                            break fallback;
                        }
                        Stub.getDefaultImpl().unregisterContentObserver(observer);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyChange(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userHandle, int targetUserHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token comes first as in every request, so that case 3 can check it
                    // before reading the uri marker.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (uri == null) {
                        data.writeInt(0);
                    } else {
                        int next = sCursor + 123;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        if (nextParity != 0) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                        }
                        uri.writeToParcel(data, 0);
                    }
                    IBinder binder;
                    // A null observer selects 1 and writes a null binder; otherwise the observer's
                    // binder is written, so the receiver may skip notifying that same observer
                    // when self notifications are not wanted.
                    if ((observer != null ? 0 : 1) != 0) {
                        binder = null;
                    } else {
                        int next = sCursor + 51;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        binder = observer.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // The two booleans are written as separate ints before the two handles; case 3
                    // decodes each as nonzero means true.
                    data.writeInt(observerWantsSelfNotifications ? 1 : 0);
                    data.writeInt(syncToNetwork ? 1 : 0);
                    data.writeInt(userHandle);
                    data.writeInt(targetUserHandle);
                    // The reply is read when the receiver handled code 3 or when no default
                    // implementation exists; otherwise the default object receives the same six
                    // arguments.
                    if ((!remote.transact(3, data, reply, 0) ? 0 : 1) != 0 || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyChange(uri, observer, observerWantsSelfNotifications, syncToNetwork, userHandle, targetUserHandle);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestSync(Account account, String authority, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        int next = sLatest + 3;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                        if (nextParity == 0) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                        }
                        account.writeToParcel(data, 0);
                    } else {
                        // A null account is sent as a single 0 marker with no Account bytes, which
                        // case 4 reads as null.
                        data.writeInt(0);
                        int next = sCursor + 113;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                    }
                    // The authority string follows the account; writeString handles null, so a
                    // null authority arrives as null on the receiving side.
                    data.writeString(authority);
                    // The extras marker is 1 only for a non-null Bundle; the Bundle bytes follow
                    // only in that case, which is what case 4 expects.
                    if ((extras != null ? 1 : 0) != 1) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    }
                    fallback: {
                        // A true result from transact selects 58 and leaves the block to read the
                        // reply; a false one tries the default implementation.
                        if ((!remote.transact(4, data, reply, 0) ? 72 : 58) == 58) {
                            break fallback;
                        }
                        int retry = sLatest + 19;
                        sCursor = retry % 128;
                        int retryParity = retry % 2;
                        if ((retryParity == 0 ? 24 : 28) == 24) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // With no default implementation the block is left and the reply is read
                        // as usual.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        Stub.getDefaultImpl().requestSync(account, authority, extras);
                        int done = sLatest + 89;
                        sCursor = done % 128;
                        if (done % 2 != 0) {
                            return;
                        }
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    // readException rethrows an exception that the receiving side wrote instead of
                    // writeNoException; after a normal reply it returns and nothing more is read
                    // because requestSync has no result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sync(SyncRequest request) throws RemoteException {
                int step = sLatest + 93;
                sCursor = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        // The marker 1 is written before the request's own fields, so case 5 knows
                        // to call SyncRequest.CREATOR.
                        request.writeToParcel(data, 0);
                        int next = sCursor + 49;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                    }
                    // The default implementation is used only when transact returns false and
                    // Stub.getDefaultImpl is not null; in every other case readException runs on
                    // the reply.
                    if ((!remote.transact(5, data, reply, 0) ? 69 : 67) != 67
                            && (Stub.getDefaultImpl() != null ? 92 : 13) != 13) {
                        Stub.getDefaultImpl().sync(request);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncAsUser(SyncRequest request, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request == null) {
                        data.writeInt(0);
                    } else {
                        int next = sCursor + 123;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        if (nextParity != 0) {
                            data.writeInt(0);
                            request.writeToParcel(data, 1);
                        } else {
                            data.writeInt(1);
                            request.writeToParcel(data, 0);
                        }
                    }
                    // The user id follows the request so that case 6 can read it after
                    // SyncRequest.CREATOR has consumed the request bytes.
                    data.writeInt(userId);
                    // Delegation needs both a false transact and a present default implementation;
                    // otherwise the reply's exception status is read.
                    if ((!remote.transact(6, data, reply, 0) ? 33 : 61) != 61
                            && (Stub.getDefaultImpl() != null ? 28 : 17) != 17) {
                        Stub.getDefaultImpl().syncAsUser(request, userId);
                        int done = sCursor + 29;
                        sLatest = done % 128;
                        if ((done % 2 != 0 ? 27 : 14) == 14) {
                            return;
                        }
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSync(Account account, String authority, ComponentName cname) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        // The Account is written only after a 1 marker and with flags 0, which
                        // case 7 reads back through Account.CREATOR.
                        account.writeToParcel(data, 0);
                        int next = sCursor + 39;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                    }
                    data.writeString(authority);
                    // A null component selects 1 and writes only a 0 marker; otherwise marker 1
                    // and the ComponentName fields follow.
                    if ((cname != null ? 0 : 1) != 0) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        cname.writeToParcel(data, 0);
                    }
                    fallback: {
                        // A handled transaction leaves the block and reads the reply status; an
                        // unhandled one goes on to the default implementation check.
                        if (remote.transact(7, data, reply, 0)) {
                            break fallback;
                        }
                        int retry = sLatest + 69;
                        sCursor = retry % 128;
                        int retryParity = retry % 2;
                        if ((retryParity == 0 ? 1 : 0) == 1) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // With no default implementation the reply is still read, which rethrows
                        // any exception the reply carries.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        Stub.getDefaultImpl().cancelSync(account, authority, cname);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSyncAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A non-null account selects 37, which is not 21, and writes marker 1 and the
                    // Account; a null one writes marker 0.
                    if ((account != null ? 37 : 21) != 21) {
                        int next = sCursor + 99;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                        int next = sCursor + 67;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                    }
                    data.writeString(authority);
                    // A null component selects 35, not 41, and writes marker 0; a present one
                    // writes marker 1 and its fields.
                    if ((cname != null ? 41 : 35) != 41) {
                        data.writeInt(0);
                    } else {
                        int next = sCursor + 21;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        cname.writeToParcel(data, 0);
                    }
                    // The user id is written last, matching case 8, which reads it only after the
                    // optional component.
                    data.writeInt(userId);
                    fallback: {
                        if (remote.transact(8, data, reply, 0)) {
                            break fallback;
                        }
                        int retry = sLatest + 107;
                        sCursor = retry % 128;
                        int retryParity = retry % 2;
                        // A missing default implementation selects 15, not 2, and falls back to
                        // reading the reply; a present one receives the call instead.
                        if ((Stub.getDefaultImpl() != null ? 2 : 15) != 2) {
                            break fallback;
                        }
                        Stub.getDefaultImpl().cancelSyncAsUser(account, authority, cname, userId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getSyncAutomatically(Account account, String providerName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        // Marker 1 tells case 9 that an Account follows; with marker 0 it passes
                        // null instead.
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                        int next = sLatest + 125;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                    }
                    // The provider name is the last argument of transaction 9.
                    data.writeString(providerName);
                    fallback: {
                        // A true transact gives 1 and leaves the block to decode the reply; a
                        // false one turns to the default implementation.
                        if ((!remote.transact(9, data, reply, 0) ? 0 : 1) == 1) {
                            break fallback;
                        }
                        int retry = sLatest + 71;
                        sCursor = retry % 128;
                        int retryParity = retry % 2;
                        if (retryParity == 0) {
                            IContentService defaultImpl = Stub.getDefaultImpl();
                            int crash = 47 / 0;
                            if (defaultImpl == null) {
                                break fallback;
                            }
                        } else if ((Stub.getDefaultImpl() != null ? 96 : 39) != 96) {
                            break fallback;
                        }
                        boolean syncAutomatically = Stub.getDefaultImpl().getSyncAutomatically(account, providerName);
                        return syncAutomatically;
                    }
                    // The status header comes first in the reply, so readException must run before
                    // the result int is read.
                    reply.readException();
                    boolean enabled = reply.readInt() != 0;
                    int done = sLatest + 15;
                    sCursor = done % 128;
                    int doneParity = done % 2;
                    return enabled;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getSyncAutomaticallyAsUser(Account account, String providerName, int userId) throws RemoteException {
                int step = sCursor + 91;
                sLatest = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(providerName);
                    // The user id is the last int written; case 10 reads it after the provider
                    // name.
                    data.writeInt(userId);
                    readReply: {
                        // The block is left for delegation only when transact is false and a
                        // default implementation exists; every other outcome reads the reply here.
                        if ((!remote.transact(10, data, reply, 0) ? 0 : 1) != 1
                                && Stub.getDefaultImpl() != null) {
                            break readReply;
                        }
                        reply.readException();
                        int value = reply.readInt();
                        // The result starts as true and is set to false only for a reply value of
                        // 0, so any nonzero int decodes as true.
                        boolean enabled = true;
                        if (value != 0) {
                            int next = sLatest + 111;
                            sCursor = next % 128;
                            int nextParity = next % 2;
                        } else {
                            enabled = false;
                        }
                        return enabled;
                    }
                    int retry = sLatest + 83;
                    sCursor = retry % 128;
                    int retryParity = retry % 2;
                    if ((retryParity == 0 ? 47 : 85) != 85) {
                        boolean syncAutomaticallyAsUser = Stub.getDefaultImpl().getSyncAutomaticallyAsUser(account, providerName, userId);
                        try {
                            int crash = 88 / 0;
                            return syncAutomaticallyAsUser;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    // The default implementation receives the original arguments; the unused reply
                    // parcel is still recycled in finally.
                    boolean syncAutomaticallyAsUser = Stub.getDefaultImpl().getSyncAutomaticallyAsUser(account, providerName, userId);
                    return syncAutomaticallyAsUser;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSyncAutomatically(Account account, String providerName, boolean sync) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account == null) {
                        data.writeInt(0);
                    } else {
                        int next = sLatest + 11;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(providerName);
                    // The flag is written as 1 or 0 after the provider name, which case 11 decodes
                    // as nonzero means true.
                    data.writeInt(sync ? 1 : 0);
                    // The default object is called only when transact is false and one is
                    // installed, selecting 3 rather than 77.
                    if (!remote.transact(11, data, reply, 0)
                            && (Stub.getDefaultImpl() != null ? 3 : 77) != 77) {
                        Stub.getDefaultImpl().setSyncAutomatically(account, providerName, sync);
                        int done = sLatest + 1;
                        sCursor = done % 128;
                        if ((done % 2 != 0 ? 1 : 0) == 1) {
                            return;
                        }
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    // Reached after a handled call, or when transact was false and no default
                    // implementation exists.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSyncAutomaticallyAsUser(Account account, String providerName, boolean sync, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null account selects 1 and writes marker 0; a present one writes marker 1
                    // and the Account.
                    if ((account != null ? 0 : 1) != 0) {
                        data.writeInt(0);
                    } else {
                        int next = sCursor + 89;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(providerName);
                    data.writeInt(sync ? 1 : 0);
                    data.writeInt(userId);
                    // Both tests are written through 1 or 0 flags: delegation happens when
                    // transact is false and a default implementation is set.
                    if ((!remote.transact(12, data, reply, 0) ? 0 : 1) != 1
                            && (Stub.getDefaultImpl() == null ? 1 : 0) != 1) {
                        Stub.getDefaultImpl().setSyncAutomaticallyAsUser(account, providerName, sync, userId);
                        return;
                    }
                    reply.readException();
                    int done = sLatest + 119;
                    sCursor = done % 128;
                    int doneParity = done % 2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<PeriodicSync> getPeriodicSyncs(Account account, String providerName, ComponentName cname) throws RemoteException {
                int step = sCursor + 77;
                sLatest = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(providerName);
                    // A null component selects 1 and writes marker 0; otherwise marker 1 and the
                    // component fields follow, as case 13 expects.
                    if ((cname != null ? 0 : 1) != 0) {
                        data.writeInt(0);
                    } else {
                        int next = sCursor + 107;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        cname.writeToParcel(data, 0);
                    }
                    fallback: {
                        // A true transact selects 99, which is not 94, and leaves the block to
                        // read the typed list from the reply.
                        if ((!remote.transact(13, data, reply, 0) ? 94 : 99) != 94) {
                            break fallback;
                        }
                        int retry = sCursor + 17;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if (retryParity != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // With no default implementation the block is left and the reply is
                        // decoded, so the method still returns what createTypedArrayList makes of
                        // it.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        int call = sLatest + 47;
                        sCursor = call % 128;
                        int callParity = call % 2;
                        if ((callParity != 0 ? 1 : 0) == 1) {
                            List<PeriodicSync> periodicSyncs = Stub.getDefaultImpl().getPeriodicSyncs(account, providerName, cname);
                            return periodicSyncs;
                        }
                        Stub.getDefaultImpl().getPeriodicSyncs(account, providerName, cname);
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    reply.readException();
                    // createTypedArrayList reads the length written by writeTypedList and rebuilds
                    // each element with PeriodicSync.CREATOR; a length of -1 gives null.
                    ArrayList<PeriodicSync> list = reply.createTypedArrayList(PeriodicSync.CREATOR);
                    return list;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addPeriodicSync(Account account, String providerName, Bundle extras, long pollFrequency) throws RemoteException {
                int step = sCursor + 37;
                sLatest = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((account != null ? 1 : 0) != 1) {
                        data.writeInt(0);
                    } else {
                        int next = sLatest + 7;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(providerName);
                    // A non-null Bundle selects 64, not 26, and writes marker 1 and the Bundle; a
                    // null one writes marker 0.
                    if ((extras != null ? 64 : 26) != 26) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The long goes last, after the extras, so it is the final item case 14 reads.
                    data.writeLong(pollFrequency);
                    fallback: {
                        // A handled call leaves the block and reads the reply status.
                        if (remote.transact(14, data, reply, 0)) {
                            break fallback;
                        }
                        int retry = sCursor + 117;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if (retryParity != 0) {
                            IContentService defaultImpl = Stub.getDefaultImpl();
                            int crash = 25 / 0;
                            if ((defaultImpl == null ? 0 : 1) == 0) {
                                break fallback;
                            }
                        } else if ((Stub.getDefaultImpl() != null ? 81 : 45) == 45) {
                            break fallback;
                        }
                        int call = sLatest + 19;
                        sCursor = call % 128;
                        int callParity = call % 2;
                        if (callParity != 0) {
                            Stub.getDefaultImpl().addPeriodicSync(account, providerName, extras, pollFrequency);
                            return;
                        }
                        Stub.getDefaultImpl().addPeriodicSync(account, providerName, extras, pollFrequency);
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removePeriodicSync(Account account, String authority, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    int next;
                    if (account != null) {
                        int before = sLatest + 115;
                        sCursor = before % 128;
                        int beforeParity = before % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                        // Both branches end by setting sCursor from sLatest plus 45 or 59, so the
                        // account marker does not change which Parcel writes follow.
                        next = sLatest + 45;
                    } else {
                        data.writeInt(0);
                        next = sLatest + 59;
                    }
                    sCursor = next % 128;
                    int nextParity = next % 2;
                    // The authority follows the account, matching case 15's read order.
                    data.writeString(authority);
                    // The Bundle is written only after marker 1; case 15 reads it into its bundle
                    // local only for a nonzero marker.
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    fallback: {
                        if (remote.transact(15, data, reply, 0)) {
                            break fallback;
                        }
                        int retry = sCursor + 107;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if ((retryParity != 0 ? 84 : 93) != 93) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // Without a default implementation the reply is read, which rethrows any
                        // exception reported by the receiver.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        Stub.getDefaultImpl().removePeriodicSync(account, authority, extras);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIsSyncable(Account account, String providerName) throws RemoteException {
                int step = sLatest + 119;
                sCursor = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null account selects 66, which is not 9, and writes marker 0; a present
                    // one writes marker 1 and the Account.
                    if ((account != null ? 9 : 66) != 9) {
                        data.writeInt(0);
                    } else {
                        int next = sLatest + 125;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(providerName);
                    // A false transact selects 55, not 94, and the call is then redone on the
                    // default implementation if one is set.
                    if ((!remote.transact(16, data, reply, 0) ? 55 : 94) != 94
                            && Stub.getDefaultImpl() != null) {
                        int isSyncable = Stub.getDefaultImpl().getIsSyncable(account, providerName);
                        return isSyncable;
                    }
                    reply.readException();
                    // The result is the int case 16 wrote after writeNoException.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIsSyncableAsUser(Account account, String providerName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account == null) {
                        data.writeInt(0);
                    } else {
                        int next = sLatest + 73;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(providerName);
                    data.writeInt(userId);
                    readReply: {
                        // A true transact selects 32 and the reply is read; a false one without a
                        // default implementation is read too.
                        if ((remote.transact(17, data, reply, 0) ? 32 : 73) != 32
                                && Stub.getDefaultImpl() != null) {
                            break readReply;
                        }
                        reply.readException();
                        // The int is read only after readException has consumed the status header
                        // that case 17 wrote first.
                        int result = reply.readInt();
                        int done = sLatest + 79;
                        sCursor = done % 128;
                        if ((done % 2 == 0 ? 0 : 1) != 1) {
                            try {
                                int crash = 14 / 0;
                                return result;
                            } catch (Throwable th) {
                                throw th;
                            }
                        }
                        return result;
                    }
                    int retry = sLatest + 59;
                    sCursor = retry % 128;
                    int retryParity = retry % 2;
                    // An odd counter selects 77, not 43, and returns the default implementation's
                    // result directly.
                    if ((retryParity == 0 ? 43 : 77) != 43) {
                        int isSyncableAsUser = Stub.getDefaultImpl().getIsSyncableAsUser(account, providerName, userId);
                        return isSyncableAsUser;
                    }
                    Stub.getDefaultImpl().getIsSyncableAsUser(account, providerName, userId);
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setIsSyncable(Account account, String providerName, int syncable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A non-null account selects 37, which is not 0, and writes marker 1 and the
                    // Account.
                    if ((account != null ? 37 : 0) != 0) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(providerName);
                    // The syncable value is written as given; case 18 passes the int on unchanged.
                    data.writeInt(syncable);
                    fallback: {
                        // A true transact gives 1 and leaves the block to read the reply status.
                        if ((remote.transact(18, data, reply, 0) ? 1 : 0) == 1) {
                            break fallback;
                        }
                        int retry = sCursor + 13;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        // A missing default implementation selects 9 and falls back to reading the
                        // reply.
                        if ((Stub.getDefaultImpl() != null ? 24 : 9) == 9) {
                            break fallback;
                        }
                        Stub.getDefaultImpl().setIsSyncable(account, providerName, syncable);
                        return;
                    }
                    reply.readException();
                    int done = sLatest + 43;
                    sCursor = done % 128;
                    int doneParity = done % 2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getMasterSyncAutomatically() throws RemoteException {
                int step = sLatest + 37;
                sCursor = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    readReply: {
                        // Delegation needs a false transact, selecting 80, and a present default
                        // implementation; otherwise the reply is decoded here.
                        if ((!remote.transact(21, data, reply, 0) ? 80 : 87) != 87
                                && (Stub.getDefaultImpl() != null ? 1 : 0) == 1) {
                            break readReply;
                        }
                        reply.readException();
                        // A nonzero reply selects 72 and sets enabled; 46 keeps it false.
                        int flag = reply.readInt() != 0 ? 72 : 46;
                        boolean enabled = false;
                        if (flag != 46) {
                            enabled = true;
                        } else {
                            int next = sCursor + 55;
                            sLatest = next % 128;
                            int nextParity = next % 2;
                        }
                        return enabled;
                    }
                    int retry = sLatest + 3;
                    sCursor = retry % 128;
                    int retryParity = retry % 2;
                    // Reached only after the labelled block was left, which needs a default
                    // implementation to be present.
                    boolean masterSyncAutomatically = Stub.getDefaultImpl().getMasterSyncAutomatically();
                    return masterSyncAutomatically;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMasterSyncAutomatically(boolean flag) throws RemoteException {
                int step = sLatest + 15;
                sCursor = step % 128;
                int branch = step % 2 == 0 ? 57 : 87;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    fallback: {
                        if (branch != 57) {
                            // With an odd step the branch value is 87, and the token and flag are
                            // sent as transaction 19, which case 19 decodes as nonzero means true.
                            data.writeInterfaceToken(DESCRIPTOR);
                            data.writeInt(flag ? 1 : 0);
                            if ((!remote.transact(19, data, reply, 0) ? 1 : 0) == 0) {
                                break fallback;
                            }
                        } else {
                            data.writeInterfaceToken(DESCRIPTOR);
                            data.writeInt(flag ? 1 : 0);
                            if (remote.transact(10, data, reply, 0)) {
                                break fallback;
                            }
                        }
                        // Reached only when transact was false; a missing default implementation
                        // selects 60, not 11, and the reply status is read.
                        if ((Stub.getDefaultImpl() != null ? 11 : 60) != 11) {
                            break fallback;
                        }
                        Stub.getDefaultImpl().setMasterSyncAutomatically(flag);
                        int done = sLatest + 69;
                        sCursor = done % 128;
                        int doneParity = done % 2;
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMasterSyncAutomaticallyAsUser(boolean flag, int userId) throws RemoteException {
                int step = sCursor + 27;
                sLatest = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    data.writeInt(userId);
                    fallback: {
                        // A true transact selects 4, not 52, and leaves the block to read the
                        // reply status.
                        if ((!remote.transact(20, data, reply, 0) ? 52 : 4) != 52) {
                            break fallback;
                        }
                        int retry = sCursor + 89;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        // Without a default implementation the reply is read, otherwise the flag
                        // and user id go to the default object.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        int call = sLatest + 117;
                        sCursor = call % 128;
                        int callParity = call % 2;
                        if ((callParity != 0 ? 1 : 0) != 0) {
                            Stub.getDefaultImpl().setMasterSyncAutomaticallyAsUser(flag, userId);
                            return;
                        }
                        Stub.getDefaultImpl().setMasterSyncAutomaticallyAsUser(flag, userId);
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getMasterSyncAutomaticallyAsUser(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    // Starts false and becomes true only for a nonzero reply value, so a reply of
                    // 0 returns false.
                    boolean enabled = false;
                    fallback: {
                        // A true transact gives 1 and leaves the block to read the reply.
                        if ((!remote.transact(22, data, reply, 0) ? 0 : 1) == 1) {
                            break fallback;
                        }
                        int retry = sCursor + 25;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        // Without a default implementation the block is left and the reply is
                        // decoded as usual.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        boolean masterSyncAutomaticallyAsUser = Stub.getDefaultImpl().getMasterSyncAutomaticallyAsUser(userId);
                        int done = sLatest + 25;
                        sCursor = done % 128;
                        int doneParity = done % 2;
                        return masterSyncAutomaticallyAsUser;
                    }
                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        int next = sLatest + 37;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                        enabled = true;
                    }
                    return enabled;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List getCurrentSyncs() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    fallback: {
                        // A true transact selects 84 and leaves the block to decode the reply
                        // list.
                        if ((!remote.transact(23, data, reply, 0) ? 57 : 84) == 84) {
                            break fallback;
                        }
                        int retry = sLatest + 11;
                        sCursor = retry % 128;
                        int retryParity = retry % 2;
                        // With no default implementation the reply is decoded anyway.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        List currentSyncs = Stub.getDefaultImpl().getCurrentSyncs();
                        int done = sLatest + 43;
                        sCursor = done % 128;
                        int doneParity = done % 2;
                        return currentSyncs;
                    }
                    reply.readException();
                    // readArrayList uses this class's loader to resolve the classes of Parcelable
                    // elements in the list; a list written as null comes back as null.
                    ArrayList list = reply.readArrayList(getClass().getClassLoader());
                    int done = sLatest + 37;
                    sCursor = done % 128;
                    if ((done % 2 == 0 ? 1 : 0) != 1) {
                        return list;
                    }
                    try {
                        int crash = 69 / 0;
                        return list;
                    } catch (Throwable th) {
                        throw th;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List getCurrentSyncsAsUser(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    fallback: {
                        // A true transact gives 0 and leaves the block to decode the reply.
                        if ((!remote.transact(24, data, reply, 0) ? 1 : 0) == 0) {
                            break fallback;
                        }
                        int retry = sLatest + 59;
                        sCursor = retry % 128;
                        int retryParity = retry % 2;
                        if (retryParity == 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // A missing default implementation gives 0, not 1, and the reply is
                        // decoded.
                        if ((Stub.getDefaultImpl() != null ? 1 : 0) != 1) {
                            break fallback;
                        }
                        List currentSyncsAsUser = Stub.getDefaultImpl().getCurrentSyncsAsUser(userId);
                        int done = sCursor + 81;
                        sLatest = done % 128;
                        int doneParity = done % 2;
                        return currentSyncsAsUser;
                    }
                    reply.readException();
                    // Uses the same class loader approach as getCurrentSyncs, so Parcelable
                    // elements resolve through this class's loader.
                    ArrayList list = reply.readArrayList(getClass().getClassLoader());
                    return list;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SyncAdapterType[] getSyncAdapterTypes() throws RemoteException {
                int step = sCursor + 59;
                sLatest = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    fallback: {
                        if (parity != 0) {
                            data.writeInterfaceToken(DESCRIPTOR);
                            if ((!remote.transact(57, data, reply, 1) ? 1 : 0) != 1) {
                                break fallback;
                            }
                        } else {
                            // With an even parity, which happens when Proxy.sCursor is odd as at
                            // the start, the token alone is sent as transaction 25, which case 25
                            // answers.
                            data.writeInterfaceToken(DESCRIPTOR);
                            if (remote.transact(25, data, reply, 0)) {
                                break fallback;
                            }
                        }
                        int retry = sCursor + 57;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if ((retryParity != 0 ? 1 : 0) != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // With no default implementation the block is left and the typed array is
                        // read from the reply.
                        if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        SyncAdapterType[] syncAdapterTypes = Stub.getDefaultImpl().getSyncAdapterTypes();
                        return syncAdapterTypes;
                    }
                    reply.readException();
                    // createTypedArray reads the length and then each element with
                    // SyncAdapterType.CREATOR; a length of -1 gives null.
                    SyncAdapterType[] types = reply.createTypedArray(SyncAdapterType.CREATOR);
                    return types;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SyncAdapterType[] getSyncAdapterTypesAsUser(int userId) throws RemoteException {
                int step = sCursor + 11;
                sLatest = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                SyncAdapterType[] types;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    // A false transact selects 83, not 58, and the default implementation answers
                    // when one exists.
                    if ((!remote.transact(26, data, reply, 0) ? 83 : 58) != 58
                            && (Stub.getDefaultImpl() == null ? 1 : 0) != 1) {
                        return Stub.getDefaultImpl().getSyncAdapterTypesAsUser(userId);
                    }
                    reply.readException();
                    // The elements are new objects built from the reply, so they stay valid after
                    // the reply parcel is recycled in finally.
                    types = reply.createTypedArray(SyncAdapterType.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                int done = sLatest + 15;
                sCursor = done % 128;
                int doneParity = done % 2;
                return types;
            }

            @Override
            public void addStatusChangeListener(int mask, ISyncStatusObserver callback) throws RemoteException {
                int step = sCursor + 107;
                sLatest = step % 128;
                // An even step, which happens when Proxy.sCursor is odd, takes the path that
                // builds and sends the request.
                if (step % 2 == 0) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(mask);
                        IBinder binder;
                        if (callback != null) {
                            // The callback's binder is sent so the receiving side can call back
                            // into this process; a null callback writes a null binder.
                            binder = callback.asBinder();
                        } else {
                            int next = sLatest + 23;
                            sCursor = next % 128;
                            int nextParity = next % 2;
                            binder = null;
                        }
                        data.writeStrongBinder(binder);
                        // A false transact selects 61; the call is then redone on the default
                        // implementation when one is set, and otherwise the reply status is read.
                        if ((!remote.transact(32, data, reply, 0) ? 61 : 77) == 61
                                && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().addStatusChangeListener(mask, callback);
                            return;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    int done = sLatest + 99;
                    sCursor = done % 128;
                    if (done % 2 != 0) {
                        return;
                    }
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mask);
                    throw null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeStatusChangeListener(ISyncStatusObserver callback) throws RemoteException {
                int step = sLatest + 35;
                sCursor = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The same callback object whose binder was sent by addStatusChangeListener
                    // must be passed here, so the receiver can match it by binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    readReply: {
                        // The block is left for delegation only when transact is false, selecting
                        // 55, and a default implementation exists, selecting 7.
                        if ((!remote.transact(33, data, reply, 0) ? 55 : 26) == 55
                                && (Stub.getDefaultImpl() != null ? 7 : 96) != 96) {
                            break readReply;
                        }
                        reply.readException();
                        return;
                    }
                    int retry = sCursor + 81;
                    sLatest = retry % 128;
                    int retryParity = retry % 2;
                    // Reached only through the labelled break, which needs a default
                    // implementation, so this call has an object to run on.
                    Stub.getDefaultImpl().removeStatusChangeListener(callback);
                    int done = sLatest + 31;
                    sCursor = done % 128;
                    int doneParity = done % 2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SyncStatusInfo getSyncStatus(Account account, String authority, ComponentName cname) throws RemoteException {
                int step = sLatest + 77;
                sCursor = step % 128;
                int parity = step % 2;
                // An odd parity, which happens when Proxy.sLatest is even, takes the path that
                // sends the request.
                if ((parity == 0 ? 1 : 0) != 1) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        if (account != null) {
                            data.writeInt(1);
                            account.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeString(authority);
                        // A null component gives 0 and writes only marker 0; otherwise marker 1
                        // and the component fields follow.
                        if ((cname != null ? 1 : 0) == 0) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                            cname.writeToParcel(data, 0);
                            int next = sLatest + 35;
                            sCursor = next % 128;
                            int nextParity = next % 2;
                        }
                        fallback: {
                            // A true transact selects 74, not 38, and leaves the block to read the
                            // reply.
                            if ((!remote.transact(28, data, reply, 0) ? 38 : 74) != 38) {
                                break fallback;
                            }
                            int retry = sCursor + 57;
                            sLatest = retry % 128;
                            int retryParity = retry % 2;
                            // A missing default implementation gives 0 and falls back to reading
                            // the reply.
                            if ((Stub.getDefaultImpl() == null ? 0 : 1) == 0) {
                                break fallback;
                            }
                            int call = sCursor + 51;
                            sLatest = call % 128;
                            int callParity = call % 2;
                            SyncStatusInfo syncStatus = Stub.getDefaultImpl().getSyncStatus(account, authority, cname);
                            return syncStatus;
                        }
                        reply.readException();
                        // The marker written by case 28 decides whether SyncStatusInfo.CREATOR
                        // reads an object; 0 gives null.
                        SyncStatusInfo info = reply.readInt() != 0 ? SyncStatusInfo.CREATOR.createFromParcel(reply) : null;
                        return info;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    throw null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SyncStatusInfo getSyncStatusAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((account != null ? 1 : 0) != 1) {
                        data.writeInt(0);
                    } else {
                        int next = sCursor + 73;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(authority);
                    if (cname == null) {
                        data.writeInt(0);
                    } else {
                        int next = sLatest + 29;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                        data.writeInt(1);
                        cname.writeToParcel(data, 0);
                    }
                    // The user id is the final int of the request, read by case 29 after the
                    // component.
                    data.writeInt(userId);
                    fallback: {
                        // A true transact selects 73 and leaves the block to read the reply.
                        if ((!remote.transact(29, data, reply, 0) ? 94 : 73) == 73) {
                            break fallback;
                        }
                        int retry = sCursor + 119;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        // A missing default implementation selects 85, not 48, and falls back to
                        // the reply.
                        if ((Stub.getDefaultImpl() != null ? 48 : 85) != 48) {
                            break fallback;
                        }
                        int call = sLatest + 71;
                        sCursor = call % 128;
                        int callParity = call % 2;
                        SyncStatusInfo syncStatusAsUser = Stub.getDefaultImpl().getSyncStatusAsUser(account, authority, cname, userId);
                        return syncStatusAsUser;
                    }
                    reply.readException();
                    // A 0 marker selects 59 and gives null; any other marker reads a
                    // SyncStatusInfo.
                    SyncStatusInfo info = (reply.readInt() != 0 ? 88 : 59) != 59
                            ? SyncStatusInfo.CREATOR.createFromParcel(reply) : null;
                    int done = sCursor + 23;
                    sLatest = done % 128;
                    int doneParity = done % 2;
                    return info;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSyncActive(Account account, String authority, ComponentName cname) throws RemoteException {
                int step = sCursor + 45;
                sLatest = step % 128;
                int parity = step % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null account selects 61, not 9, and writes marker 0.
                    if ((account != null ? 9 : 61) != 9) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(authority);
                    if (cname != null) {
                        data.writeInt(1);
                        cname.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    fallback: {
                        // A handled call leaves the block and decodes the reply.
                        if (remote.transact(27, data, reply, 0)) {
                            break fallback;
                        }
                        int retry = sCursor + 35;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if ((retryParity != 0 ? 94 : 43) != 43) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        // A missing default implementation selects 7 and falls back to the reply.
                        if ((Stub.getDefaultImpl() != null ? 75 : 7) == 7) {
                            break fallback;
                        }
                        int call = sCursor + 71;
                        sLatest = call % 128;
                        int callParity = call % 2;
                        boolean syncActive = Stub.getDefaultImpl().isSyncActive(account, authority, cname);
                        return syncActive;
                    }
                    reply.readException();
                    int value = reply.readInt();
                    // Starts true and becomes false only when the reply value is 0.
                    boolean active = true;
                    if (value != 0) {
                        int next = sCursor + 3;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                    } else {
                        active = false;
                    }
                    return active;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSyncPending(Account account, String authority, ComponentName cname) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((account != null ? 1 : 0) != 0) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    // A null component selects 98 and writes marker 0; otherwise marker 1 and the
                    // component fields follow.
                    if ((cname != null ? 20 : 98) == 98) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        cname.writeToParcel(data, 0);
                        int next = sLatest + 9;
                        sCursor = next % 128;
                        int nextParity = next % 2;
                    }
                    fallback: {
                        // A true transact selects 19 and leaves the block to decode the reply.
                        if ((!remote.transact(30, data, reply, 0) ? 91 : 19) == 19) {
                            break fallback;
                        }
                        int retry = sCursor + 29;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if ((retryParity != 0 ? 0 : 1) != 1) {
                            IContentService defaultImpl = Stub.getDefaultImpl();
                            int crash = 90 / 0;
                            if ((defaultImpl != null ? 0 : 1) == 1) {
                                break fallback;
                            }
                        } else if (Stub.getDefaultImpl() == null) {
                            break fallback;
                        }
                        boolean syncPending = Stub.getDefaultImpl().isSyncPending(account, authority, cname);
                        return syncPending;
                    }
                    reply.readException();
                    // Any nonzero value written by case 30 decodes as true.
                    boolean pending = (reply.readInt() != 0 ? 1 : 0) != 0;
                    return pending;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSyncPendingAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    if (cname != null) {
                        data.writeInt(1);
                        cname.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(userId);
                    fallback: {
                        // A true transact gives 0, which is not 1, and leaves the block to read
                        // the reply.
                        if ((!remote.transact(31, data, reply, 0) ? 1 : 0) != 1) {
                            break fallback;
                        }
                        int retry = sCursor + 41;
                        sLatest = retry % 128;
                        int retryParity = retry % 2;
                        if (retryParity != 0) {
                            IContentService defaultImpl = Stub.getDefaultImpl();
                            int crash = 67 / 0;
                            if ((defaultImpl != null ? 82 : 16) == 16) {
                                break fallback;
                            }
                        } else if ((Stub.getDefaultImpl() != null ? 0 : 1) != 0) {
                            break fallback;
                        }
                        boolean syncPendingAsUser = Stub.getDefaultImpl().isSyncPendingAsUser(account, authority, cname, userId);
                        return syncPendingAsUser;
                    }
                    reply.readException();
                    int value = reply.readInt();
                    // Starts true and becomes false only for a reply value of 0.
                    boolean pending = true;
                    if (value != 0) {
                        int next = sCursor + 51;
                        sLatest = next % 128;
                        int nextParity = next % 2;
                    } else {
                        pending = false;
                    }
                    return pending;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Does no sync or observer work: its methods only move its own static counters and then return
     * null, 0, a boolean derived from the counters, or nothing. Because the counters are static
     * they are shared by every Default instance.
     */
    class Default implements IContentService {
        // Counters that drive the parity checks spread through the methods below.
        private static int sLatest;
        /**
         * Starts at 1, so methods that test sCursor plus an odd number see an even sum on their
         * first call.
         */
        private static int sCursor = 1;

        @Override
        public void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException {
            // Adding 117 to an odd sCursor, such as the initial 1, gives an even step, and the
            // method returns without doing anything.
            int step = sCursor + 117;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 25 : 76) != 76) {
                try {
                    int crash = 39 / 0;
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            }
        }

        @Override
        public void addStatusChangeListener(int mask, ISyncStatusObserver callback) throws RemoteException {
            // An odd sCursor makes the step even, which selects 0 and returns at once; the
            // listener is not stored.
            int step = sCursor + 71;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 1 : 0) == 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public IBinder asBinder() {
            // An even sLatest gives an odd step and returns null, so this object has no binder and
            // cannot itself be sent to another process.
            int step = sLatest + 7;
            sCursor = step % 128;
            if ((step % 2 == 0 ? 83 : 65) == 65) {
                return null;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void cancelSync(Account account, String authority, ComponentName cname) throws RemoteException {
            // Only the counters change; no sync is cancelled, and the call returns normally
            // whatever the arguments are.
            int step = sCursor + 43;
            sLatest = step % 128;
            int parity = step % 2;
        }

        @Override
        public void cancelSyncAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException {
            // Only the counters move; the arguments, including the user id, are not used.
            int step = sCursor + 65;
            sLatest = step % 128;
            int parity = step % 2;
        }

        @Override
        public List getCurrentSyncs() throws RemoteException {
            // With an odd sCursor the step is even, selecting 6, and null is returned as the list.
            int step = sCursor + 53;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 97 : 6) == 6) {
                return null;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public List getCurrentSyncsAsUser(int userId) throws RemoteException {
            // Returns null on every call; for example from the initial state sLatest becomes 12
            // and sCursor becomes 31.
            int step = sCursor + 11;
            int latest = sLatest = step % 128;
            int parity = step % 2;
            int next = latest + 19;
            sCursor = next % 128;
            int nextParity = next % 2;
            return null;
        }

        @Override
        public int getIsSyncable(Account account, String providerName) throws RemoteException {
            // The second sum adds 65 to a value that already added 3, so its parity matches
            // sLatest: an even sLatest returns 0. From the initial state sCursor becomes 3 and
            // sLatest 68.
            int step = sLatest + 3;
            int cursor = sCursor = step % 128;
            int parity = step % 2;
            int next = cursor + 65;
            sLatest = next % 128;
            if ((next % 2 != 0 ? 14 : 56) != 14) {
                return 0;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public int getIsSyncableAsUser(Account account, String providerName, int userId) throws RemoteException {
            // Adding 73 and then 113 keeps the parity of sCursor, so an odd sCursor gives an odd
            // sum and the method returns 0.
            int step = sCursor + 73;
            int latest = sLatest = step % 128;
            int parity = step % 2;
            int next = latest + 113;
            sCursor = next % 128;
            if ((next % 2 == 0 ? 0 : 1) != 0) {
                return 0;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public boolean getMasterSyncAutomatically() throws RemoteException {
            // Adding 115 and then 37 keeps sCursor's parity; an odd sCursor returns false. From
            // the initial state sLatest becomes 116 and sCursor 25.
            int step = sCursor + 115;
            int latest = sLatest = step % 128;
            int parity = step % 2;
            int next = latest + 37;
            sCursor = next % 128;
            if ((next % 2 == 0 ? 94 : 34) != 94) {
                return false;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public boolean getMasterSyncAutomaticallyAsUser(int userId) throws RemoteException {
            int cursor = sCursor;
            int step = cursor + 29;
            sLatest = step % 128;
            int parity = step % 2;
            // The second assignment overwrites the first, so sLatest ends as sCursor plus 99
            // modulo 128; the result is false on every call.
            int next = cursor + 99;
            sLatest = next % 128;
            int nextParity = next % 2;
            return false;
        }

        @Override
        public List<PeriodicSync> getPeriodicSyncs(Account account, String providerName, ComponentName cname) throws RemoteException {
            // An even sLatest gives an odd step, skipping the block, and null is returned as the
            // list.
            int step = sLatest + 97;
            sCursor = step % 128;
            if ((step % 2 == 0 ? 1 : 0) != 0) {
                try {
                    int crash = 28 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return null;
        }

        @Override
        public SyncAdapterType[] getSyncAdapterTypes() throws RemoteException {
            // Returns null on every call; from the initial state sLatest becomes 96 and sCursor
            // becomes 71.
            int step = sCursor + 95;
            int latest = sLatest = step % 128;
            int parity = step % 2;
            int next = latest + 103;
            sCursor = next % 128;
            int nextParity = next % 2;
            return null;
        }

        @Override
        public SyncAdapterType[] getSyncAdapterTypesAsUser(int userId) throws RemoteException {
            // An odd sCursor gives an even step, selecting 97, and null is returned.
            int step = sCursor + 85;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 8 : 97) == 97) {
                return null;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public boolean getSyncAutomatically(Account account, String providerName) throws RemoteException {
            int latest = sLatest;
            int step = latest + 99;
            sCursor = step % 128;
            int parity = step % 2;
            // The first write to sCursor is replaced at once; an even sLatest makes latest plus 69
            // odd, and false is returned.
            int next = latest + 69;
            sCursor = next % 128;
            if ((next % 2 == 0 ? 45 : 22) != 45) {
                return false;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public boolean getSyncAutomaticallyAsUser(Account account, String providerName, int userId) throws RemoteException {
            // Returns false on every call after setting sCursor to sLatest plus 11 modulo 128.
            int step = sLatest + 11;
            sCursor = step % 128;
            int parity = step % 2;
            return false;
        }

        @Override
        public SyncStatusInfo getSyncStatus(Account account, String authority, ComponentName cname) throws RemoteException {
            // An odd sCursor gives an even step and the method returns null.
            int step = sCursor + 27;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 0 : 1) == 1) {
                return null;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public SyncStatusInfo getSyncStatusAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException {
            // An even sLatest makes the step odd; adding 35 then gives an even value, which
            // selects 65 and returns null. From the initial state sCursor becomes 43 and sLatest
            // 78.
            int step = sLatest + 43;
            int cursor = step % 128;
            sCursor = cursor;
            if ((step % 2 == 0 ? 1 : 0) == 0) {
                cursor += 35;
                sLatest = cursor % 128;
                if ((cursor % 2 != 0 ? 37 : 65) != 37) {
                    return null;
                }
                try {
                    int crash = 31 / 0;
                    return null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public boolean isSyncActive(Account account, String authority, ComponentName cname) throws RemoteException {
            // Returns false on every call; only the two counters change.
            int step = sCursor + 33;
            int latest = sLatest = step % 128;
            int parity = step % 2;
            int next = latest + 99;
            sCursor = next % 128;
            int nextParity = next % 2;
            return false;
        }

        @Override
        public boolean isSyncPending(Account account, String authority, ComponentName cname) throws RemoteException {
            // The result comes only from the counter: it is true when sCursor is even. From the
            // initial sCursor of 1 the step is 10 and the result is false.
            int step = sCursor + 9;
            sLatest = step % 128;
            return (step % 2 != 0 ? 1 : 0) == 1;
        }

        @Override
        public boolean isSyncPendingAsUser(Account account, String authority, ComponentName cname, int userId) throws RemoteException {
            int cursor = sCursor;
            int step = cursor + 83;
            sLatest = step % 128;
            // The method returns only when sCursor is odd, since sCursor plus 121 must then be
            // even, and an odd sCursor makes sCursor plus 83 even, so every normal return gives
            // false.
            boolean pending = step % 2 != 0;
            cursor += 121;
            sLatest = cursor % 128;
            if ((cursor % 2 == 0 ? 0 : 1) == 0) {
                return pending;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void notifyChange(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userHandle, int targetUserHandle) throws RemoteException {
            // Nothing is delivered to any observer; the call only moves sLatest.
            int step = sCursor + 5;
            sLatest = step % 128;
            int parity = step % 2;
        }

        @Override
        public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userHandle, int targetUserHandle) throws RemoteException {
            // An odd sCursor gives an even step and returns; the observer is not recorded.
            int step = sCursor + 5;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 0) {
                return;
            }
            try {
                int crash = 59 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void removePeriodicSync(Account account, String authority, Bundle extras) throws RemoteException {
            // An odd sCursor gives an even step, which selects 33, not 14, and returns.
            int step = sCursor + 83;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 14 : 33) != 14) {
                return;
            }
            try {
                int crash = 99 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void removeStatusChangeListener(ISyncStatusObserver callback) throws RemoteException {
            // An even sLatest gives an odd step and returns; no listener was ever stored here.
            int step = sLatest + 63;
            sCursor = step % 128;
            if ((step % 2 == 0 ? 1 : 0) == 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void requestSync(Account account, String authority, Bundle extras) throws RemoteException {
            // No sync is requested; the arguments are ignored and only sCursor moves.
            int step = sLatest + 75;
            sCursor = step % 128;
            int parity = step % 2;
        }

        @Override
        public void setIsSyncable(Account account, String providerName, int syncable) throws RemoteException {
            // An odd sCursor gives an even step and returns without storing the value.
            int step = sCursor + 3;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void setMasterSyncAutomatically(boolean flag) throws RemoteException {
            // The flag is not stored; only sLatest moves.
            int step = sCursor + 105;
            sLatest = step % 128;
            int parity = step % 2;
        }

        @Override
        public void setMasterSyncAutomaticallyAsUser(boolean flag, int userId) throws RemoteException {
            // Neither the flag nor the user id is stored; only sLatest moves.
            int step = sCursor + 67;
            sLatest = step % 128;
            int parity = step % 2;
        }

        @Override
        public void setSyncAutomatically(Account account, String providerName, boolean sync) throws RemoteException {
            // An odd sCursor makes the step even, selecting 0, and the method returns.
            int step = sCursor + 83;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 1 : 0) != 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void setSyncAutomaticallyAsUser(Account account, String providerName, boolean sync, int userId) throws RemoteException {
            // An odd sCursor gives an even step and returns without doing anything.
            int step = sCursor + 113;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void sync(SyncRequest request) throws RemoteException {
            // An even sLatest gives an odd step, selecting 8, not 96, and returns.
            int step = sLatest + 81;
            sCursor = step % 128;
            if ((step % 2 == 0 ? 96 : 8) != 96) {
                return;
            }
            try {
                int crash = 10 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void syncAsUser(SyncRequest request, int userId) throws RemoteException {
            // An odd sCursor gives an even step, selecting 42, and returns.
            int step = sCursor + 35;
            sLatest = step % 128;
            if ((step % 2 != 0 ? 87 : 42) == 42) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public void unregisterContentObserver(IContentObserver observer) throws RemoteException {
            // An even sLatest gives an odd step, selecting 73, and returns.
            int step = sLatest + 73;
            sCursor = step % 128;
            if ((step % 2 == 0 ? 92 : 73) != 92) {
                return;
            }
            try {
                int crash = 66 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
