/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, using the class's fixed iv
 * in both directions, and wraps results in Base64 without line breaks. The byte methods take an
 * explicit key, while the Base64 and string helpers use KEY and the platform default charset.
 * Cipher failures come back as null rather than as exceptions.
 */
package app.device;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private static final String transformation = "AES/CBC/PKCS5Padding";

	public static final String KEY = "";

	private static final String iv = "";

	public static byte[] decrypt(byte[] buffer, String key) {
		if (buffer == null || key == null)
			return null;

		// The key string must be exactly 16 characters. Its default-charset bytes become the AES
		// key, so 16 ASCII characters give a 128-bit key.
		if (key.length() != 16)
			return null;

		try {
			byte[] bytes = key.getBytes();
			SecretKeySpec sks = new SecretKeySpec(bytes, "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv.getBytes()));
			byte[] x = cipher.doFinal(buffer);
			return x;
		} catch (Exception e) {
			// ignore
		}
		return null;
	}

	public static String encryptString(String data) {
		if (data == null)
			return null;

		// The text's default-charset bytes are encrypted with KEY and then Base64-encoded.
		return encryptBase64(data.getBytes());
	}

	public static byte[] decryptBase64(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
		if (bytes == null)
			return null;

		return decrypt(bytes, KEY);
	}

	public static String decryptBase64String(String base64) {
		byte[] bytes = decryptBase64(base64);
		if (bytes == null)
			return null;

		return new String(bytes);
	}

	public static byte[] encrypt(byte[] buffer, String key) {
		if (buffer == null || key == null) {
			return null;
		}
		if (key.length() != 16) {
			return null;
		}
		try {
			byte[] bytes = key.getBytes();
			SecretKeySpec sks = new SecretKeySpec(bytes, "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(iv.getBytes()));
			return cipher.doFinal(buffer);
		} catch (Exception e1) {
			return null;
		}
	}

	public static String encryptBase64(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		bytes = encrypt(bytes, KEY);
		if (bytes == null) {
			return null;
		}
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}

}
