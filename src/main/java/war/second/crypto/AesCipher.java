/*
 * Runs AES in CBC mode with PKCS5 padding over a byte array, using the MD5 digest of the caller's
 * key as the 16-byte AES key. The mode byte is passed to Cipher.init as the operation mode, so the
 * same method encrypts or decrypts depending on the constant given.
 */
package war.second.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final String MD5_ALGORITHM = "MD5";

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Throws, so the class cannot be instantiated, even through reflection.
     */
    private AesCipher() throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    public static byte[] encrypt(byte[] key, byte[] data, byte[] iv, byte mode) {
        byte[] result = null;
        try {
            final SecretKeySpec skeySpec = deriveKey(key);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(mode, skeySpec, new IvParameterSpec(iv));
            result = cipher.doFinal(data);
        } catch (Exception e) {
            //always return empty byte array instead of null.
        }
        // Any failure, such as an IV that is not 16 bytes or bad padding when decrypting, returns
        // an empty array instead of null.
        return result == null ? new byte[] {} : result;
    }

    private static SecretKeySpec deriveKey(byte[] key) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(MD5_ALGORITHM);
        digest.update(key);
        // MD5 always produces 16 bytes, so the key is AES-128 whatever the length of the input
        // key.
        byte[] digestBytes = digest.digest();
        return new SecretKeySpec(digestBytes, "AES");
    }
}
