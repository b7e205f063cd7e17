/*
 * Builds a hybrid encrypted bundle. The content is AES-encrypted with the given spec, the AES key
 * and the IV are each RSA-encrypted with the given public key, and all three are Base64-encoded
 * and packed with the RSA key's version so the receiver knows which private key to use.
 */
package com.r2.diablo.arch.component.maso.adat.security;

import spec.AesKeySpec;
import spec.RsaKeySpec;

import com.r2.diablo.arch.component.maso.adat.security.util.Base64Utils;

public class KeyPayloadEncryptor {

    private RSACipher rsaCipher;
    private AESCipher aesCipher;

    public KeyPayloadEncryptor() {
        super();
        rsaCipher = new RSACipher();
        aesCipher = new AESCipher();
    }
    
    private String encryptAes(byte[] content, AesKeySpec aesKeySpec)
            throws Exception {
        byte[] aesEncrypted = aesCipher.encrypt(content, aesKeySpec);
        String cipherText = Base64Utils.encode(aesEncrypted);
        return cipherText;
    }

    /**
     * The IV is wrapped on its own, so the receiver needs both RSA blocks to rebuild the AES spec.
     */
    private String encryptIvRsa(AesKeySpec aesKeySpec, RsaKeySpec key)
            throws Exception {
        byte[] ivRsaEncrypted = rsaCipher.encrypt(aesKeySpec.getIv(), key);
        String ivSecKey = Base64Utils.encode(ivRsaEncrypted);
        return ivSecKey;
    }

    private String encryptKeyRsa(AesKeySpec aesKeySpec, RsaKeySpec key)
            throws Exception {
        byte[] keyRsaEncrypted = rsaCipher.encrypt(aesKeySpec.getKey(), key);
        String keySecKey = Base64Utils.encode(keyRsaEncrypted);
        return keySecKey;
    }
    
    /**
     * Any exception from any of the three steps propagates, so no partial bundle is ever returned.
     */
    public EncryptedKeyBundle encrypt(AesKeySpec aesKeySpec, byte[] content, RsaKeySpec key)
            throws Exception {
        String keySecKey = encryptKeyRsa(aesKeySpec, key);
        String cipherText = encryptAes(content, aesKeySpec);
        String ivSecKey = encryptIvRsa(aesKeySpec, key);
        return new EncryptedKeyBundle(keySecKey, key.getVersion(), cipherText, ivSecKey);
    }
}
