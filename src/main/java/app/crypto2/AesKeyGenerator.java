/*
 * Produces random AES keys paired with random initialization vectors for CBC with PKCS5 padding.
 * The constructor sets up one KeyGenerator and one SecureRandom, and generateSecret draws a fresh
 * IV and key from them on each call.
 */
package app.crypto2;

import app.keyspec.AesKeySpec;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AesKeyGenerator {

    public static final String ALGORITHM = "AES";

    public static final String TRANSFORMATION = ALGORITHM + "/CBC/PKCS5Padding";

    private static final int DEFAULT_KEY_SIZE = 128;

    private int keySize;

    private SecureRandom random;

    private KeyGenerator keyGenerator;

    private int ivSize;

    public AesKeyGenerator() {
        this(DEFAULT_KEY_SIZE);
    }

    public AesKeyGenerator(int keySize) {
        this.keySize = keySize;
        // The IV length in bytes is the AES block size, which is 16 bytes whatever the key
        // length.
        this.ivSize = 16;
        try {
            random = new SecureRandom();
            keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            keyGenerator.init(keySize, random);
        } catch (Exception ex) {
            // Any setup failure, such as an unsupported key size, surfaces as an unchecked
            // exception that carries the cause's text.
            throw new IllegalStateException(ex.toString());
        }
    }

    /**
     * Synchronized because every caller shares the same key generator and random source; with the
     * default 128-bit size the key is 16 bytes, the same length as the IV.
     */
    public synchronized AesKeySpec generateSecret() {
        byte[] iv = new byte[this.ivSize];
        random.nextBytes(iv);

        SecretKey secretKey = keyGenerator.generateKey();
        byte[] key = secretKey.getEncoded();

        return new AesKeySpec(key, iv, ivSize);
    }

}
