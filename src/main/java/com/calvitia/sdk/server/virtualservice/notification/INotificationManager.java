/*
 * Declares a Binder IPC contract of nineteen notification-related operations and the classes that
 * carry it between processes. A caller turns a service IBinder into the interface with
 * Stub.asInterface, which returns an in-process object directly or wraps a remote one in Proxy.
 * Proxy marshals each call into a Parcel under a fixed transaction code; on the service side
 * Stub.onTransact reads the same values in the same order, calls the concrete subclass and writes
 * back a no-exception header plus any result. When transact reports a call as unhandled, Proxy
 * forwards it to a process-wide default registered once through Stub.setDefaultImpl, and Default
 * is an implementation that returns 0, false or null. Stub, Proxy and Default each keep a pair of
 * static counters whose fixed parities decide every branch that tests them, so those branches
 * always go the same way.
 */
package com.calvitia.sdk.server.virtualservice.notification;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.NotificationRankingUpdate;

import com.calvitia.sdk.server.virtualservice.pm.ParcelableList;

import java.util.List;

/**
 * Every method declares RemoteException because it may be reached through a Proxy over Binder. The
 * same signatures are served by Stub.onTransact, so adding, removing or reordering a parameter
 * here means changing the Proxy write order, the onTransact read order and Default together.
 */
public interface INotificationManager extends IInterface {
    /**
     * Parameter names here are positional only; Proxy calls the four arguments userId, pkgName, id
     * and notificationId, and they travel as int, String, String, int under code 3.
     */
    void addNotification(int i, String str, String str2, int i2) throws RemoteException;

    /**
     * Six values travel under code 19, two ints then three Strings then an int, and onTransact
     * case 19 must read them in exactly that order.
     */
    void addNotificationWithOrigin(int i, int i2, String str, String str2, String str3, int i3) throws RemoteException;

    boolean areNotificationsEnabledForPackage(String str, int i) throws RemoteException;

    void cancelAllNotifications(String str, int i) throws RemoteException;

    /**
     * The List is sent untyped with Parcel.writeList, so every element must be a type writeList
     * can marshal; the Stub rebuilds it with readArrayList using its own class loader, so the
     * service always receives an ArrayList.
     */
    void createNotificationChannelGroups(String str, List list) throws RemoteException;

    void createNotificationChannels(String str, List list) throws RemoteException;

    int dealNotificationId(int i, String str, String str2, int i2) throws RemoteException;

    String dealNotificationTag(int i, String str, String str2, int i2) throws RemoteException;

    boolean deleteNotificationChannel(String str, String str2) throws RemoteException;

    boolean deleteNotificationChannelGroup(String str, String str2) throws RemoteException;

    List getAllListeners() throws RemoteException;

    String getAvaliableNotificationListeners() throws RemoteException;

    /**
     * May return null; the wire form is a leading int flag, 0 for null and 1 followed by the
     * ParcelableList, and both Proxy and Stub follow that encoding.
     */
    ParcelableList getNotificationChannelGroupsForPackage(String str, boolean z) throws RemoteException;

    ParcelableList getNotificationChannelsForPackage(String str, boolean z) throws RemoteException;

    int getOrgNotificationId(int i, String str, String str2, int i2) throws RemoteException;

    String getOrgNotificationTag(int i, String str, String str2, int i2) throws RemoteException;

    boolean isNotificationListenerAccessGranted(ComponentName componentName) throws RemoteException;

    void onListenerConnected(NotificationRankingUpdate notificationRankingUpdate) throws RemoteException;

    void setNotificationsEnabledForPackage(String str, int i, boolean z) throws RemoteException;

    /**
     * Server-side base class: a concrete service subclasses Stub, implements the interface methods
     * and is handed out as a Binder. Incoming calls arrive in onTransact, which matches the code
     * against the constants below and invokes the subclass.
     */
    abstract class Stub extends Binder implements INotificationManager {
        /**
         * Transaction codes are the wire identity of each method: Proxy passes them to transact
         * and onTransact switches on them, so each must stay unique and identical on both sides.
         * They run from 1 to 19, starting at IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_addNotification = 3;
        public static final int TRANSACTION_addNotificationWithOrigin = 19;
        public static final int TRANSACTION_areNotificationsEnabledForPackage = 6;
        public static final int TRANSACTION_cancelAllNotifications = 4;
        public static final int TRANSACTION_createNotificationChannelGroups = 14;
        public static final int TRANSACTION_createNotificationChannels = 13;
        public static final int TRANSACTION_dealNotificationId = 1;
        public static final int TRANSACTION_dealNotificationTag = 2;
        public static final int TRANSACTION_deleteNotificationChannel = 8;
        public static final int TRANSACTION_deleteNotificationChannelGroup = 9;
        public static final int TRANSACTION_getAllListeners = 16;
        public static final int TRANSACTION_getAvaliableNotificationListeners = 15;
        public static final int TRANSACTION_getNotificationChannelGroupsForPackage = 10;
        public static final int TRANSACTION_getNotificationChannelsForPackage = 11;
        public static final int TRANSACTION_getOrgNotificationId = 17;
        public static final int TRANSACTION_getOrgNotificationTag = 18;
        public static final int TRANSACTION_isNotificationListenerAccessGranted = 7;
        public static final int TRANSACTION_onListenerConnected = 12;
        public static final int TRANSACTION_setNotificationsEnabledForPackage = 5;
        // Opaque-predicate counters: sCounterA always stays odd and sCounterB even,
        // so the branches testing their parity always go the same way.
        private static int sCounterA = 1;
        /**
         * Every update takes % 128, so both counters stay within 0 to 127. Each write to sCounterA
         * adds an odd constant to the even sCounterB and each write to sCounterB adds an odd
         * constant to the odd sCounterA, so every stored value keeps its parity even when threads
         * race on these unsynchronized statics.
         */
        private static int sCounterB = 0;
        /**
         * Interface token: Proxy writes it first into every request, onTransact checks it with
         * enforceInterface and returns it for INTERFACE_TRANSACTION, and asInterface uses it to
         * find a local implementation, so the string must be identical in every process.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.notification.INotificationManager";

        /**
         * attachInterface registers this object under DESCRIPTOR so that queryLocalInterface on
         * the same Binder returns it, which is how asInterface skips the Proxy for in-process
         * callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw IBinder: null stays null, a Binder whose local interface under DESCRIPTOR
         * is an INotificationManager is returned as is with no marshalling, and any other Binder
         * is wrapped in a new Proxy on each call.
         */
        public static INotificationManager asInterface(IBinder obj) {
            int i = sCounterB;
            int i1 = i + 107;
            sCounterA = i1 % 128;
            // sCounterB is even, so i1 = even + 107 is odd and this throw is never reached;
            // sCounterA receives an odd value. Example: sCounterB 0 gives i1 107, stored as
            // sCounterA 107.
            if (i1 % 2 == 0) {
                throw null;
            }
            if (obj == null) {
                // even + 83 is odd, so a null argument always reaches return null.
                int i2 = i + 83;
                sCounterA = i2 % 128;
                if (i2 % 2 == 0) {
                    throw null;
                }
                return null;
            }
            // queryLocalInterface is non-null only when the Binder lives in this process and was
            // attached with DESCRIPTOR, as the Stub constructor does.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null) {
                int i3 = sCounterB + 113;
                sCounterA = i3 % 128;
                if (iin instanceof INotificationManager) {
                    // sCounterA is odd, so i4 = odd + 125 is even and the branch does not throw;
                    // the local object is returned without a Proxy.
                    int i4 = sCounterA + 125;
                    sCounterB = i4 % 128;
                    if (i4 % 2 != 0) {
                        throw null;
                    }
                    return (INotificationManager) iin;
                }
            }
            // Reached for a remote Binder, or when the local interface found under DESCRIPTOR is
            // not an INotificationManager.
            Proxy proxy = new Proxy(obj);
            int i5 = sCounterB + 107;
            sCounterA = i5 % 128;
            return proxy;
        }

        /**
         * Returns the process-wide fallback kept in Proxy.sDefaultImpl, or null when none has been
         * set; each Proxy method consults it when transact reports the code as unhandled.
         */
        public static INotificationManager getDefaultImpl() {
            int i = sCounterA + 109;
            sCounterB = i % 128;
            INotificationManager iNotificationManager = Proxy.sDefaultImpl;
            // sCounterA is odd, so i = odd + 109 is even and this throw is skipped; i2 = odd + 37
            // is also even, so the division by zero below is skipped as well.
            if (i % 2 != 0) {
                throw null;
            }
            int i2 = sCounterA + 37;
            sCounterB = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 19 / 0;
            }
            return iNotificationManager;
        }

        /**
         * Sets the fallback at most once: any call after a non-null value is stored throws
         * IllegalStateException, even with a null argument. A null argument on an empty slot
         * returns false and leaves the slot empty, so a later call can still fill it; a non-null
         * one is stored and returns true.
         */
        public static boolean setDefaultImpl(INotificationManager impl) {
            int i = sCounterA + 17;
            sCounterB = i % 128;
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int i2 = sCounterA + 67;
            sCounterB = i2 % 128;
            if (impl == null) {
                int i3 = sCounterB + 53;
                sCounterA = i3 % 128;
                return false;
            }
            int i4 = sCounterB + 65;
            sCounterA = i4 % 128;
            Proxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * Stub is itself the Binder, so it returns this; i = even + 25 is odd, so the throw is
         * skipped.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            int i = sCounterB + 25;
            sCounterA = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            int i1 = i % 128 + 61;
            sCounterB = i1 % 128;
            return this;
        }

        /**
         * Handles one incoming call. For each known code it checks the interface token, reads the
         * arguments in exactly the order the matching Proxy method wrote them, calls the subclass
         * implementation, then writes a no-exception header followed by any result. Returning true
         * tells Binder the code was handled.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int i = sCounterB + 57;
            sCounterA = i % 128;
            // INTERFACE_TRANSACTION is the standard query for a Binder's descriptor; it is
            // answered before the switch and without enforceInterface.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // i is odd, so i1 = odd + 77 is even and the division by zero is skipped.
            int i1 = i % 128 + 77;
            sCounterB = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 91 / 0;
            }
            switch (code) {
                case 1:
                    // enforceInterface consumes the token Proxy wrote first and throws
                    // SecurityException if it differs from DESCRIPTOR, which also puts the reads
                    // below at the right offset.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads consume int, String,
                    // String, int in the order Proxy.dealNotificationId wrote them.
                    int _result = dealNotificationId(data.readInt(), data.readString(), data.readString(), data.readInt());
                    // writeNoException must come before the result because every Proxy method
                    // calls readException before it reads a value.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    String _result2 = dealNotificationTag(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // A void call writes nothing after the no-exception header, so the Proxy only
                    // calls readException on the reply.
                    addNotification(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    // sCounterB is even, so i3 = even + 69 is odd and the handled call returns
                    // true instead of throwing.
                    int i3 = sCounterB + 69;
                    sCounterA = i3 % 128;
                    if (i3 % 2 == 0) {
                        throw null;
                    }
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    cancelAllNotifications(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    // The boolean arrives as an int, so any non-zero value reads as true; the
                    // counter updates in both branches keep parity and do not affect _arg2.
                    boolean _arg2 = false;
                    if (data.readInt() != 0) {
                        int i4 = sCounterA + 37;
                        sCounterB = i4 % 128;
                        _arg2 = true;
                    } else {
                        int i4 = sCounterB + 43;
                        sCounterA = i4 % 128;
                    }
                    setNotificationsEnabledForPackage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    boolean areNotificationsEnabledForPackage = areNotificationsEnabledForPackage(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(areNotificationsEnabledForPackage ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    // ComponentName is preceded by a presence flag: 0 means the caller passed null
                    // and nothing more was written, 1 means the parcelable follows. Example: Proxy
                    // with a null listener writes just 0, so _arg02 stays null.
                    ComponentName _arg02 = null;
                    if (data.readInt() != 0) {
                        int i5 = sCounterB + 41;
                        sCounterA = i5 % 128;
                        _arg02 = ComponentName.CREATOR.createFromParcel(data);
                    }
                    boolean isNotificationListenerAccessGranted = isNotificationListenerAccessGranted(_arg02);
                    reply.writeNoException();
                    reply.writeInt(isNotificationListenerAccessGranted ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    boolean deleteNotificationChannel = deleteNotificationChannel(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(deleteNotificationChannel ? 1 : 0);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    boolean deleteNotificationChannelGroup = deleteNotificationChannelGroup(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(deleteNotificationChannelGroup ? 1 : 0);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean flag is read inline as readInt() != 0 after the package string,
                    // matching the Proxy's write order.
                    ParcelableList _result3 = getNotificationChannelGroupsForPackage(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    // A null result is sent as a single 0, which the Proxy turns back into null;
                    // otherwise 1 is followed by the list's own parcel form.
                    if (_result3 == null) {
                        reply.writeInt(0);
                    } else {
                        int i6 = sCounterA + 67;
                        sCounterB = i6 % 128;
                        // sCounterA is odd, so i6 = odd + 67 is even and the else branch always
                        // runs, writing with flag 1 (PARCELABLE_WRITE_RETURN_VALUE) just as case
                        // 11 does.
                        if (i6 % 2 != 0) {
                            reply.writeInt(1);
                            _result3.writeToParcel(reply, 0);
                        } else {
                            reply.writeInt(1);
                            _result3.writeToParcel(reply, 1);
                        }
                    }
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableList _result4 = getNotificationChannelsForPackage(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    // Same 0/1 presence encoding as case 10; the counter write keeps sCounterA
                    // odd.
                    if (_result4 != null) {
                        int i7 = sCounterB + 95;
                        sCounterA = i7 % 128;
                        reply.writeInt(1);
                        _result4.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    // sCounterB is even, so i8 = even + 47 is odd and the division by zero is
                    // skipped.
                    int i8 = sCounterB + 47;
                    sCounterA = i8 % 128;
                    if (i8 % 2 == 0) {
                        int i9 = 93 / 0;
                    }
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag passes null to the implementation, mirroring how
                    // Proxy.onListenerConnected encodes a null update.
                    onListenerConnected(data.readInt() != 0 ? NotificationRankingUpdate.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    // readArrayList unmarshals each element with the Stub's class loader, so
                    // element classes must be visible to it; the list reaches the implementation
                    // as an ArrayList whatever List type the caller sent.
                    createNotificationChannels(data.readString(), data.readArrayList(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    createNotificationChannelGroups(data.readString(), data.readArrayList(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    String _result5 = getAvaliableNotificationListeners();
                    reply.writeNoException();
                    reply.writeString(_result5);
                    // sCounterB is even, so i10 = even + 103 is odd and the division by zero is
                    // skipped.
                    int i10 = sCounterB + 103;
                    sCounterA = i10 % 128;
                    if (i10 % 2 == 0) {
                        int i11 = 85 / 0;
                    }
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    List allListeners = getAllListeners();
                    reply.writeNoException();
                    // writeList marshals each element by its runtime type and also accepts a null
                    // list; Proxy.getAllListeners reads it back with readArrayList.
                    reply.writeList(allListeners);
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    int _result6 = getOrgNotificationId(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    String _result7 = getOrgNotificationTag(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result7);
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints are read first, unlike the four-argument calls, because
                    // Proxy.addNotificationWithOrigin writes userId and uid before its three
                    // Strings.
                    addNotificationWithOrigin(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 19 go to Binder.onTransact, which handles Binder's own
                    // codes and otherwise returns false; a false result is what lets a Proxy fall
                    // back to the default implementation.
                    boolean handled = super.onTransact(code, data, reply, flags);
                    int i12 = sCounterB + 89;
                    sCounterA = i12 % 128;
                    return handled;
            }
        }

        /**
         * Client side: each method obtains two pooled Parcels, writes DESCRIPTOR and its
         * arguments, sends them to mRemote under its transaction code with flags 0 (a blocking
         * two-way call), then reads the exception header and any result. When transact returns
         * false and a default is registered, the same call is forwarded to that default instead.
         */
        public static class Proxy implements INotificationManager {
            // Opaque-predicate counters: sCounterA always stays even and sCounterB odd.
            private static int sCounterA = 0;
            private static int sCounterB = 1;
            /**
             * Fallback shared by every Proxy in the process; Stub.setDefaultImpl fills it and
             * Stub.getDefaultImpl reads it.
             */
            public static INotificationManager sDefaultImpl;
            /**
             * Binder handle of the service; every call goes through it and asBinder returns it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote Binder rather than the Proxy; the counter arithmetic
             * around it does not change the value returned.
             */
            @Override // android.os.IInterface
            public IBinder asBinder() {
                int i = sCounterB + 31;
                sCounterA = i % 128;
                IBinder iBinder = this.mRemote;
                int i2 = sCounterA + 87;
                sCounterB = i2 % 128;
                return iBinder;
            }

            /**
             * sCounterB is odd, so i1 = odd + 119 is even and the throw is skipped; the method
             * always returns Stub.DESCRIPTOR.
             */
            public String getInterfaceDescriptor() {
                int i = sCounterB;
                int i1 = i + 119;
                sCounterA = i1 % 128;
                if (i1 % 2 != 0) {
                    throw null;
                }
                int i2 = i + 121;
                sCounterA = i2 % 128;
                return Stub.DESCRIPTOR;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public int dealNotificationId(int userId, String pkg, String id, int notificationId) throws RemoteException {
                int i = sCounterB + 99;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(pkg);
                    _data.writeString(id);
                    _data.writeInt(notificationId);
                    // The default is used only when transact returns false and one is registered;
                    // with no default, execution goes on to read the reply as it would for a
                    // handled call.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        int i2 = sCounterA + 53;
                        sCounterB = i2 % 128;
                        return Stub.getDefaultImpl().dealNotificationId(userId, pkg, id, notificationId);
                    }
                    // readException rethrows an exception the service reported in the reply
                    // header; only when it returns normally is the result read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public String dealNotificationTag(int userId, String pkg, String id, int notificationId) throws RemoteException {
                int i = sCounterB + 65;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(pkg);
                    _data.writeString(id);
                    _data.writeInt(notificationId);
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    _result = Stub.getDefaultImpl().dealNotificationTag(userId, pkg, id, notificationId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Reached only after the fallback, since the reply path returns inside the try;
                // sCounterA + 61 is odd, so sCounterB stays odd.
                int i2 = sCounterA + 61;
                sCounterB = i2 % 128;
                return _result;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public void addNotification(int userId, String pkgName, String id, int notificationId) throws RemoteException {
                int i = sCounterA + 9;
                sCounterB = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(pkgName);
                    _data.writeString(id);
                    _data.writeInt(notificationId);
                    if (!this.mRemote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        int i2 = sCounterA + 43;
                        sCounterB = i2 % 128;
                        Stub.getDefaultImpl().addNotification(userId, pkgName, id, notificationId);
                        // sCounterA is even, so i2 = even + 43 is odd and the fallback returns
                        // normally.
                        if (i2 % 2 == 0) {
                            throw null;
                        }
                        int i3 = sCounterB + 57;
                        sCounterA = i3 % 128;
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public void cancelAllNotifications(String pkgName, int userId) throws RemoteException {
                int i = sCounterB + 51;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeInt(userId);
                    boolean handled;
                    // sCounterB is odd, so i = odd + 51 is even and the else branch always runs,
                    // sending code 4 with flags 0; the other branch is never taken.
                    if (i % 2 != 0) {
                        handled = this.mRemote.transact(3, _data, _reply, 1);
                    } else {
                        handled = this.mRemote.transact(4, _data, _reply, 0);
                    }
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelAllNotifications(pkgName, userId);
                        int i2 = sCounterA + 57;
                        sCounterB = i2 % 128;
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public void setNotificationsEnabledForPackage(String pkg, int uid, boolean enable) throws RemoteException {
                int i = sCounterB + 75;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(uid);
                    _data.writeInt(enable ? 1 : 0);
                    if (!this.mRemote.transact(5, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        int i2 = sCounterB + 45;
                        sCounterA = i2 % 128;
                        Stub.getDefaultImpl().setNotificationsEnabledForPackage(pkg, uid, enable);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public boolean areNotificationsEnabledForPackage(String pkg, int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(uid);
                    if (!this.mRemote.transact(6, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        int i = sCounterA + 9;
                        sCounterB = i % 128;
                        return Stub.getDefaultImpl().areNotificationsEnabledForPackage(pkg, uid);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        // Both counter writes store odd sCounterB plus an odd number, keeping
                        // sCounterA even; neither affects _result.
                        int i2 = sCounterB;
                        int i3 = i2 + 15;
                        sCounterA = i3 % 128;
                        _result = true;
                        int i4 = i2 + 51;
                        sCounterA = i4 % 128;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public boolean isNotificationListenerAccessGranted(ComponentName listener) throws RemoteException {
                int i = sCounterA + 29;
                sCounterB = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is encoded as a single 0, so the Stub passes null to the
                    // implementation; otherwise 1 is followed by the ComponentName's own parcel
                    // form.
                    if (listener == null) {
                        _data.writeInt(0);
                    } else {
                        int i2 = sCounterA + 109;
                        sCounterB = i2 % 128;
                        _data.writeInt(1);
                        listener.writeToParcel(_data, 0);
                    }
                    if (!this.mRemote.transact(7, _data, _reply, 0)) {
                        int i3 = sCounterA + 43;
                        sCounterB = i3 % 128;
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().isNotificationListenerAccessGranted(listener);
                        }
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        int i4 = sCounterB + 113;
                        sCounterA = i4 % 128;
                        // sCounterB is odd, so i4 = odd + 113 is even and _result is not cleared.
                        // Example: a reply of 1 returns true and a reply of 0 returns false.
                        if (i4 % 2 != 0) {
                            _result = false;
                        }
                    } else {
                        _result = false;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public boolean deleteNotificationChannel(String pkg, String channelId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(channelId);
                    if (!this.mRemote.transact(8, _data, _reply, 0)) {
                        int i = sCounterB + 55;
                        sCounterA = i % 128;
                        // sCounterB is odd, so i = odd + 55 is even and this branch is skipped;
                        // the default check below alone decides the fallback.
                        if (i % 2 != 0) {
                            Stub.getDefaultImpl();
                            int i2 = 90 / 0;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().deleteNotificationChannel(pkg, channelId);
                        }
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        int i3 = sCounterA + 35;
                        sCounterB = i3 % 128;
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // sCounterA is even, so i4 = even + 105 is odd, the final throw is skipped and
                // _result is returned.
                int i4 = sCounterA + 105;
                sCounterB = i4 % 128;
                if (i4 % 2 == 0) {
                    throw null;
                }
                return _result;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public boolean deleteNotificationChannelGroup(String pkg, String groupId) throws RemoteException {
                int i = sCounterB + 117;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(groupId);
                    boolean handled;
                    // sCounterB is odd, so i = odd + 117 is even and the call always goes out as
                    // code 9 with flags 0.
                    if (i % 2 != 0) {
                        handled = this.mRemote.transact(65, _data, _reply, 1);
                    } else {
                        handled = this.mRemote.transact(9, _data, _reply, 0);
                    }
                    if (!handled && Stub.getDefaultImpl() != null) {
                        int i2 = sCounterA + 47;
                        sCounterB = i2 % 128;
                        boolean deleteNotificationChannelGroup = Stub.getDefaultImpl().deleteNotificationChannelGroup(pkg, groupId);
                        // sCounterA is even, so i2 = even + 47 is odd and the fallback result is
                        // returned without throwing.
                        if (i2 % 2 == 0) {
                            throw null;
                        }
                        return deleteNotificationChannelGroup;
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        int i3 = sCounterA + 55;
                        sCounterB = i3 % 128;
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public void createNotificationChannelGroups(String pkg, List groups) throws RemoteException {
                int i = sCounterA + 51;
                sCounterB = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeList(groups);
                    if (!this.mRemote.transact(14, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().createNotificationChannelGroups(pkg, groups);
                        int i2 = sCounterA + 1;
                        sCounterB = i2 % 128;
                        // sCounterA is even, so i2 = even + 1 is odd and the fallback path returns
                        // without the division.
                        if (i2 % 2 == 0) {
                            int i3 = 89 / 0;
                        }
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public void createNotificationChannels(String pkg, List channels) throws RemoteException {
                int i = sCounterB + 121;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeList(channels);
                    if (!this.mRemote.transact(13, _data, _reply, 0)) {
                        int i2 = sCounterB + 9;
                        sCounterA = i2 % 128;
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().createNotificationChannels(pkg, channels);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i3 = sCounterA + 83;
                sCounterB = i3 % 128;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public void onListenerConnected(NotificationRankingUpdate update) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (update == null) {
                        _data.writeInt(0);
                    } else {
                        int i = sCounterB + 9;
                        sCounterA = i % 128;
                        _data.writeInt(1);
                        update.writeToParcel(_data, 0);
                    }
                    if (!this.mRemote.transact(12, _data, _reply, 0)) {
                        int i2 = sCounterA + 119;
                        sCounterB = i2 % 128;
                        if (Stub.getDefaultImpl() != null) {
                            int i3 = sCounterA + 19;
                            sCounterB = i3 % 128;
                            Stub.getDefaultImpl().onListenerConnected(update);
                            // sCounterA is even, so i3 = even + 19 is odd and the fallback returns
                            // without the division.
                            if (i3 % 2 == 0) {
                                int i4 = 88 / 0;
                            }
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i5 = sCounterA + 33;
                sCounterB = i5 % 128;
                // sCounterA is even, so i5 = even + 33 is odd and the method returns normally.
                if (i5 % 2 == 0) {
                    throw null;
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public ParcelableList getNotificationChannelsForPackage(String pkg, boolean includeDeleted) throws RemoteException {
                int i = sCounterA + 23;
                sCounterB = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(includeDeleted ? 1 : 0);
                    if (!this.mRemote.transact(11, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        int i2 = sCounterA + 75;
                        sCounterB = i2 % 128;
                        return Stub.getDefaultImpl().getNotificationChannelsForPackage(pkg, includeDeleted);
                    }
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        return null;
                    }
                    ParcelableList _result = ParcelableList.CREATOR.createFromParcel(_reply);
                    int i3 = sCounterB + 117;
                    sCounterA = i3 % 128;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public ParcelableList getNotificationChannelGroupsForPackage(String pkg, boolean includeBlocked) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(includeBlocked ? 1 : 0);
                    if (!this.mRemote.transact(10, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        int i = sCounterA + 93;
                        sCounterB = i % 128;
                        ParcelableList parceledList = Stub.getDefaultImpl().getNotificationChannelGroupsForPackage(pkg, includeBlocked);
                        // sCounterA is even, so i = even + 93 is odd and the fallback list is
                        // returned without throwing.
                        if (i % 2 == 0) {
                            throw null;
                        }
                        int i2 = sCounterA + 91;
                        sCounterB = i2 % 128;
                        return parceledList;
                    }
                    _reply.readException();
                    return _reply.readInt() != 0 ? ParcelableList.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public String getAvaliableNotificationListeners() throws RemoteException {
                int i = sCounterA + 123;
                sCounterB = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(15, _data, _reply, 0)) {
                        int i2 = sCounterB + 67;
                        sCounterA = i2 % 128;
                        // sCounterB is odd, so i2 = odd + 67 is even and the throw is skipped.
                        if (i2 % 2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getAvaliableNotificationListeners();
                        }
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i3 = sCounterA + 113;
                sCounterB = i3 % 128;
                // sCounterA is even, so i3 = even + 113 is odd and the result is returned.
                if (i3 % 2 == 0) {
                    throw null;
                }
                return _result;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public List getAllListeners() throws RemoteException {
                int i = sCounterB + 61;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean handled;
                    // sCounterB is odd, so i = odd + 61 is even and the call always goes out as
                    // code 16 with flags 0.
                    if (i % 2 == 0) {
                        handled = this.mRemote.transact(16, _data, _reply, 0);
                    } else {
                        handled = this.mRemote.transact(78, _data, _reply, 1);
                    }
                    if (!handled) {
                        int i2 = sCounterB + 81;
                        sCounterA = i2 % 128;
                        if (Stub.getDefaultImpl() != null) {
                            int i3 = sCounterB + 85;
                            sCounterA = i3 % 128;
                            List allListeners = Stub.getDefaultImpl().getAllListeners();
                            if (i3 % 2 != 0) {
                                int i4 = 44 / 0;
                            }
                            return allListeners;
                        }
                    }
                    _reply.readException();
                    // readArrayList uses the Proxy's class loader for the elements, so their
                    // classes must be visible to it; a null list written by the service comes back
                    // as null.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public int getOrgNotificationId(int userId, String packageName, String clsName, int wayCode) throws RemoteException {
                int i = sCounterA + 111;
                sCounterB = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeString(clsName);
                    _data.writeInt(wayCode);
                    if (!this.mRemote.transact(17, _data, _reply, 0)) {
                        int i2 = sCounterB + 29;
                        sCounterA = i2 % 128;
                        // sCounterB is odd, so i2 = odd + 29 is even and the throw is skipped.
                        if (i2 % 2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            int i3 = sCounterA + 97;
                            sCounterB = i3 % 128;
                            int orgNotificationId = Stub.getDefaultImpl().getOrgNotificationId(userId, packageName, clsName, wayCode);
                            if (i3 % 2 == 0) {
                                throw null;
                            }
                            return orgNotificationId;
                        }
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public String getOrgNotificationTag(int userId, String packageName, String clsName, int wayCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeString(clsName);
                    _data.writeInt(wayCode);
                    if (!this.mRemote.transact(18, _data, _reply, 0)) {
                        int i = sCounterB + 63;
                        sCounterA = i % 128;
                        if (Stub.getDefaultImpl() != null) {
                            int i2 = sCounterA + 87;
                            sCounterB = i2 % 128;
                            String orgNotificationTag = Stub.getDefaultImpl().getOrgNotificationTag(userId, packageName, clsName, wayCode);
                            if (i2 % 2 == 0) {
                                throw null;
                            }
                            return orgNotificationTag;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i3 = sCounterB + 51;
                sCounterA = i3 % 128;
                // sCounterB is odd, so i3 = odd + 51 is even and the result is returned.
                if (i3 % 2 != 0) {
                    throw null;
                }
                return _result;
            }

            @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
            public void addNotificationWithOrigin(int userId, int uid, String tagName, String packageName, String clsName, int wayCode) throws RemoteException {
                int i = sCounterB + 63;
                sCounterA = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeInt(uid);
                    _data.writeString(tagName);
                    _data.writeString(packageName);
                    _data.writeString(clsName);
                    _data.writeInt(wayCode);
                    if (!this.mRemote.transact(19, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addNotificationWithOrigin(userId, uid, tagName, packageName, clsName, wayCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i2 = sCounterB + 47;
                sCounterA = i2 % 128;
                // sCounterB is odd, so i2 = odd + 47 is even and the division by zero is skipped.
                if (i2 % 2 != 0) {
                    int i3 = 18 / 0;
                }
            }
        }
    }

    /**
     * Returns 0, false or null from every method, and its void methods do nothing beyond the
     * counter update. asBinder returns null, so an instance has no Binder and cannot be sent to
     * another process. It is a candidate argument for Stub.setDefaultImpl.
     */
    class Default implements INotificationManager {
        // Opaque-predicate counters: sCounterA always stays even and sCounterB odd.
        private static int sCounterA = 0;
        private static int sCounterB = 1;

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public int dealNotificationId(int userId, String packageName, String clsName, int id) throws RemoteException {
            // sCounterB is odd, so i1 = odd + 25 is even and result is always 0. Example:
            // sCounterB 1 gives i1 26, so the method returns 0.
            int i = sCounterB;
            int i1 = i + 25;
            sCounterA = i1 % 128;
            int result = i1 % 2 != 0 ? 1 : 0;
            int i2 = i + 69;
            sCounterA = i2 % 128;
            return result;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public String dealNotificationTag(int userId, String packageName, String clsName, int id) throws RemoteException {
            // sCounterB is odd, so i = odd + 49 is even, the throw is skipped and null is
            // returned.
            int i = sCounterB + 49;
            sCounterA = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public void addNotification(int uid, String packageName, String pkgName, int id) throws RemoteException {
            int i = sCounterA + 55;
            sCounterB = i % 128;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public void cancelAllNotifications(String packageName, int userId) throws RemoteException {
            int i = sCounterB + 19;
            sCounterA = i % 128;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public void setNotificationsEnabledForPackage(String packageName, int uid, boolean enabled) throws RemoteException {
            int i = sCounterA + 43;
            sCounterB = i % 128;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public boolean areNotificationsEnabledForPackage(String packageName, int uid) throws RemoteException {
            // sCounterA is even, so i = even + 61 is odd and the method always returns false.
            int i = sCounterA + 61;
            sCounterB = i % 128;
            return i % 2 == 0;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public boolean isNotificationListenerAccessGranted(ComponentName listener) throws RemoteException {
            int i = sCounterB + 79;
            sCounterA = i % 128;
            return false;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public boolean deleteNotificationChannel(String pkg, String channelId) throws RemoteException {
            int i = sCounterA + 61;
            sCounterB = i % 128;
            return false;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public boolean deleteNotificationChannelGroup(String pkg, String groupId) throws RemoteException {
            int i = sCounterB + 121;
            sCounterA = i % 128;
            int i1 = sCounterA + 83;
            sCounterB = i1 % 128;
            return false;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public ParcelableList getNotificationChannelGroupsForPackage(String pkg, boolean includeDeleted) throws RemoteException {
            int i = sCounterA + 67;
            sCounterB = i % 128;
            // sCounterA is even, so i = even + 67 is odd and null is returned.
            if (i % 2 == 0) {
                throw null;
            }
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public void createNotificationChannelGroups(String pkg, List groups) throws RemoteException {
            int i = sCounterA + 47;
            sCounterB = i % 128;
            // sCounterA is even, so i = even + 47 is odd and the method returns without throwing.
            if (i % 2 == 0) {
                throw null;
            }
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public void addNotificationWithOrigin(int userId, int uid, String tagName, String packageName, String clsName, int id) throws RemoteException {
            int i = sCounterB + 29;
            sCounterA = i % 128;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public void createNotificationChannels(String pkg, List channels) throws RemoteException {
            int i = sCounterA + 105;
            sCounterB = i % 128;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public ParcelableList getNotificationChannelsForPackage(String pkg, boolean includeDeleted) throws RemoteException {
            // sCounterB is odd, so i = odd + 33 is even and the first throw is skipped; i1 + 47 is
            // then odd, so the second is skipped as well and null is returned.
            int i = sCounterB + 33;
            int i1 = i % 128;
            sCounterA = i1;
            if (i % 2 != 0) {
                throw null;
            }
            i1 += 47;
            sCounterB = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public void onListenerConnected(NotificationRankingUpdate update) throws RemoteException {
            int i = sCounterA + 99;
            sCounterB = i % 128;
            // sCounterA is even, so i = even + 99 is odd and the call does nothing.
            if (i % 2 == 0) {
                throw null;
            }
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public List getAllListeners() throws RemoteException {
            int i = sCounterB + 103;
            sCounterA = i % 128;
            int i1 = sCounterA + 37;
            sCounterB = i1 % 128;
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public String getAvaliableNotificationListeners() throws RemoteException {
            int i = sCounterB + 1;
            sCounterA = i % 128;
            // sCounterA has just received odd sCounterB + 1, an even value, so i1 = even + 17 is
            // odd and null is returned.
            int i1 = sCounterA + 17;
            sCounterB = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 17 / 0;
            }
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public int getOrgNotificationId(int userId, String packageName, String clsName, int id) throws RemoteException {
            int i = sCounterA + 107;
            sCounterB = i % 128;
            // sCounterB has just received even sCounterA + 107, an odd value, so i1 = odd + 121 is
            // even and 0 is returned.
            int i1 = sCounterB + 121;
            sCounterA = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            return 0;
        }

        @Override // com.calvitia.sdk.server.virtualservice.notification.INotificationManager
        public String getOrgNotificationTag(int userId, String packageName, String clsName, int id) throws RemoteException {
            int i = sCounterA + 91;
            sCounterB = i % 128;
            // sCounterA is even, so i = even + 91 is odd and null is returned.
            if (i % 2 == 0) {
                int i1 = 90 / 0;
            }
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // Returns null because Default is not backed by a Binder; i = odd + 23 is even, so the
            // throw is skipped.
            int i = sCounterB + 23;
            sCounterA = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return null;
        }
    }
}
