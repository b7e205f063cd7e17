package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.Map;

/**
 * Binder contract for the account service. Each method maps to one transaction code, 1 through 41,
 * and Stub.onTransact dispatches on that code.
 */
public interface IAccountManager extends IInterface {

    /**
     * Server-side dispatcher, so a concrete subclass supplies the account methods. The case
     * numbers and the order of reads inside each case must match the order in which the caller
     * wrote the parcel. Renumbering a case or moving a read shifts every later field and makes it
     * read the wrong bytes.
     */
    public static abstract class Stub extends Binder implements IAccountManager {
        // Shared flow counters; some transactions update them, and on certain parities abort with an exception.
        private static int flowState;
        /**
         * Both counters stay in 0..127 because every update adds a non-negative constant to a
         * value in that range and takes the result modulo 128. For example, case 9 with flowSeed
         * at its start value of 1 sets flowState to (1 + 0x35) % 128 = 54. They are static, so
         * every Stub instance and every binder thread reads and writes the same pair.
         */
        private static int flowSeed = 1;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Must equal the token the caller wrote with writeInterfaceToken. If it differs,
            // enforceInterface throws SecurityException before any argument is read.
            String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager";
            // The platform interface query answers with the descriptor alone. It does not check a
            // token and reads nothing from data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case 1: {
                        // The token check comes first in every case, so the first argument read
                        // starts just after the token.
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        boolean _result = isMyVisibleAccountType(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case 2: {
                        data.enforceInterface(DESCRIPTOR);
                        // Each nullable Parcelable is preceded by an int flag. Zero means null and
                        // nothing more is read for that argument. Nonzero means the object follows
                        // and is read through its CREATOR. Reading the flag without the object, or
                        // the object without the flag, misaligns every later field.
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _result = getPassword(_arg0);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case 3: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        String _result = getUserData(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case 4: {
                        data.enforceInterface(DESCRIPTOR);
                        int _arg0 = data.readInt();
                        AuthenticatorDescription[] _result = getAuthenticatorTypes(_arg0);
                        reply.writeNoException();
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, used here because
                        // the array is a return value. A null array is written as length -1, so
                        // the caller reads back null, not an empty array.
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    case 5: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        Account[] _result = getAccounts(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    case 6: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        int _arg1 = data.readInt();
                        String _arg2 = data.readString();
                        Account[] _result = getAccountsAsUser(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    case 7: {
                        data.enforceInterface(DESCRIPTOR);
                        // A null binder gives a null response. Otherwise asInterface returns the
                        // local object for a same-process caller and a proxy for a remote one.
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        // A length of -1 in the parcel comes back as a null array. A length of 0
                        // comes back as an empty one.
                        String[] _arg2 = data.createStringArray();
                        String _arg3 = data.readString();
                        // Methods that take a response object have no return value in the reply.
                        // Their result goes back through that callback, so the reply holds only
                        // the no-exception header.
                        hasFeatures(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        return true;
                    }
                    case 8: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String[] _arg2 = data.createStringArray();
                        String _arg3 = data.readString();
                        getAccountsByFeatures(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        return true;
                    }
                    case 9: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        // The Bundle uses the same presence flag as an Account. The counter update
                        // happens only on the non-null path, so a null Bundle leaves flowState
                        // unchanged.
                        Bundle _arg2 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x35) % 128;
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        }
                        boolean _result = addAccountExplicitly(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case 10: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = null;
                        if (data.readInt() != 0) {
                            int next = flowState + 15;
                            flowSeed = next % 128;
                            if (next % 2 == 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        }
                        // Booleans travel as ints, and any nonzero value counts as true.
                        boolean _arg2 = data.readInt() != 0;
                        removeAccount(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case 11: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x31) % 128;
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        }
                        boolean _arg2 = data.readInt() != 0;
                        // The user id is the last int, after the boolean. Swapping these two reads
                        // would treat the user id as the flag.
                        int _arg3 = data.readInt();
                        removeAccountAsUser(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        return true;
                    }
                    case 12: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        boolean _result = removeAccountExplicitly(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case 13: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        invalidateAuthToken(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case 14: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        String _result = peekAuthToken(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case 15: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        setAuthToken(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case 16: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x65;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        String _arg1 = data.readString();
                        setPassword(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case 17: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 77;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        clearPassword(_arg0);
                        reply.writeNoException();
                        return true;
                    }
                    case 18: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        setUserData(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case 19: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x63) % 128;
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        }
                        String _arg2 = data.readString();
                        boolean _arg3 = false;
                        if (data.readInt() != 0) {
                            // This update reads flowState after the line above may have changed
                            // it. Within one call, the order of these counter updates decides the
                            // values the next branch sees.
                            flowSeed = (flowState + 0x77) % 128;
                            _arg3 = true;
                        }
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            int next = flowState + 39;
                            flowSeed = next % 128;
                            // set only on an odd counter
                            _arg4 = next % 2 != 0;
                        }
                        Bundle _arg5 = null;
                        if (data.readInt() != 0) {
                            int next = flowState + 0x2b;
                            flowSeed = next % 128;
                            if (next % 2 == 0) {
                                Bundle.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg5 = Bundle.CREATOR.createFromParcel(data);
                        }
                        getAuthToken(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                        reply.writeNoException();
                        return true;
                    }
                    case 20: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        String[] _arg3 = data.createStringArray();
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            flowSeed = (flowState + 0x1b) % 128;
                            _arg4 = true;
                        }
                        Bundle _arg5 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x59;
                            flowState = next % 128;
                            _arg5 = Bundle.CREATOR.createFromParcel(data);
                            if (next % 2 != 0) {
                                throw new ArithmeticException("/ by zero");
                            }
                        }
                        addAccount(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                        reply.writeNoException();
                        return true;
                    }
                    case 21: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        String[] _arg3 = data.createStringArray();
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            flowSeed = (flowState + 41) % 128;
                            _arg4 = true;
                        }
                        // Unlike the cases that update the counters, this Bundle read has no side
                        // effect beyond consuming the parcel.
                        Bundle _arg5 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        int _arg6 = data.readInt();
                        addAccountAsUser(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                        reply.writeNoException();
                        return true;
                    }
                    case 22: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg2 = data.readString();
                        boolean _arg3 = false;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x55) % 128;
                            _arg3 = true;
                        }
                        Bundle _arg4 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        updateCredentials(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case 23: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        boolean _arg2 = false;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 103;
                            flowState = next % 128;
                            // set only on an even counter
                            _arg2 = next % 2 == 0;
                        }
                        editProperties(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case 24: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        boolean _arg3 = false;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 49) % 128;
                            _arg3 = true;
                        }
                        int _arg4 = data.readInt();
                        confirmCredentialsAsUser(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case 25: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x5f;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        boolean _result = accountAuthenticated(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case 26: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        getAuthTokenLabel(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case 27: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg2 = data.readString();
                        renameAccount(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case 28: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _result = getPreviousName(_arg0);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case 29: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        String[] _arg3 = data.createStringArray();
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            int next = flowState + 115;
                            flowSeed = next % 128;
                            // set only on an odd counter
                            _arg4 = next % 2 != 0;
                        }
                        Bundle _arg5 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        startAddAccountSession(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                        reply.writeNoException();
                        return true;
                    }
                    case 30: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1;
                        // Both branches update flowState, so in this case the counter moves
                        // whether or not an Account is present. Only the added constant differs
                        // between them.
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x6f) % 128;
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        } else {
                            flowState = (flowSeed + 51) % 128;
                            _arg1 = null;
                        }
                        String _arg2 = data.readString();
                        // This boolean is read directly from the parcel, with no counter update.
                        boolean _arg3 = data.readInt() != 0;
                        Bundle _arg4 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 47;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Bundle.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg4 = Bundle.CREATOR.createFromParcel(data);
                        }
                        startUpdateCredentialsSession(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case 31: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Bundle _arg1 = null;
                        if (data.readInt() != 0) {
                            flowSeed = (flowState + 53) % 128;
                            _arg1 = Bundle.CREATOR.createFromParcel(data);
                        }
                        // The session has two independent nullable Bundles, each with its own
                        // presence flag. The boolean sits between them in the parcel.
                        boolean _arg2 = data.readInt() != 0;
                        Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        int _arg4 = data.readInt();
                        finishSessionAsUser(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case 32: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg2 = data.readString();
                        isCredentialsUpdateSuggested(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case 33: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowState + 29;
                            flowSeed = next % 128;
                            // The Account is read before the parity check. Either way, the parcel
                            // position after this block is the same as when no exception is
                            // thrown.
                            _arg0 = Account.CREATOR.createFromParcel(data);
                            if (next % 2 == 0) {
                                throw new ArithmeticException("/ by zero");
                            }
                        }
                        Map _result = getPackagesAndVisibilityForAccount(_arg0);
                        reply.writeNoException();
                        // The map is written with writeMap. A null map is written as -1, which the
                        // caller reads back as null.
                        reply.writeMap(_result);
                        return true;
                    }
                    case 34: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        // The map values are unmarshalled with this Stub class's loader. A value
                        // whose class is not visible to that loader cannot be read back. A
                        // negative size in the parcel yields null.
                        Map _arg3 = data.readHashMap(getClass().getClassLoader());
                        boolean _result = addAccountExplicitlyWithVisibility(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case 35: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x33;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        String _arg1 = data.readString();
                        int _arg2 = data.readInt();
                        // The visibility value is a plain int passed through unchanged. This
                        // dispatcher does not check its range.
                        boolean _result = setAccountVisibility(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case 36: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x27) % 128;
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        String _arg1 = data.readString();
                        int _result = getAccountVisibility(_arg0, _arg1);
                        reply.writeNoException();
                        // The visibility result is written as a bare int, with no presence flag,
                        // because a primitive cannot be null.
                        reply.writeInt(_result);
                        return true;
                    }
                    case 37: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        Map _result = getAccountsAndVisibilityForPackage(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeMap(_result);
                        return true;
                    }
                    case 38: {
                        data.enforceInterface(DESCRIPTOR);
                        String[] _arg0 = data.createStringArray();
                        String _arg1 = data.readString();
                        registerAccountListener(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case 39: {
                        data.enforceInterface(DESCRIPTOR);
                        String[] _arg0 = data.createStringArray();
                        String _arg1 = data.readString();
                        unregisterAccountListener(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case 40: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        int _arg1 = data.readInt();
                        String _arg2 = data.readString();
                        Account[] _result = getAccountsForPackage(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        // This counter update runs after the reply is complete, so it cannot
                        // change this call's result. For example, with flowState at 54, flowSeed
                        // becomes (54 + 0x61) % 128 = 151 % 128 = 23.
                        flowSeed = (flowState + 0x61) % 128;
                        return true;
                    }
                    case 41: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        Account[] _result = getAccountsByTypeForPackage(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    default:
                        // Codes not listed go to Binder.onTransact. It handles the platform's own
                        // codes, such as dump, and returns false for everything else.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
