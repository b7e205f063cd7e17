/*
 * Runs AES in CBC mode with PKCS5 padding, taking the key bytes and IV from an AesKeySpec. Both
 * public methods reject any other spec type with a SecurityException and pass to doFinal with the
 * matching cipher mode.
 */
package com.r2.diablo.arch.component.maso.adat.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import spec.AesKeySpec;

public class AESCipher implements Security {
    private static final String TAG = "AESCipher";

    /**
     * Returns null instead of throwing when opmode is neither encrypt nor decrypt or when the key
     * is null, so callers may get a null result. The key must be 16, 24 or 32 bytes for an AES
     * SecretKeySpec to initialise. With a null IV, encrypt mode lets the provider choose the IV,
     * which the caller never learns, and CBC decrypt mode fails with InvalidKeyException.
     */
    private byte[] doFinal(byte[] target, byte[] key, byte[] iv, int opmode)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, 
            BadPaddingException, IllegalBlockSizeException {
        if (opmode != Cipher.DECRYPT_MODE && opmode != Cipher.ENCRYPT_MODE) {
            return null;
        }
        if (key == null) {
            return null;
        }
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (iv != null) {
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            cipher.init(opmode, secretKey, ivParam);
        } else {
            cipher.init(opmode, secretKey);
        }
        // Throws BadPaddingException when the key or IV does not match the one used to encrypt.
        byte[] result = cipher.doFinal(target);
        return result;
    }

    @Override
    public byte[] decrypt(byte[] target, KeySpec keySpec)
            throws NoSuchPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException {
        if (!(keySpec instanceof AesKeySpec)) {
            throw new SecurityException("解密失败，keyspec错误");
        }
        AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
        return doFinal(target, aesKeySpec.getKey(), aesKeySpec.getIv(),
                Cipher.DECRYPT_MODE);
    }

    @Override
    public byte[] encrypt(byte[] content, KeySpec keySpec) throws Exception {
        if (!(keySpec instanceof AesKeySpec)) {
            throw new SecurityException("加密失败，keyspec错误");
        }
        AesKeySpec aesKeySpec = (AesKeySpec) keySpec;
        return doFinal(content, aesKeySpec.getKey(), aesKeySpec.getIv(),
                Cipher.ENCRYPT_MODE);
    }
}
