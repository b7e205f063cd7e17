/*
 * Detects and decodes m9 data and wraps M9Crypto with Base64 for text. detectVersion and
 * decodeM9Bytes both read the fourth byte as a format marker: one value routes to NativeM9Decoder,
 * another to M9Crypto.unwrapPayload, and anything else gives UNKNOWN or null.
 * encodeSecureBase64WithFlags encrypts the string's bytes and then Base64-encodes them, while
 * decodeSecureBase64WithFlags undoes both steps in reverse order, so the two sides need compatible
 * flags.
 */
package security2;

import android.text.TextUtils;
import android.util.Base64;

/**
 * m9 编解码
 */
public class M9Codec {
    private static final int OLD_MARKER = 5;
    private static final int NEW_MARKER = 10;

    public static final int IS_OLD_M9 = 1;
    // 新的 M9 文件格式
    public static final int IS_NEW_M9 = 2;
    public static final int UNKNOWN = -1;

    public static int detectVersion(byte[] byteData) {
        // At least five bytes are required even though only index 3 is read, so a four-byte array
        // returns UNKNOWN.
        if (byteData == null || byteData.length <= 4) {
            return UNKNOWN;
        }
        int byteMarker = byteData[3];
        if (NEW_MARKER == byteMarker) {
            return IS_NEW_M9;
        } else if (OLD_MARKER == byteMarker) {
            return IS_OLD_M9;
        }
        return UNKNOWN;
    }

    private static final String ACCELERATOR = "";

    public static boolean isPrefixed(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.startsWith(ACCELERATOR);
    }

    public static boolean isM9(byte[] byteData) {
        if (byteData == null) {
            return false;
        }
        if (byteData.length < 2) {
            return false;
        }
        // Checks only that the first two bytes are the ASCII characters 'm' and '9'; the format
        // marker at index 3 is tested separately.
        return ((char) byteData[0] == 'm' && (char) byteData[1] == '9');
    }

    public static String decodeM9Text(String oldText) {
        if (TextUtils.isEmpty(oldText)) {
            return null;
        }
        byte[] byteData = Base64.decode(oldText, Base64.DEFAULT);
        byte[] decodeByteData = decodeM9Bytes(byteData);
        if (decodeByteData != null) {
            String newText = new String(decodeByteData);
            return newText;
        }
        return null;
    }

    public static String decodeSecureBase64(String text) {
        return decodeSecureBase64WithFlags(text, 0);
    }

    /**
     * Base64 解码后再按 m9 解密
     */
    public static String decodeSecureBase64WithFlags(String text, int flags) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // The one-argument variant passes 0, which is the value of Base64.DEFAULT.
        byte[] m9bytes = Base64.decode(text, flags);
        byte[] data = M9Crypto.unwrapPayload(m9bytes);
        // new String here and getBytes in the encoder both use the platform default charset, so a
        // round trip relies on both ends sharing it.
        String ret = new String(data);
        return ret;
    }


    public static synchronized byte[] decodeM9Bytes(byte[] byteData) {
        // Unlike detectVersion, this does no null or length check, so callers must pass at least
        // four bytes.
        int marker = byteData[3];
        if (NEW_MARKER == marker) {
            // 使用 Native C
            return NativeM9Decoder.decodeNative(byteData);
        } else if (OLD_MARKER == marker) {
            // 使用 Java decode
            return M9Crypto.unwrapPayload(byteData);
        }
        return null;
    }


    /**
     * 解密字节数组并转为字符串
     */
    public static String decryptToString(byte[] text) {
        byte[] newText = M9Crypto.unwrapPayload(text);
        if (newText == null) {
            return "";
        }
        return new String(newText);
    }


    public static String encodeSecureBase64(String text) {
        return encodeSecureBase64WithFlags(text, 0);
    }

    /**
     * m9 加密后再 Base64 编码
     */
    public static String encodeSecureBase64WithFlags(String text, int flags) {
        if (!TextUtils.isEmpty(text)) {
            return Base64.encodeToString(M9Crypto.wrapPayload(text.getBytes()), flags);
        } else {
            return null;
        }
    }
}
