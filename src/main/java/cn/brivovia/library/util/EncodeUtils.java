/*
 * Byte and text encoding helpers: thin wrappers over Android's Base64 with DEFAULT or
 * caller-supplied flags, big-endian int/byte conversion, hex formatting, an ASCII test, and a
 * keyed XOR scrambler. The XOR path goes from xorEncrypt's UTF-8 bytes through xorWithKey, then
 * into the NO_WRAP Base64 wrapper.
 */
package cn.brivovia.library.util;

import android.util.Base64;

import log.Logger2;

public class EncodeUtils {
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final int[] XOR_KEYS = {0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Base64方式解码，默认DEFAULT
     */
    public static byte[] decodeBase64(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * Base64方式解码，支持配置Flag
     */
    public static byte[] decodeBase64WithFlags(String input, int flags) {
        return Base64.decode(input, flags);
    }

    /**
     * Base64方式解码，默认DEFAULT
     */
    public static byte[] decodeBase64Bytes(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * Base64方式解码，支持配置Flag
     */

    public static byte[] decodeBase64BytesWithFlags(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
    /**
     * Base64方式编码，默认DEFAULT
     */

    public static byte[] encodeBase64(byte[] input) {
        return Base64.encode(input, Base64.DEFAULT);
    }
    /**
     * Base64方式编码，支持配置Flags
     */

    public static byte[] encodeBase64WithFlags(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }
    /**
     * Base64方式编码，默认DEFAULT
     */

    public static String encodeBase64ToString(byte[] input) {
        return Base64.encodeToString(input, Base64.DEFAULT);
    }
    /**
     * Base64方式编码，支持配置Flags
     */

    public static String encodeBase64ToStringWithFlags(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    /**
     * Big-endian: bytes[0] is the most significant byte, so {0x00, 0x00, 0x01, 0x02} gives 258.
     * Only the first four bytes are read, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = 0;
        for (int i = 0; i < 4; i++) {
            addr += (bytes[i] & 0xFF) << ((3 - i) * 8);
        }
        return addr;
    }

    /**
     * Inverse of bytesToInt: 258 becomes {0x00, 0x00, 0x01, 0x02}.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Each byte becomes two hex digits followed by the separator, including after the last byte,
     * so {0x0A, 0xFF} with ":" gives "0A:FF:". The final upper-casing also applies to the
     * separator text.
     */
    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            char byteHigh = HEX_CHARS[(b & 0xf0) >> 4];
            char byteLow = HEX_CHARS[b & 0x0f];
            sb.append(byteHigh).append(byteLow);
            sb.append(separator);
        }
        return sb.toString().toUpperCase();
    }

    public static boolean isAscii(char ch) {
        // char is unsigned, 0..65535, so integer division by 128 is zero exactly for values
        // 0..127.
        return ch / 128 == 0;
    }

    /**
     * XOR加密方式
     * 1、设定8个key；
     * 2、字符串每个字节和KEY[i % 8] 异或，得到结果；
     * 3、原字符串所有字节异或，得到结果L；
     * 4、L分别与KEY[0]、KEY[1]异或，放到结果数组的最后两个字节中；
     * 5、结果数组以Base64编码返回，不带换行（NO_WRAP Flags）；
     * 结果数组长度为原字符串UTF-8字节数+2；null或空串返回空串。
     */
    public static String xorEncrypt(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }

        byte[] dataEncoded = null;
        try {
            dataEncoded = input.getBytes("utf-8");
        } catch (Throwable e) {
            Logger2.error(e);
        }
        byte[] dataXored = xorWithKey(dataEncoded, XOR_KEYS);
        return EncodeUtils.encodeBase64ToStringWithFlags(dataXored, Base64.NO_WRAP);
    }

    /**
     * Needs exactly eight keys, otherwise returns null. Worked case: input bytes 0x61, 0x62 give a
     * running XOR of 0x61 ^ 0x62 = 0x03. The output is four bytes: two keyed data bytes and two
     * keyed copies of 0x03.
     */
    private static byte[] xorWithKey(byte[] input, int[] keys) {
        if (input == null || keys == null || keys.length != 8) {
            return null;
        }

        // xor每一个字节，记录所有字节的异或结果
        try {
            int len = input.length;
            byte[] output = new byte[len + 2];
            byte x_stamp = 0;
            for (int i = 0; i < len; i++) {
                byte src_b = input[i];
                output[i] = (byte) (src_b ^ keys[i % keys.length]);
                // The running XOR is taken over the plain bytes, not the keyed ones, so the
                // trailer reflects the original data.
                x_stamp ^= src_b;
            }

            // 结果字节进行异或
            output[len] = (byte) (x_stamp ^ (byte) keys[0]);
            output[len + 1] = (byte) (x_stamp ^ (byte) keys[1]);

            return output;
        } catch (Exception e) {
        }

        return null;
    }
}
