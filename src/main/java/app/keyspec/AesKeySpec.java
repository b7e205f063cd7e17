package app.keyspec;

/**
 * A freshly generated AES key and IV (spec.AesKeySpec) that also tells the IV's length in bytes.
 */
public class AesKeySpec extends spec.AesKeySpec {

    private final int ivSize;

    public AesKeySpec(byte[] key, byte[] iv, int ivSize) {
        super(key, iv);
        this.ivSize = ivSize;
    }

    public int getIvSize() {
        return ivSize;
    }
}
