/*
 * Encrypts a string with DES and renders the ciphertext as uppercase hex, and reverses this by
 * turning hex pairs back into bytes before decrypting. Both methods derive the key from the key
 * string's bytes and get a DES key factory and cipher. They return null when the input is null or
 * when DES is unavailable; every other cryptographic failure reaches the caller as a checked
 * exception.
 */
package com.r2.diablo.arch.component.wirelessguard;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesHexCipher {

    /**
     * 描述：用des密匙加密的一段字符串，key为密匙.
     *
     * @param str 待加密的字符串
     * @param key 加密密匙
     * @return 返回的为16进制的字符串
     */
    public static String encryptToHex(String str, String key)
            throws InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // 待加密内容，为空，返回空。
        if (str == null) {
            return null;
        }
        StringBuffer result = null;
        // DESKeySpec reads only the first 8 bytes of the key, and a key shorter than 8 bytes makes
        // this throw InvalidKeyException.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory;
        Cipher cipher;
        try {
            // 创建一个密匙工厂，然后用它把DESKeySpec对象转化成一个SecretKey对象
            keyFactory = SecretKeyFactory.getInstance("DES");
            // Cipher对象，实际完成加密操作
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            // An unavailable algorithm gives the same null result as a null input, so the caller
            // cannot tell the two cases apart.
            e.printStackTrace();
            return null;
        }
        //用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(desKeySpec));
        //生成密文
        byte[] encryptResultBytes = cipher.doFinal(str.getBytes());

        result = new StringBuffer();
        // Each ciphertext byte becomes exactly two hex digits. For example, byte -1 masks to 255
        // and gives "ff", and byte 10 gives "a", which is padded to "0a"; after uppercasing, the
        // two bytes read "FF0A".
        for (int i = 0; i < encryptResultBytes.length; i++) {
            //int类型的数中，从-128~127才代表byte 类型的-128~127，大于127的byte类型的数，在int类型的数是正常（0~255）累加，
            // 所以，在此byte类型为负的时候，进行修正。
            String forHex = Integer.toHexString(encryptResultBytes[i] & 0xff);
            //使0~15也为两位。
            if (forHex.length() == 1) {
                result.append("0" + forHex);
            } else {
                result.append(forHex);
            }
        }
        //返回16进制，且大写。
        return result.toString().toUpperCase();
    }

    /**
     * 描述：用des密匙解密的一个16进制的字符串.
     *
     * @param value 待解密的字符串
     * @param key   解密密匙
     * @return 返回的为解密后的字符串
     */
    public static String decryptHex(String value, String key) throws InvalidKeyException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // 待解密内容为空，返回空
        if (value == null) {
            return null;
        }
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory;
        Cipher cipher;
        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
            //Cipher对象，实际完成解密操作
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        //用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec));
        //decode value into byte[]
        byte[] valueByte = new byte[value.length() / 2];
        // The hex is read two characters at a time, so "0AFF" gives the bytes 10 and -1 (255 cast
        // to byte). An odd-length value makes substring run past the end and throw, and a non-hex
        // character makes parseInt throw NumberFormatException.
        for (int i = 0, j = value.length(); i < j; i += 2) {
            valueByte[i / 2] = (byte) Integer.parseInt(value.substring(i, i + 2), 16);
        }
        byte[] result = cipher.doFinal(valueByte);//生成解密内容
        // Uses the platform default charset, the same one str.getBytes() uses in encryptToHex.
        return new String(result);
    }
}
