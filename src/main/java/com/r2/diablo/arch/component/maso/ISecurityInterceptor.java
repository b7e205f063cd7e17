package com.r2.diablo.arch.component.maso;

import java.security.spec.KeySpec;

/**
 * Encryption the security coder delegates to: encrypt and decrypt with a key, and make a fresh
 * random key for a session.
 */
public interface ISecurityInterceptor {

    byte[] decrypt(byte[] text, KeySpec keySpec) throws Exception;

    byte[] encrypt(byte[] plain, KeySpec keySpec) throws Exception;

    KeySpec randomKey();
}
