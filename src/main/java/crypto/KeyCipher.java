/*
 * Contract to encrypt and decrypt byte arrays under a KeySpec, and to make random keys.
 */
package crypto;

import java.security.spec.KeySpec;

public interface KeyCipher {
    byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception;

    byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception;

    KeySpec randomKey();
}
