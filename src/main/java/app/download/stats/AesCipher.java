/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using the key string's
 * bytes directly as the key and Base64 for the ciphertext. Any failure, such as a key that is not
 * 16, 24 or 32 bytes long, prints the stack trace and returns null.
 */
package app.download.stats;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES
 */
public class AesCipher {

    public static String decrypt(String code, String key) {
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] decrypted = cipher.doFinal(Base64.decode(code, Base64.DEFAULT));

            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String content, String key) {
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // PKCS5 pads to whole 16-byte blocks: 20 plaintext bytes become 32, which Base64
            // writes as 44 characters.
            byte[] cryptograph = cipher.doFinal(content.getBytes());

            return Base64.encodeToString(cryptograph, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
