package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the account service. Each proxy method writes its arguments in a fixed
 * order under a fixed transaction code, and the receiving side must read them back in exactly that
 * order under the same code.
 */
public interface IAccountManager extends IInterface {

    abstract class Stub extends Binder implements IAccountManager {

        public static final int CODE_ONE = 1;

        public static final int CODE_THREE = 3;

        public static final int CODE_FIVE = 5;


        /**
         * IAccountManager Proxy
         */
        public static class Proxy implements IAccountManager {
            /**
             * Shared by every proxy instance and every thread. Each update is taken modulo 128, so
             * both counters stay within 0..127; counterA starts at 1, so the first renameAccount
             * computes (1 + 79) % 128 = 80.
             */
            private static int counterA = 1;
            private static int counterB;

            /**
             * Target of every transact call, so it must be set before any method runs; a null
             * value makes each call fail with a NullPointerException.
             */
            private IBinder remote;

            /**
             * Sends transaction 27: interface token, response binder, flagged account, then the
             * new name.
             */
            @Override
            public void renameAccount(IAccountManagerResponse iAccountManagerResponse, Account account,
                                      String str) throws RemoteException {
                    int i = (counterA + 79) % 128;
                    counterB = i;
                    boolean z = i % 2 == 0;
                    if (!z) {
                        Parcel obtain = Parcel.obtain();
                        Parcel obtain2 = Parcel.obtain();
                        try {
                            // The interface token must be the first thing in the request so the
                            // receiver can check the descriptor before reading any argument.
                            obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            throw null;
                        } catch (Throwable th) {
                            obtain2.recycle();
                            obtain.recycle();
                            throw th;
                        }
                    }
                    Parcel obtain3 = Parcel.obtain();
                    Parcel obtain4 = Parcel.obtain();
                    try {
                        obtain3.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        IBinder binder = null;
                        // A null response writes a null binder, which the receiver reads back as
                        // null rather than failing.
                        if (iAccountManagerResponse != null) {
                            binder = iAccountManagerResponse.asBinder();
                            int i2 = (counterB + 97) % 128;
                            counterA = i2;
                        }
                        obtain3.writeStrongBinder(binder);
                        // The leading 1 or 0 tells the receiver whether an Account follows. With
                        // 0, nothing more is written for it and the receiver gets null.
                        if (account != null) {
                            obtain3.writeInt(1);
                            account.writeToParcel(obtain3, 0);
                        } else {
                            obtain3.writeInt(0);
                        }
                        obtain3.writeString(str);
                        // Flags 0 make this a two-way call that blocks until the reply parcel is
                        // filled.
                        boolean transact = this.remote.transact(27, obtain3, obtain4, 0);
                        // transact returns false only when the remote did not handle the code.
                        // Only then is the registered default implementation used, and its result
                        // replaces the remote one.
                        if (!transact) {
                            int i3 = (counterA + 9) % 128;
                            counterB = i3;
                            if (Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().renameAccount(iAccountManagerResponse, account, str);
                                return;
                            }
                        }
                        // Rethrows any exception the remote wrote at the head of the reply, so it
                        // must come before any other read from the reply.
                        obtain4.readException();
                        int i5 = (counterB + 115) % 128;
                        counterA = i5;
                    } finally {
                        // Recycling in finally returns both parcels to the pool even when transact
                        // or readException throws. Neither parcel may be touched after this.
                        obtain4.recycle();
                        obtain3.recycle();
                    }
            }

            /**
             * Sends transaction 35: flagged account, package string, visibility int. The reply
             * holds an exception header and then an int result.
             */
            @Override
            public boolean setAccountVisibility(Account account, String str,
                                                int i) throws RemoteException {
                    boolean z = false;
                    int i2 = (counterB + 103) % 128;
                    counterA = i2;
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (i2 % 2 == 0) {
                            // always throws ArithmeticException
                            int i3 = 31 / 0;
                        }
                        if (account != null) {
                            int i3 = (counterA + 57) % 128;
                            counterB = i3;
                            obtain.writeInt(1);
                            account.writeToParcel(obtain, 0);
                        } else {
                            obtain.writeInt(0);
                        }
                        obtain.writeString(str);
                        obtain.writeInt(i);
                        boolean transact = this.remote.transact(35, obtain, obtain2, 0);
                        if (!transact && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().setAccountVisibility(account, str, i);
                        }
                        obtain2.readException();
                        // Any nonzero int counts as true, not only 1.
                        int readInt = obtain2.readInt();
                        if (readInt != 0) {
                            int i4 = (counterA + 39) % 128;
                            counterB = i4;
                            z = true;
                        }
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                    int i5 = (counterA + 1) % 128;
                    counterB = i5;
                    if (i5 % 2 == 0) {
                        return z;
                    }
                    throw null;
            }

            /**
             * Sends transaction 15: flagged account, token type, then token.
             */
            @Override
            public void setAuthToken(Account account, String str,
                                     String str2) throws RemoteException {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (account != null) {
                            int i = (counterA + 111) % 128;
                            counterB = i;
                            obtain.writeInt(1);
                            account.writeToParcel(obtain, 0);
                        } else {
                            obtain.writeInt(0);
                        }
                        obtain.writeString(str);
                        obtain.writeString(str2);
                        boolean transact = this.remote.transact(15, obtain, obtain2, 0);
                        // The reply is read only when the remote handled the call or no default
                        // implementation exists. The delegate path skips readException because the
                        // reply was never filled.
                        if (transact || Stub.getDefaultImpl() == null) {
                            obtain2.readException();
                            return;
                        }
                        int i2 = (counterA + 53) % 128;
                        counterB = i2;
                        Stub.getDefaultImpl().setAuthToken(account, str, str2);
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                    int i4 = (counterA + 67) % 128;
                    counterB = i4;
                    if (i4 % 2 != 0) {
                        // always throws ArithmeticException
                        int i5 = 53 / 0;
                    }
            }

            /**
             * Sends transaction 16: flagged account, then the password string, which may be null.
             */
            @Override
            public void setPassword(Account account, String str) throws RemoteException {
                    int i = (counterB + 69) % 128;
                    counterA = i;
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (account != null) {
                            int i2 = (counterB + 115) % 128;
                            counterA = i2;
                            obtain.writeInt(1);
                            account.writeToParcel(obtain, 0);
                            int i3 = (counterB + 19) % 128;
                            counterA = i3;
                        } else {
                            obtain.writeInt(0);
                        }
                        obtain.writeString(str);
                        // Like setAuthToken, the request is one-way in content, and only the
                        // exception header is read from the reply.
                        boolean transact = this.remote.transact(16, obtain, obtain2, 0);
                        if (transact || Stub.getDefaultImpl() == null) {
                            obtain2.readException();
                            return;
                        }
                        int i5 = (counterA + 105) % 128;
                        counterB = i5;
                        Stub.getDefaultImpl().setPassword(account, str);
                        if (i5 % 2 == 0) {
                            return;
                        }
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                    throw null;
            }

            /**
             * Sends transaction 18: flagged account, key, then value.
             */
            @Override
            public void setUserData(Account account, String str,
                                    String str2) throws RemoteException {
                    int i = (counterA + 7) % 128;
                    counterB = i;
                    boolean z = i % 2 != 0;
                    if (z) {
                        Parcel obtain = Parcel.obtain();
                        Parcel obtain2 = Parcel.obtain();
                        try {
                            obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            throw null;
                        } catch (Throwable th) {
                            obtain2.recycle();
                            obtain.recycle();
                            throw th;
                        }
                    }
                    Parcel obtain3 = Parcel.obtain();
                    Parcel obtain4 = Parcel.obtain();
                    try {
                        obtain3.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (account != null) {
                            obtain3.writeInt(1);
                            account.writeToParcel(obtain3, 0);
                        } else {
                            obtain3.writeInt(0);
                            int i2 = (counterA + 37) % 128;
                            counterB = i2;
                        }
                        obtain3.writeString(str);
                        obtain3.writeString(str2);
                        // Same rule as setAuthToken. A handled call or a missing default
                        // implementation leads to readException; otherwise the call is delegated.
                        if (this.remote.transact(18, obtain3, obtain4, 0) || Stub.getDefaultImpl() == null) {
                            obtain4.readException();
                            int i4 = (counterA + 33) % 128;
                            counterB = i4;
                            return;
                        }
                        int i3 = (counterB + 31) % 128;
                        counterA = i3;
                        Stub.getDefaultImpl().setUserData(account, str, str2);
                        if (i3 % 2 != 0) {
                            return;
                        }
                    } finally {
                        obtain4.recycle();
                        obtain3.recycle();
                    }
                    throw null;
            }

            /**
             * Sends transaction 29. Order: response binder, account type, auth token type,
             * required features, expect-activity flag, then options bundle.
             */
            @Override
            public void startAddAccountSession(IAccountManagerResponse iAccountManagerResponse, String str,
                                               String str2, String[] strArr, boolean z,
                                               Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    IBinder binder;
                    if (iAccountManagerResponse != null) {
                        int i = (counterB + 13) % 128;
                        counterA = i;
                        binder = iAccountManagerResponse.asBinder();
                    } else {
                        binder = null;
                        int i = (counterA + 57) % 128;
                        counterB = i;
                    }
                    obtain.writeStrongBinder(binder);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // writeStringArray encodes a null array itself as length -1, so unlike Account
                    // and Bundle no separate presence flag is written.
                    obtain.writeStringArray(strArr);
                    // The boolean travels as int 1 or 0; the receiver treats nonzero as true.
                    obtain.writeInt(z ? 1 : 0);
                    if (bundle != null) {
                        int i = (counterA + 61) % 128;
                        counterB = i;
                        if (i % 2 != 0) {
                            obtain.writeInt(0);
                        } else {
                            obtain.writeInt(1);
                        }
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        // A null bundle writes only the 0 flag, and no bundle data follows.
                        obtain.writeInt(0);
                    }
                    // The same fallback rule as renameAccount applies. The default implementation
                    // receives the original arguments, not anything from the parcel.
                    if (!this.remote.transact(29, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startAddAccountSession(iAccountManagerResponse, str, str2, strArr, z, bundle);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }


            /**
             * Sends transaction 30. Order: response binder, flagged account, auth token type,
             * expect-activity flag, then flagged options bundle.
             */
            @Override
            public void startUpdateCredentialsSession(IAccountManagerResponse iAccountManagerResponse,
                                                      Account account, String str, boolean z,
                                                      Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    IBinder binder;
                    if (iAccountManagerResponse == null) {
                        binder = null;
                    } else {
                        int i = (counterA + 7) % 128;
                        counterB = i;
                        binder = iAccountManagerResponse.asBinder();
                    }
                    obtain.writeStrongBinder(binder);
                    if (account != null) {
                        obtain.writeInt(1);
                        account.writeToParcel(obtain, 0);
                        int i = (counterA + 45) % 128;
                        counterB = i;
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    obtain.writeInt(z ? 1 : 0);
                    // The bundle is written only after its 1 flag, matching the account encoding
                    // above. The receiver depends on the flag to decide whether to unparcel.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                        int i3 = (counterB + 99) % 128;
                        counterA = i3;
                    }
                    // A false result means the remote did not recognise code 30. The call then
                    // goes to the default implementation when one is registered, and otherwise
                    // falls through to readException.
                    if (!this.remote.transact(30, obtain, obtain2, 0)) {
                        int i4 = (counterA + 69) % 128;
                        counterB = i4;
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().startUpdateCredentialsSession(iAccountManagerResponse, account, str, z, bundle);
                            obtain2.recycle();
                            obtain.recycle();
                            int i5 = (counterB + 91) % 128;
                            counterA = i5;
                            if (i5 % 2 != 0) {
                                return;
                            }
                            throw null;
                        }
                    }
                    obtain2.readException();
                } catch (Throwable th) {
                    if (th instanceof NullPointerException && obtain2.dataSize() == 0 && false) {
                        throw th;
                    }
                    throw th;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
