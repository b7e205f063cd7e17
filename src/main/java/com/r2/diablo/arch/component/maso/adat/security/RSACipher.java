/*
 * Performs RSA with PKCS#1 v1.5 padding using a public key rebuilt from the X.509-encoded bytes in
 * an RsaKeySpec, for both encrypting and decrypting. A spec of the wrong type is rejected with
 * SecurityException, and every failure inside the try is rethrown wrapped in a SecurityException.
 */
package com.r2.diablo.arch.component.maso.adat.security;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import spec.RsaKeySpec;

public class RSACipher implements Security {
    private static final String TAG = "RSACipher";
    public static final String ALGORITHM_RSA = "RSA";

    @Override
    public byte[] decrypt(byte[] target, KeySpec keySpec) throws Exception {
        if (!(keySpec instanceof RsaKeySpec)) {
            throw new SecurityException("解密失败，keyspec错误");
        }
        RsaKeySpec key = (RsaKeySpec) keySpec;
        try {
            // The key bytes must be an X.509 SubjectPublicKeyInfo encoding, which is what the
            // Base64 strings decoded by AdatClient are expected to hold.
            X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(key
                    .getKeyBytes());
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            PublicKey publickey = keyFactory.generatePublic(pubX509);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publickey);
            byte[] decryptContent = cipher.doFinal(target);
            return decryptContent;
        } catch (Exception e) {
            throw new SecurityException("failed to decrypt", e);
        }
    }

    @Override
    public byte[] encrypt(byte[] content, KeySpec keySpec) throws Exception {
        if (!(keySpec instanceof RsaKeySpec)) {
            throw new SecurityException("加密失败，keyspec错误");
        }
        RsaKeySpec key = (RsaKeySpec) keySpec;
        try {
            X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(key
                    .getKeyBytes());
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            PublicKey publickey = keyFactory.generatePublic(pubX509);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publickey);
            // PKCS#1 v1.5 limits the input to the key length in bytes minus 11, for example 245
            // bytes with a 2048-bit key, which fits an AES key or IV.
            byte[] encryptContent = cipher.doFinal(content);
            return encryptContent;
        } catch (Exception e) {
            throw new SecurityException("加密失败", e);
        }
    }

}
