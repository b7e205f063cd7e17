/*
 * Reverses the AES layer of a payload: it Base64-decodes the payload's data string and
 * AES-decrypts it with the caller's spec, ignoring the payload status.
 */
package com.r2.diablo.arch.component.maso.adat.security;

import com.r2.diablo.arch.component.maso.adat.security.util.Base64DecoderException;
import com.r2.diablo.arch.component.maso.adat.security.util.Base64Utils;

import payload.EncryptedPayload;
import spec.AesKeySpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PayloadDecryptor  {

    public PayloadDecryptor() {
    }

    /**
     * A new AESCipher is made on each call and every exception is passed to the caller; a wrong
     * AES key usually shows up as BadPaddingException.
     */
    public byte[] decrypt2(EncryptedPayload encryptedPayload, AesKeySpec aesKeySpec) throws Base64DecoderException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException{
        // 得到Base64编码的加密data
        String encodedBinary = encryptedPayload.data;
        // Base64解码，得到AES加密的data
        byte[] aesEncrypted = Base64Utils.decode(encodedBinary);
        // 通过密钥aesKeySpec解密，解得实际数据。
        byte[] content = new AESCipher().decrypt(aesEncrypted, aesKeySpec);
        // May be null when the spec's key is null, because AESCipher.doFinal returns null in that
        // case.
        return content;
    }
}
