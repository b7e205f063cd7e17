package spec;

import java.security.spec.KeySpec;

/**
 * AES key and IV for one encrypted exchange.
 */
public class AesKeySpec implements KeySpec {

    private final byte[] key;
    private final byte[] iv;

    public AesKeySpec(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }
}
