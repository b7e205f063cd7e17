package com.r2.diablo.arch.component.maso.core.security;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 无线保镖加解密：由 MagaManager#iniWSGInitNotify 装入的 coder 完成，未装入或失败时返回 null
 */
public final class WsgCrypto {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static volatile ISecurityWSCoder coder;

    private WsgCrypto() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        ISecurityWSCoder c = coder;
        if (c == null || data == null) {
            return null;
        }
        return c.staticEncryptBytesEx(key, data);
    }

    public static byte[] decrypt(byte[] data, String key) {
        ISecurityWSCoder c = coder;
        if (c == null || data == null) {
            return null;
        }
        return c.staticDecryptBytesEx(key, data);
    }

    /**
     * 加密文本，结果为 Base64（不换行）
     */
    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        byte[] encrypted = encrypt(text.getBytes(UTF_8), key);
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
