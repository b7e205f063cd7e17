package com.calvitia.sdk.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.event.IBinderEventCallback;
import com.calvitia.sdk.internal.CipherState;
import com.calvitia.sdk.internal.RemoteServices;
import com.calvitia.sdk.logger.AppLogger;

/**
 * Content provider that forwards every operation, with itself as the provider where the callback
 * accepts one, to its own ProviderCallback methods below.
 */
public class ServerProvider extends ContentProvider implements ProviderCallback {

    public static char[] cipherTable = {};
    public static char cipherSize = '\u0005';

    private final IBinderEventCallback.Stub eventCallback = new IBinderEventCallback.Stub() {

        @Override
        public void onReceivedEvent(int name, Bundle data) throws RemoteException {
            EventDispatcher.dispatchEvent(name, data);
        }
    };

    // Decodes an obfuscated string: digraph substitution over the key table, then XOR.
    private static String decode(byte shift, int length, String input) {
        char[] chars = input != null ? input.toCharArray() : null;
        String result;
        synchronized (CipherState.lock) {
            char[] table = cipherTable;
            char size = cipherSize;
            char[] decoded = new char[length];
            int pairsEnd;
            if (length % 2 != 0) {
                pairsEnd = length - 1;
                decoded[pairsEnd] = (char) (chars[pairsEnd] - shift);
            } else {
                pairsEnd = length;
            }
            if (pairsEnd > 1) {
                CipherState.index = 0;
                while (CipherState.index < pairsEnd) {
                    CipherState.first = chars[CipherState.index];
                    CipherState.second = chars[CipherState.index + 1];
                    if (CipherState.first == CipherState.second) {
                        decoded[CipherState.index] = (char) (CipherState.first - shift);
                        decoded[CipherState.index + 1] = (char) (CipherState.second - shift);
                    } else {
                        CipherState.firstRow = CipherState.first / size;
                        CipherState.firstColumn = CipherState.first % size;
                        CipherState.secondRow = CipherState.second / size;
                        CipherState.secondColumn = CipherState.second % size;
                        if (CipherState.firstColumn == CipherState.secondColumn) {
                            CipherState.firstRow = (CipherState.firstRow + size - 1) % size;
                            CipherState.secondRow = (CipherState.secondRow + size - 1) % size;
                            decoded[CipherState.index] = table[CipherState.firstRow * size + CipherState.firstColumn];
                            decoded[CipherState.index + 1] = table[CipherState.secondRow * size + CipherState.secondColumn];
                        } else if (CipherState.firstRow == CipherState.secondRow) {
                            CipherState.firstColumn = (CipherState.firstColumn + size - 1) % size;
                            CipherState.secondColumn = (CipherState.secondColumn + size - 1) % size;
                            decoded[CipherState.index] = table[CipherState.firstRow * size + CipherState.firstColumn];
                            decoded[CipherState.index + 1] = table[CipherState.secondRow * size + CipherState.secondColumn];
                        } else {
                            decoded[CipherState.index] = table[CipherState.firstRow * size + CipherState.secondColumn];
                            decoded[CipherState.index + 1] = table[CipherState.secondRow * size + CipherState.firstColumn];
                        }
                    }
                    CipherState.index += 2;
                }
            }
            for (int i = 0; i < length; i++) {
                decoded[i] ^= 0x359a;
            }
            result = new String(decoded);
        }
        return result;
    }

    private void startGuard(Context context, int tryCount) {


        if (tryCount > 1) {
            return;
        }

        try {
            Intent intent = new Intent(context, ServerGuardService.class);
            context.startService(intent);
        } catch (Exception throwable) {
            HostContext.getMainHandler().postDelayed(() -> retryStart(context, tryCount), 1500);
            AppLogger.e(throwable);
        }

    }

    private void retryStart(Context context, int tryCount) {
        startGuard(context, tryCount + 1);
    }

    @Override
    public boolean onCreate(ContentProvider provider) {
        Context context = provider.getContext();
        HostContext.setup(context);
        startGuard(context, 0);
        ServerInterfaceStubImpl.get().killAllAppProcess();
        return true;
    }


    @Override
    public Bundle call(String name, String arg, Bundle extra) {
        if (decode((byte) 71, 16, "").equals(name)) {
            if (extra != null) {
                IBinder iface = extra.getBinder(decode((byte) 42, 21, ""));
                String ifaceKey = extra.getString(decode((byte) 7, 12, ""));
                RemoteServices.registerService(ifaceKey, iface);
            }
            Bundle bundle = new Bundle();
            IBinder binder = ServerInterfaceStubImpl.get();
            bundle.putBinder(decode((byte) 32, 23, ""), binder);
            return bundle;
        }

        if (decode((byte) 16, 18, "").equals(name)) {
            Bundle bundle = new Bundle();
            bundle.putBinder(decode((byte) 47, 14, ""), eventCallback);
            return bundle;
        }

        return null;
    }

    @Override
    public Uri insert(ContentProvider provider,Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(ContentProvider provider, Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(ContentProvider provider, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(ContentProvider provider, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(ContentProvider provider, Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(this, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return getType(this, uri);
    }

    @Override
    public boolean onCreate() {
        return onCreate(this);
    }

    /**
     * The authority argument is dropped, so both call overloads reach the same method.
     */
    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        return call(method, arg, extras);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insert(this, uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delete(this, uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return update(this, uri, values, selection, selectionArgs);
    }
}
