/*
 * Synchronized wrappers over CipherCore that share one key array. unwrapPayload treats a decrypt
 * result of 0 as success and returns a copy of original without its first 8 and last 2 bytes; any
 * other result gives null.
 */
package security2;

import cipher.CipherCore;

public class M9Crypto {
    private static final int MODE = 5;
    public static int[] keys = {};

    public static synchronized byte[] unwrapPayload(byte[] original) {
        if (CipherCore.decrypt(original, keys) == 0) {
            // For example, a 20-byte input yields 10 bytes, taken from indices 8 through 17.
            byte[] newDecrypt = new byte[original.length - 10];
            System.arraycopy(original, 8, newDecrypt, 0, original.length - 10);
            return newDecrypt;
        }
        return null;
    }

    public static synchronized byte[] wrapPayload(byte[] original) {
        return CipherCore.encrypt(MODE, original, keys);
    }
}
