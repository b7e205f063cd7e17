package spec;

import java.security.spec.KeySpec;

/**
 * A server RSA public key (X.509 encoded) and the version the server knows it by.
 */
public class RsaKeySpec implements KeySpec {

    private final int version;
    private final byte[] keyBytes;

    public RsaKeySpec(int version, byte[] keyBytes) {
        this.version = version;
        this.keyBytes = keyBytes;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }
}
