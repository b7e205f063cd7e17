/*
 * Defines a Binder IPC contract for a per-user job scheduler service: scheduling or enqueuing a
 * JobInfo, cancelling one or all jobs, and reading back pending jobs. On the calling side, Proxy
 * writes each call's arguments into a Parcel and hands it to the remote IBinder with a transaction
 * code. On the serving side, Stub.onTransact reads the same fields in the same order and
 * dispatches to the abstract methods a subclass implements. Stub.asInterface picks between the
 * local object and a new Proxy, and a single static default implementation stands in when the
 * remote side does not handle a code. Default, Stub and Proxy each keep their own pair of static
 * counters, rewritten modulo 128 as methods run.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.pm.ParceledListSlice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method takes the user id as its first argument, and Proxy sends it first on the wire so
 * Stub can read it back first.
 */
public interface IJobScheduler extends IInterface {
    void cancel(int userId, int jobId) throws RemoteException;

    void cancelAll(int userId) throws RemoteException;

    int enqueue(int userId, JobInfo job, JobWorkItem work) throws RemoteException;

    ParceledListSlice getAllPendingJobs(int userId) throws RemoteException;

    JobInfo getPendingJob(int userId, int jobId) throws RemoteException;

    int schedule(int userId, JobInfo job) throws RemoteException;

    /**
     * Default implements the contract without any Binder traffic. Its methods only update its own
     * two counters and then return, return null, or throw; none of them reads the arguments.
     */
    public static class Default implements IJobScheduler {
        /**
         * sLast and sNext belong to Default alone. Stub and Proxy keep separate counters with
         * their own names and values.
         */
        private static int sLast = 0;
        private static int sNext = 1;

        public int schedule(int userId, JobInfo job) throws RemoteException {
            // With sLast at its initial 0, first is 109 and sNext becomes 109. Because 109 is odd,
            // the method returns 0.
            int first = sLast + 109;
            sNext = first % 128;
            return first % 2 == 0 ? 1 : 0;
        }

        public int enqueue(int userId, JobInfo job, JobWorkItem work) throws RemoteException {
            int first = sLast + 55;
            sNext = first % 128;
            int i = first % 2;
            int first2 = sLast + 113;
            sNext = first2 % 128;
            if (first2 % 2 != 0) {
                return 0;
            }
            try {
                int i2 = 99 / 0;
                return 0;
            } catch (Throwable e) {
                throw e;
            }
        }

        public void cancel(int userId, int jobId) throws RemoteException {
            int first = sNext + 75;
            sLast = first % 128;
            int i = first % 2;
        }

        public void cancelAll(int userId) throws RemoteException {
            int first = sLast + 51;
            sNext = first % 128;
            if (first % 2 == 0) {
                try {
                    int i = 41 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        public ParceledListSlice getAllPendingJobs(int userId) throws RemoteException {
            int first = sNext + 73;
            sLast = first % 128;
            if (!(first % 2 != 0)) {
                return null;
            }
            throw null;
        }

        public JobInfo getPendingJob(int userId, int jobId) throws RemoteException {
            int last = sLast;
            int first = last + 73;
            sNext = first % 128;
            if (first % 2 == 0) {
                try {
                    int i = 41 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int first2 = last + 15;
            sNext = first2 % 128;
            if (first2 % 2 != 0) {
                return null;
            }
            try {
                int i2 = 80 / 0;
                return null;
            } catch (Throwable e2) {
                throw e2;
            }
        }

        public IBinder asBinder() {
            int first = sNext + 25;
            sLast = first % 128;
            if (!(first % 2 != 0)) {
                return null;
            }
            try {
                int i = 49 / 0;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static abstract class Stub extends Binder implements IJobScheduler {
        /**
         * This token is written by Proxy through writeInterfaceToken and checked by Stub through
         * enforceInterface, so both sides must use the identical string or the transaction is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.job.IJobScheduler";
        /**
         * The transaction codes are the only thing that ties a Proxy method to its onTransact
         * case. The values 1 to 6 start at IBinder.FIRST_CALL_TRANSACTION, and renumbering one
         * side without the other would send calls to the wrong method.
         */
        public static final int TRANSACTION_cancel = 3;
        public static final int TRANSACTION_cancelAll = 4;
        public static final int TRANSACTION_enqueue = 2;
        public static final int TRANSACTION_getAllPendingJobs = 5;
        public static final int TRANSACTION_getPendingJob = 6;
        public static final int TRANSACTION_schedule = 1;
        /**
         * These static counters are shared by every Stub instance and by the static asInterface,
         * setDefaultImpl and getDefaultImpl. Writes to them are unsynchronized across binder
         * threads.
         */
        private static int sLast = 0;
        private static int sNext = 1;

        /**
         * attachInterface registers this object under DESCRIPTOR. A later queryLocalInterface on
         * this same binder then returns the object itself, so callers in the same process skip
         * parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into an IJobScheduler. On the null-binder path the result is null. A
         * binder in the same process yields the registered local object, and any other binder is
         * wrapped in a new Proxy.
         */
        public static IJobScheduler asInterface(IBinder obj) {
            int i = sNext;
            // (i ^ 15) + ((i & 15) << 1) equals i + 15. With the initial sNext of 1 this is 14 + 2
            // = 16, so sLast becomes 16.
            int first = (i ^ 15) + ((i & 15) << 1);
            int last = first % 128;
            sLast = last;
            boolean isNull;
            if (first % 2 != 0) {
                try {
                    int i2 = 3 / 0;
                    isNull = obj == null;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                isNull = obj == null;
            }
            if (isNull) {
                // (a & b) + (a | b) equals a + b. With last = 16 this is 0 + 121 = 121, which is
                // stored into sNext.
                int first2 = (last & 105) + (last | 105);
                int next = first2 % 128;
                sNext = next;
                int i3 = first2 % 2;
                int first3 = (next & 35) + (next | 35);
                sLast = first3 % 128;
                int i4 = first3 % 2;
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface only when obj
            // lives in this process. The instanceof check also rejects a local object registered
            // under this descriptor that does not implement IJobScheduler.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IJobScheduler)) {
                // A new Proxy is created on each call for a remote binder; proxies are not cached
                // here.
                return new Proxy(obj);
            }
            int i5 = sNext;
            int first4 = (i5 & 29) + (i5 | 29);
            sLast = first4 % 128;
            int i6 = first4 % 2;
            IJobScheduler instance = (IJobScheduler) iin;
            // ((a | b) << 1) - (a ^ b) is another form of a + b, so first5 is i5 + 123.
            int first5 = ((i5 | 123) << 1) - (i5 ^ 123);
            sLast = first5 % 128;
            if (first5 % 2 != 0) {
                try {
                    int i7 = 84 / 0;
                    return instance;
                } catch (Throwable e2) {
                    throw e2;
                }
            }
            return instance;
        }

        public IBinder asBinder() {
            int i = sNext;
            int first = (i & 3) + (i | 3);
            sLast = first % 128;
            if (first % 2 == 0) {
                return this;
            }
            throw null;
        }

        /**
         * Every case must read the fields in exactly the order the matching Proxy method wrote
         * them: the interface token, the user id, then each optional object behind its own
         * presence int.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION: answer with the descriptor
            if (!(code == IBinder.INTERFACE_TRANSACTION)) {
                switch (code) {
                    case TRANSACTION_schedule: {
                        // enforceInterface consumes the token written by writeInterfaceToken and
                        // throws if it is not DESCRIPTOR. That keeps a parcel meant for another
                        // interface from being read as a schedule call.
                        data.enforceInterface(DESCRIPTOR);
                        int userId = data.readInt();
                        JobInfo job = null;
                        // A presence int of 0 means the caller passed null, and no JobInfo bytes
                        // follow. Any other value means a JobInfo follows and is rebuilt through
                        // its CREATOR.
                        if (data.readInt() != 0) {
                            job = JobInfo.CREATOR.createFromParcel(data);
                        } else {
                            int first = sLast + 29;
                            sNext = first % 128;
                            int i = first % 2;
                        }
                        // writeNoException goes first because the caller runs readException before
                        // readInt. Swapping these two writes would make the caller read the result
                        // as an exception header.
                        int _result = schedule(userId, job);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_enqueue: {
                        data.enforceInterface(DESCRIPTOR);
                        int userId = data.readInt();
                        JobInfo job;
                        // enqueue carries two independent optional objects, so the JobInfo flag
                        // and body must be fully consumed before the JobWorkItem flag is read.
                        if (data.readInt() != 0) {
                            int first = sNext;
                            int first2 = ((first | 91) << 1) - (first ^ 91);
                            sLast = first2 % 128;
                            job = JobInfo.CREATOR.createFromParcel(data);
                            if (first2 % 2 != 0) {
                                try {
                                    int i = 22 / 0;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        } else {
                            job = null;
                        }
                        JobWorkItem work = null;
                        // Here too a 0 flag leaves work as null and skips the CREATOR entirely.
                        if (data.readInt() != 0) {
                            work = JobWorkItem.CREATOR.createFromParcel(data);
                        } else {
                            int first3 = sLast;
                            int first4 = (first3 & 29) + (first3 | 29);
                            sNext = first4 % 128;
                            int i2 = first4 % 2;
                        }
                        int _result2 = enqueue(userId, job, work);
                        reply.writeNoException();
                        reply.writeInt(_result2);
                        return true;
                    }
                    case TRANSACTION_cancel:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments from left to right, so the first readInt is the
                        // user id and the second the job id, matching the order Proxy.cancel
                        // writes them.
                        cancel(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelAll: {
                        data.enforceInterface(DESCRIPTOR);
                        cancelAll(data.readInt());
                        reply.writeNoException();
                        int first = sLast + 87;
                        sNext = first % 128;
                        if (first % 2 != 0) {
                            return true;
                        }
                        throw null;
                    }
                    case TRANSACTION_getAllPendingJobs: {
                        data.enforceInterface(DESCRIPTOR);
                        // The reply for a list is the exception header, a presence int, and then
                        // the ParceledListSlice body only when the result is not null.
                        ParceledListSlice _result3 = getAllPendingJobs(data.readInt());
                        reply.writeNoException();
                        // Both branches write the same presence marker of 1. They differ only in
                        // the flags passed to writeToParcel, where 1 is
                        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE and 0 passes no flags.
                        if (_result3 != null) {
                            int first = sNext;
                            int first2 = (first & 47) + (first | 47);
                            sLast = first2 % 128;
                            if (first2 % 2 == 0) {
                                reply.writeInt(1);
                                _result3.writeToParcel(reply, 1);
                            } else {
                                reply.writeInt(1);
                                _result3.writeToParcel(reply, 0);
                            }
                        } else {
                            // A null list is sent as the single int 0, which
                            // Proxy.getAllPendingJobs turns back into null.
                            reply.writeInt(0);
                            int first3 = sNext;
                            int first4 = ((first3 | 101) << 1) - (first3 ^ 101);
                            sLast = first4 % 128;
                            int i = first4 % 2;
                        }
                        return true;
                    }
                    case TRANSACTION_getPendingJob: {
                        data.enforceInterface(DESCRIPTOR);
                        JobInfo _result4 = getPendingJob(data.readInt(), data.readInt());
                        reply.writeNoException();
                        // A null JobInfo is sent as 0 with no body. Otherwise a 1 is written and
                        // the JobInfo follows, marked as a return value.
                        if (!(_result4 != null)) {
                            reply.writeInt(0);
                        } else {
                            int first = sNext;
                            int first2 = ((first | 21) << 1) - (21 ^ first);
                            sLast = first2 % 128;
                            int i = first2 % 2;
                            reply.writeInt(1);
                            _result4.writeToParcel(reply, 1);
                            int first3 = sNext + 5;
                            sLast = first3 % 128;
                            int i2 = first3 % 2;
                        }
                        int first4 = sLast;
                        int first5 = (first4 & 105) + (first4 | 105);
                        sNext = first5 % 128;
                        int i4 = first5 % 2;
                        return true;
                    }
                    default: {
                        // Binder.onTransact handles the framework's standard codes and returns
                        // false for codes it does not know. That false result reaches the caller's
                        // transact, which is what makes Proxy try the default implementation.
                        boolean onTransact = super.onTransact(code, data, reply, flags);
                        int first6 = sLast + 51;
                        sNext = first6 % 128;
                        if (first6 % 2 == 0) {
                            try {
                                int i5 = 94 / 0;
                                return onTransact;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        return onTransact;
                    }
                }
            } else {
                // The reply to INTERFACE_TRANSACTION is the bare descriptor, with no exception
                // header in front of it.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Proxy is the client-side half. Each method obtains two Parcels, writes the token and
         * arguments, calls mRemote.transact synchronously with flags 0, decodes the reply, and
         * recycles both Parcels on both the success and the exception path.
         */
        public static class Proxy implements IJobScheduler {
            private static int sCounter = 0;
            private static int sIndex = 1;
            /**
             * sDefaultImpl is one static slot shared by every Proxy in the process. It is written
             * through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IJobScheduler sDefaultImpl;
            /**
             * mRemote is the binder that every transaction from this proxy is sent to. It is set
             * once, in the constructor.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                int first = sIndex + 107;
                sCounter = first % 128;
                if (!(first % 2 != 0)) {
                    return this.mRemote;
                }
                throw null;
            }

            /**
             * The descriptor returned here is the same token written at the head of every request.
             */
            public String getInterfaceDescriptor() {
                int first = sCounter + 7;
                int index = first % 128;
                sIndex = index;
                int i = first % 2;
                int first2 = index + 41;
                sCounter = first2 % 128;
                int i2 = first2 % 2;
                return Stub.DESCRIPTOR;
            }

            public int schedule(int userId, JobInfo job) throws RemoteException {
                int first = sCounter + 55;
                sIndex = first % 128;
                if (!(first % 2 == 0)) {
                    // Both Parcels come from the framework pool. Each must be recycled exactly
                    // once and not touched afterwards, which is why every exit path below ends in
                    // recycle.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    int _result;
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeInt(userId);
                        // Matches Stub's read side, where 0 stands for a null job and 1 is
                        // followed by the JobInfo written with no flags.
                        if (!(job != null)) {
                            _data.writeInt(0);
                        } else {
                            int first2 = sIndex + 39;
                            sCounter = first2 % 128;
                            if (first2 % 2 == 0) {
                                _data.writeInt(1);
                            } else {
                                _data.writeInt(1);
                            }
                            job.writeToParcel(_data, 0);
                        }
                        // Fall back to the default implementation when the remote side did not handle the call
                        if (!this.mRemote.transact(Stub.TRANSACTION_schedule, _data, _reply, 0)
                                && Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().schedule(userId, job);
                        } else {
                            // readException rethrows any exception the server recorded in place of
                            // writeNoException. Only after it returns normally is the following
                            // int a real result.
                            _reply.readException();
                            _result = _reply.readInt();
                        }
                    } catch (Throwable th) {
                        // Recycling here, before rethrowing, returns the Parcels to the pool even
                        // when transact or reply decoding fails.
                        _reply.recycle();
                        _data.recycle();
                        throw th;
                    }
                    _reply.recycle();
                    _data.recycle();
                    return _result;
                } else {
                    Parcel _data2 = Parcel.obtain();
                    Parcel _reply2 = Parcel.obtain();
                    try {
                        _data2.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data2.writeInt(userId);
                        throw null;
                    } catch (Throwable th2) {
                        _reply2.recycle();
                        _data2.recycle();
                        throw th2;
                    }
                }
            }

            /**
             * The request layout is token, user id, job flag and optional JobInfo, then work flag
             * and optional JobWorkItem. This is the order the TRANSACTION_enqueue case reads back.
             */
            public int enqueue(int userId, JobInfo job, JobWorkItem work) throws RemoteException {
                int first = sIndex + 97;
                sCounter = first % 128;
                int i = first % 2;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    if (job != null) {
                        _data.writeInt(1);
                        job.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                        int first2 = sIndex + 29;
                        sCounter = first2 % 128;
                        int i2 = first2 % 2;
                    }
                    if (!(work != null)) {
                        _data.writeInt(0);
                    } else {
                        _data.writeInt(1);
                        work.writeToParcel(_data, 0);
                        int first3 = sIndex + 57;
                        sCounter = first3 % 128;
                        int i3 = first3 % 2;
                    }
                    // transact returning false means the server did not handle
                    // TRANSACTION_enqueue. Only then, and only if a default has been registered,
                    // is the call answered locally instead of from the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_enqueue, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().enqueue(userId, job, work);
                    } else {
                        _reply.readException();
                        _result = _reply.readInt();
                    }
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                _reply.recycle();
                _data.recycle();
                return _result;
            }

            /**
             * cancel writes both ids and expects nothing back except the exception header, so the
             * reply is only checked through readException.
             */
            public void cancel(int userId, int jobId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean useDefault = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeInt(jobId);
                    // useDefault stays false when transact succeeds. That sends control to
                    // readException even if a default implementation is registered.
                    if (!this.mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0)) {
                        int first = sCounter + 61;
                        sIndex = first % 128;
                        int i = first % 2;
                        useDefault = Stub.getDefaultImpl() != null;
                    }
                    if (useDefault) {
                        int first2 = sCounter + 89;
                        sIndex = first2 % 128;
                        int i2 = first2 % 2;
                        Stub.getDefaultImpl().cancel(userId, jobId);
                    } else {
                        // When the server handled the call, readException is the only reply read,
                        // because TRANSACTION_cancel writes nothing after writeNoException.
                        _reply.readException();
                    }
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                _reply.recycle();
                _data.recycle();
                if (useDefault) {
                    int first3 = sCounter + 69;
                    sIndex = first3 % 128;
                    if (first3 % 2 == 0) {
                        throw null;
                    }
                }
            }

            /**
             * cancelAll sends only the user id. Like cancel, it expects an empty reply apart from
             * the exception header.
             */
            public void cancelAll(int userId) throws RemoteException {
                int first = sCounter + 25;
                sIndex = first % 128;
                int i = first % 2;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean useDefault;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    // The && short-circuits, so getDefaultImpl is consulted only after transact
                    // has returned false.
                    useDefault = !this.mRemote.transact(Stub.TRANSACTION_cancelAll, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null;
                    if (useDefault) {
                        int first2 = sCounter + 71;
                        sIndex = first2 % 128;
                        int i2 = first2 % 2;
                        Stub.getDefaultImpl().cancelAll(userId);
                    } else {
                        _reply.readException();
                    }
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                _reply.recycle();
                _data.recycle();
                if (useDefault) {
                    int first3 = sCounter + 59;
                    sIndex = first3 % 128;
                    if (first3 % 2 == 0) {
                        throw null;
                    }
                } else {
                    int first4 = sCounter + 11;
                    sIndex = first4 % 128;
                    if (first4 % 2 == 0) {
                        throw null;
                    }
                }
            }

            /**
             * The reply is decoded in the reverse of the server's write order: the exception
             * header, a presence int, then a ParceledListSlice only when that int is not 0.
             */
            public ParceledListSlice getAllPendingJobs(int userId) throws RemoteException {
                ParceledListSlice _result;
                int first = sCounter + 13;
                sIndex = first % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    boolean handled;
                    if (!(first % 2 != 0)) {
                        handled = this.mRemote.transact(Stub.TRANSACTION_getAllPendingJobs, _data, _reply, 0);
                    } else {
                        handled = this.mRemote.transact(Stub.TRANSACTION_getAllPendingJobs, _data, _reply, 0);
                    }
                    if (!handled && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getAllPendingJobs(userId);
                    } else {
                        _reply.readException();
                        int next;
                        // A 0 here matches the server writing 0 for a null list, so _result
                        // becomes null without reading further.
                        if (_reply.readInt() != 0) {
                            int first2 = sIndex + 55;
                            sCounter = first2 % 128;
                            int i = first2 % 2;
                            _result = ParceledListSlice.CREATOR.createFromParcel(_reply);
                            next = sCounter + 87;
                        } else {
                            _result = null;
                            next = sCounter + 37;
                        }
                        sIndex = next % 128;
                        int i2 = next % 2;
                    }
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                _reply.recycle();
                _data.recycle();
                return _result;
            }

            /**
             * _result starts as null, so a null result can come from a 0 presence int, from the
             * default implementation, or from the initial value.
             */
            public JobInfo getPendingJob(int userId, int jobId) throws RemoteException {
                JobInfo _result = null;
                boolean fail = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeInt(jobId);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(Stub.TRANSACTION_getPendingJob, _data, _reply, 0)) {
                        int first = sIndex + 1;
                        sCounter = first % 128;
                        int i = first % 2;
                        useDefault = Stub.getDefaultImpl() != null;
                    }
                    if (useDefault) {
                        int first2 = sCounter + 17;
                        sIndex = first2 % 128;
                        if (first2 % 2 != 0) {
                            _result = Stub.getDefaultImpl().getPendingJob(userId, jobId);
                        } else {
                            Stub.getDefaultImpl().getPendingJob(userId, jobId);
                            fail = true;
                        }
                    } else {
                        _reply.readException();
                        // A non-zero flag is followed by a JobInfo, which is rebuilt with
                        // JobInfo.CREATOR; a 0 flag means the server had no such job.
                        _result = _reply.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(_reply) : null;
                    }
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                _reply.recycle();
                _data.recycle();
                // This check comes after both recycle calls, so the Parcels are back in the pool
                // before the method exits on this path.
                if (fail) {
                    throw null;
                }
                return _result;
            }
        }

        /**
         * Registers the process-wide fallback that every Proxy consults when a transaction is not
         * handled. A second registration throws IllegalStateException on the checked path.
         */
        public static boolean setDefaultImpl(IJobScheduler impl) {
            int i = sLast;
            int first = (i & 59) + (i | 59);
            sNext = first % 128;
            if (first % 2 != 0) {
                // The slot can be filled only once. Once any implementation is stored, a later
                // call is refused rather than replacing it.
                if (Proxy.sDefaultImpl != null) {
                    throw new IllegalStateException("setDefaultImpl() called twice");
                }
                int first2 = sLast + 97;
                sNext = first2 % 128;
                if (first2 % 2 != 0) {
                    // A null impl leaves the slot empty and reports false. A non-null impl is
                    // stored and reports true.
                    if (impl != null) {
                        Proxy.sDefaultImpl = impl;
                        int first3 = sNext + 31;
                        sLast = first3 % 128;
                        int i2 = first3 % 2;
                        return true;
                    }
                    return false;
                }
                throw null;
            }
            IJobScheduler current = Proxy.sDefaultImpl;
            throw null;
        }

        /**
         * Returns the shared Proxy.sDefaultImpl, which stays null until setDefaultImpl stores a
         * non-null implementation.
         */
        public static IJobScheduler getDefaultImpl() {
            int i = sLast + 2;
            int first = i - 1;
            sNext = first % 128;
            if (!(first % 2 == 0)) {
                IJobScheduler result = Proxy.sDefaultImpl;
                int i2 = sLast;
                // ((i2 | 13) << 1) - (i2 ^ 13) equals i2 + 13. With i2 = 0, that is 26 - 13 = 13,
                // which becomes sNext.
                int first2 = ((i2 | 13) << 1) - (i2 ^ 13);
                sNext = first2 % 128;
                if (first2 % 2 != 0) {
                    return result;
                }
                throw null;
            }
            IJobScheduler result2 = Proxy.sDefaultImpl;
            throw null;
        }
    }
}
