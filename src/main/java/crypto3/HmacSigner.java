/*
 * Computes an HMAC-SHA1 of a text under a key and returns it as a lowercase hex string. hmacSha1
 * encodes both strings as UTF-8, runs the Mac and passes the raw digest to toHex.
 */
package crypto3;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * hmac_sha1计算.
 *
 */
public class HmacSigner {

    /**
     * HMAC_SHA1算法.
     */
    private static final String ALGORITHM = "HmacSha1";

    /**
     * 16进制字符.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Turns each byte into two characters, high nibble first, so the output is twice the input
     * length; byte 0x3f gives '3' then 'f'. The masks keep each index in 0..15, even for negative
     * bytes.
     */
    private static char[] toHex(byte[] bytes) {
        int len = bytes.length;
        char[] out = new char[len << 1];

        int i = 0;
        int j = 0;

        // 每个字节拆成高四位和低四位
        for (; j < len; i += 2, j++) {
            out[i] = HEX_DIGITS[(bytes[j] & 0xf0) >>> 4];
            out[i + 1] = HEX_DIGITS[bytes[j] & 0x0f];
        }

        return out;
    }

    /**
     * Any exception from the lookup, the encoding or the key yields null instead of being thrown.
     */
    public static String hmacSha1(String text, String key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            SecretKey aesKey = new SecretKeySpec(key.getBytes("utf-8"), ALGORITHM);
            mac.init(aesKey);
            byte[] hmacKeyBytes = mac.doFinal(text.getBytes("utf-8"));
            char[] ss = toHex(hmacKeyBytes);
            return new String(ss);
        } catch (Exception e) {
            return null;
        }
    }
}
