/*
 * AES-CBC helpers with PKCS5 padding, working on byte arrays and Base64 strings. A static block
 * loads the shared key and iv strings from NativeUtil when the class loads. encrypt and decrypt
 * use the caller's key with the shared iv, and the Base64 variants wrap them. encryptText and
 * decryptText instead go through runCipher with a separate fixed IV, so their output cannot be
 * exchanged with the other pair's. Failures in the cipher steps come back as null rather than as
 * exceptions.
 */
package cn.brivovia.library.security;

import android.util.Base64;

import cn.brivovia.library.util.NativeUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import log.Logger2;

/**
 * AesUtils
 *
 */
public class AesUtil {

    //AES key
    public static String key;
    public static String iv;
    private static final int KEY_INDEX = 0;
    private static final int IV_INDEX = 1;


    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    static {
        try {
            // If the native call fails, the Throwable is swallowed and key and iv stay null;
            // encrypt and decrypt then hit a NullPointerException on iv, which their catch turns
            // into a null result.
            key = new String(NativeUtil.AbTlEZWNvZGUAry(KEY_INDEX));
            iv = new String(NativeUtil.AbTlEZWNvZGUAry(IV_INDEX));
        } catch (Throwable e) {
        }
    }

    public static byte[] decrypt(byte[] data, String key) {
        // The key must be exactly 16 characters, and its default-charset bytes become the AES key.
        // Sixteen ASCII characters give a 128-bit key; non-ASCII characters change the byte count,
        // so cipher init fails and null is returned.
        if (key == null || key.length() != 16) {
            return null;
        }
        try {
            byte[] rawKey = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] original = cipher.doFinal(data);
            return original;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decryptBase64(String base64Text, String key) {
        return decryptBase64WithFlags(base64Text, key, Base64.DEFAULT);
    }

    public static byte[] decryptBase64WithFlags(String base64Text, String key, int flags) {
        // flags goes straight to Android's Base64. Malformed input makes decode throw
        // IllegalArgumentException, which is not caught here.
        byte[] data = Base64.decode(base64Text, flags);
        if (data == null) {
            return null;
        }
        return decrypt(data, key);
    }

    public static String decryptText(String secretText, String key) {
        try {
            // Flag 2 is Base64.NO_WRAP, matching encryptText, which encodes without line breaks.
            byte[] encrypted = Base64.decode(secretText, 2);
            byte[] decrypted = runCipher(key.getBytes(), encrypted, true);
            return new String(decrypted);
        } catch (Exception ignored) {
            Logger2.logException(ignored);
        }
        return null;
    }

    private static byte[] runCipher(byte[] key, byte[] data, boolean decrypt) throws Exception {
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        Cipher mCipher = Cipher.getInstance(TRANSFORMATION);
        // Unlike encrypt and decrypt, this path has no key length check. A key whose byte length
        // is not a valid AES size makes init throw, and the callers catch and log that.
        mCipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(new byte[16]));
        byte[] result = mCipher.doFinal(data);
        return result;
    }

    public static byte[] encrypt(byte[] data, String key) {
        if (key == null || key.length() != 16) {
            return null;
        }
        try {
            byte[] rawKey = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = cipher.doFinal(data);
            return encrypted;
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptBase64(byte[] data, String key) {
        return encryptBase64WithFlags(data, key, Base64.DEFAULT);
    }

    public static String encryptBase64WithFlags(byte[] data, String key, int flags) {
        byte[] encryptData = encrypt(data, key);
        if (encryptData == null) {
            return null;
        }
        // A null from encrypt is passed on. Otherwise the ciphertext, whose length is a multiple
        // of 16 because of PKCS5 padding, is encoded with the caller's flags.
        return Base64.encodeToString(encryptData, flags);
    }

    public static String encryptText(String plainText, String key) {
        try {
            byte[] original = plainText.getBytes();
            byte[] encrypted = runCipher(key.getBytes(), original, false);
            return Base64.encodeToString(encrypted, 2);
        } catch (Exception ignored) {
            Logger2.logException(ignored);
        }
        return null;
    }

}
