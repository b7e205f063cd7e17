/*
 * Service stub that registers one MethodHook.PermissionHook under a method name rebuilt during
 * init. decrypt builds that name from sData and sMultiplier, using arguments derived from platform
 * calls.
 */
package com.calvitia.sdk.internal;

import android.view.ViewConfiguration;

public class KeyEventHooks extends ServiceStub {
    private static int sIndex = 1;
    public static long sMultiplier = -3678392965477655964L;
    public static char[] sData = {};
    private static int sNext;

    // XORs each stored char with its position times sMultiplier and with the given char.
    private static void decrypt(int length, char multiplier, int salt, Object[] result) {
        String decoded;
        synchronized (XorCipherState.LOCK) {
            // Reads sData[salt..salt+length), so sData must hold that many chars past salt; the
            // loop index lives in the shared XorCipherState and is only touched under its lock.
            char[] decrypted = new char[length];
            XorCipherState.index = 0;
            while (true) {
                int index = XorCipherState.index;
                if (index >= length) {
                    break;
                }
                // The long product is cut to its low 16 bits by the casts; at index 0 that product
                // is zero, so the first char is simply sData[salt] XOR multiplier.
                decrypted[index] = (char) (int) (sData[salt + index] ^ index * sMultiplier ^ multiplier);
                index++;
                XorCipherState.index = index;
            }
            decoded = new String(decrypted);
        }
        result[0] = decoded;
    }

    public KeyEventHooks(Object origin) {
        super(origin);
    }

    @Override
    public void init() {
        MethodHook.PermissionHook permissionHook = new MethodHook.PermissionHook();
        Object[] result = new Object[1];
        KeyEventHooks.decrypt(20 - android.view.KeyEvent.keyCodeFromString(""), (char) (android.view.KeyEvent.normalizeMetaState(0) + 32957), ViewConfiguration.getKeyRepeatDelay() >> 16, result);
        register(((String) result[0]).intern(), permissionHook);
        int NextNum = sIndex + 47;
        sNext = NextNum % 128;
        int StartNum = NextNum % 2;
    }
}
