/*
 * DES helpers that carry ciphertext as hexadecimal text. encryptHex encrypts the string's
 * default-charset bytes and writes each cipher byte as two uppercase hex digits; decryptHex parses
 * those pairs back into bytes and decrypts them. Both build the key through DESKeySpec and use the
 * provider's default DES transformation. Null data returns null, and a missing DES algorithm is
 * printed and also returns null; other crypto failures propagate as the declared exceptions.
 */
package cn.brivovia.library.security;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密、解密工具类<br>
 *
 */
public class DesUtil {

    public static String decryptHex(String data, String key) throws InvalidKeyException, InvalidKeySpecException,
        NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        if (data == null) {
            return null;
        }

        // DESKeySpec reads the first 8 bytes of the key and ignores any extra bytes. Fewer than 8
        // throws InvalidKeyException, and a null key throws NullPointerException.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = null;
        Cipher cipher = null;
        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // key的长度不能够小于8位字节
        Key secretKey = keyFactory.generateSecret(dks);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        // data must have even length: each pair of hex digits becomes one byte, e.g. "0AFF" gives
        // {0x0A, (byte)0xFF}. An odd length makes the last substring run past the end and throw,
        // and non-hex digits throw NumberFormatException.
        byte[] buffer = new byte[data.length() / 2];
        for (int i = 0; i < data.length(); i = i + 2) {
            buffer[i / 2] = (byte)Integer.parseInt(data.substring(i, i + 2), 16);
        }
        byte[] b = cipher.doFinal(buffer);
        String decryptedData = new String(b);
        return decryptedData;
    }

    public static String encryptHex(String data, String key) throws InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        if (data == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = null;
        Cipher cipher = null;
        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // key的长度不能够小于8位字节
        Key secretKey = keyFactory.generateSecret(dks);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        byte[] bytes = cipher.doFinal(data.getBytes());
        int unsignedByte;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into the range 0 to 255, e.g. -6 becomes
            // 250, "fa". Single-digit values such as 5 get a leading zero, "05", so every byte
            // takes exactly two characters and decryptHex can split by pairs.
            unsignedByte = bytes[i] & 0xFF;
            String hex = Integer.toHexString(unsignedByte);
            if (hex.length() == 1) {
                buffer.append("0" + hex);
            } else {
                buffer.append(hex);
            }
        }
        // Upper-casing turns "fa" into "FA". decryptHex reads either case, since Integer.parseInt
        // with radix 16 accepts both.
        return buffer.toString().toUpperCase();
    }
}
