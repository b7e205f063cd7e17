package com.r2.diablo.arch.component.maso.core.network.net.coder;

/**
 * Encodes request bodies and decodes answer bodies.
 */
public interface Coder {

    byte[] encode(byte[] data);

    byte[] decode(byte[] data);

    enum CompressType {
        NONE,
        GZIP
    }

    enum CryptType {
        NONE,
        AES,
        RSA
    }
}
