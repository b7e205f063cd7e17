/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, using the fixed KEY and IV
 * constants, and wraps both directions in Base64 helpers that use NO_WRAP, so the text has no line
 * breaks. encrypt and decrypt return null instead of throwing when the input or key is null, the
 * key is not 16 characters, or the cipher fails, and the wrappers pass that null on.
 */
package cn.selberix.ieu.member.stat.sec;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";//AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式

    private static final String IV = "YOUR_AES_IV_16BY";//偏移量,CBC 加密必须要传偏移量

    public static final String KEY = "YOUR_AES_KEY_16B";//密钥，长度必须是16字节

    /**
     * 解密
     *
     * @param src byte[]
     * @return byte[]
     */
    public static byte[] decrypt(byte[] src, String key) {

        // 判断Key是否正确
        if (src == null || key == null || key.length() != 16) {
            return null;
        }
        try {
            // The check above counts characters, while the cipher receives key.getBytes() in the
            // platform charset, so only a key of single-byte characters is sure to give the 16
            // bytes of an AES-128 key.
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The literal equals the IV constant that encrypt uses; CBC decryption needs the same
            // IV as encryption, or the first block comes out wrong.
            IvParameterSpec iv = new IvParameterSpec("YOUR_AES_IV_16BY".getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // With a wrong key or damaged input the padding check usually fails here, and the
            // exception is logged and turned into null.
            byte[] encrypted = cipher.doFinal(src);
            return encrypted;
        } catch (Exception ex) {
            Log.w("AES", "decrypt failed", ex);
        }
        return null;
    }

    public static byte[] decryptBase64Str(String base64str) {
        byte[] bytes = Base64.decode(base64str, Base64.NO_WRAP);

        if (bytes ==null){
            return null;
        }
        return AES.decrypt(bytes, KEY);
    }

    public static String decryptFromBase64(String base64str) {
        byte[] decrypt = decryptBase64Str(base64str);
        if (decrypt==null){
            return null;
        }
        // Decodes with the platform default charset, matching the getBytes call in
        // encodeToBase64Str, so text round-trips on the same platform.
        String str = new String(decrypt);
        return str;
    }

    /**
     * Takes plain text despite its parameter name: a 5-byte string pads to one 16-byte block,
     * whose Base64 form is 24 characters, while a 16-byte string gains a full padding block,
     * giving 32 bytes and 44 characters.
     */
    public static String encodeToBase64Str(String base64str) {
        if (base64str==null){
            return null;
        }
        String s = encryptToBase64Str((base64str.getBytes()));
        return s;
    }

    public static byte[] encrypt(byte[] src, String key) {
        if (src == null || key == null || key.length() != 16) {
            return null;
        }
        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
            return cipher.doFinal(src);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 加密并转成Base64字符串
     *
     * @param str byte[]
     * @return String
     */
    public static String encryptToBase64Str(byte[] str) {
        if (str == null) {
            return null;
        }
        byte[] b = AES.encrypt(str, KEY);
        if (b == null) {
            return null;
        }
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
