package com.r2.diablo.arch.component.maso.adat.security;

import java.security.spec.KeySpec;

/**
 * A cipher of the ADAT layer: encrypts and decrypts with the key of the matching kind (RSA public
 * key for RSACipher, AES key and IV for AESCipher).
 */
public interface Security {

    byte[] decrypt(byte[] target, KeySpec keySpec) throws Exception;

    byte[] encrypt(byte[] content, KeySpec keySpec) throws Exception;
}
