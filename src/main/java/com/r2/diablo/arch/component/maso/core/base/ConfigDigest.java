package com.r2.diablo.arch.component.maso.core.base;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 设备配置的摘要，用于判断上报过的配置是否变化
 */
final class ConfigDigest {

    private ConfigDigest() {
    }

    /**
     * 文本 UTF-8 编码的 md5（32 位小写十六进制），null 视为空串
     */
    static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
