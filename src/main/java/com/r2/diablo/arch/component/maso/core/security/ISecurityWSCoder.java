package com.r2.diablo.arch.component.maso.core.security;

/**
 * Encrypts request bodies and decrypts answers of the gateway. The key name picks a key of the
 * coder; "" is its default key. Both return null when the data cannot be processed.
 */
public interface ISecurityWSCoder {

    byte[] staticEncryptBytesEx(String key, byte[] data);

    byte[] staticDecryptBytesEx(String key, byte[] data);
}
