/*
 * Groups a string cipher and hashing helpers used for request signing. sign joins three leading
 * strings with the map's key=value pairs, sorted and with the sign entry left out, and hashes the
 * result through digestString into lowercase hex. encryptXorDigits and decryptXorDigits are
 * inverse XOR ciphers that write each character code as four decimal digits. toVersionCodes chains
 * decryptXorDigits, Base642 and bytesToInt to turn encoded strings into ints.
 */
package security2;

import cn.brivovia.library.security.Base64DecoderException;
import cn.brivovia.library.security.Base642;
import log.Logger2;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtil {

    private static final String TAG = "SecurityUtil";

    /**
     * 加密盐
     */
    private static final String SALT = "";
    /**
     * 签名版本
     */
    public static String VERSION = "10";

    /**
     * Reads the first four bytes big-endian, so {0x00,0x00,0x01,0x02} gives 258.
     */
    private static int bytesToInt(byte bytes[]) {
        int val = 0;
        for (int i = 0; i < 4; i++) {
            val <<= 8;
            val |= bytes[i] & 0xFF;
        }
        return val;
    }

    /**
     * 解密
     *
     * @param chiperText 密文
     * @return
     */
    public static String decryptXorDigits(String chiperText, String key) {
        String text = "";
        try {
            // Each character occupies four decimal digits, so leftover digits past a multiple of
            // four are ignored. A non-numeric group throws inside the first loop, is logged, and
            // the method returns "" because text is filled only afterwards.
            char[] chars = new char[chiperText.length() / 4];
            for (int i = 0, k = 0; i < chiperText.length() / 4; i++, k++) {
                // The key repeats: with key "ab", positions 0, 1 and 2 are XORed with a, b and a.
                if (k == key.length()) {
                    k = 0;
                }
                // For example, "0065" parses to 65 ('A'), and XOR with a key char of code 3 gives
                // 66 ('B').
                char c = (char) Integer.parseInt(chiperText.substring(i * 4, i * 4 + 4));
                char t = (char) (c ^ key.charAt(k));
                chars[i] = t;
            }
            for (int i = 0; i < chiperText.length() / 4; i++) {
                text += chars[i];
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return text;
    }

    public static String encryptXorDigits(String text, String key) {
        int[] ints = new int[text.length()];
        for (int i = 0, k = 0; i < text.length(); i++, k++) {
            if (k == key.length()) {
                k = 0;
            }
            char t = (char) (text.charAt(i) ^ key.charAt(k));
            ints[i] = t;
        }
        String cipherText = "";
        String ss = "";
        for (int i = 0; i < text.length(); i++) {
            // Codes are zero-padded to four digits, so 7 becomes "0007" and 65 becomes "0065",
            // which decryptXorDigits reads back in four-digit groups.
            if (ints[i] < 10) {
                ss = "000" + ints[i];
            } else if (ints[i] < 100) {
                ss = "00" + ints[i];
            } else if (ints[i] < 1000) {
                ss = "0" + ints[i];
            }
            cipherText += ss;
        }
        return cipherText;
    }

    private static int[] toVersionCodes(String versionStr[]) {
        int[] versionCodes = new int[versionStr.length];
        for (int i = 0; i < versionStr.length; i++) {
            String value = decryptXorDigits("" + versionStr[i], "");
            // The decrypted text is wrapped in "AAAA" and "==" before Base642 decoding, and
            // bytesToInt then reads the first four decoded bytes.
            String temp = "AAAA" + value + "==";
            byte[] res = null;
            try {
                res = Base642.decode(temp);
            } catch (Base64DecoderException e) {
                Logger2.error(e);
            }
            versionCodes[i] = bytesToInt(res);
        }
        return versionCodes;
    }

    /**
     * 计算消息摘要
     *
     * @param is
     * @return
     */
    public static String digestStream(InputStream is) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] buffer = new byte[1024];
            int numRead = 0;
            // Reads in 1 KB chunks until read returns 0 or -1. Any exception gives null. The
            // stream is not closed here, so the caller still owns it.
            while ((numRead = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, numRead);
            }
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String digestString(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            StringBuilder sb = new StringBuilder();
            md.reset();
            md.update(s.getBytes());
            byte[] digest = md.digest();
            sb.setLength(0);
            for (int i = 0; i < digest.length; i++) {
                int d = digest[i] & 0xFF;
                // Bytes below 0x10 get a leading '0' so every byte is two hex digits; for example,
                // 0x0A becomes "0a".
                if (d < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(d));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(e);
        }
        return "";
    }


    // 拼接 key=value 参数，忽略 sign
    private static List<String> buildSignParams(final Map<String, String> data) {
        List<String> params = new ArrayList<String>(data.size());
        for (Map.Entry<String, String> d : data.entrySet()) {
            String value = d.getValue();
            // Only the exact key "sign" is skipped; a null value is appended as the text "null".
            if ("sign".equals(d.getKey())) {
                continue;
            } else {
                params.add(d.getKey() + "=" + value);
            }
        }
        return params;
    }

    public static String sign(String arg1, String arg2, String arg3, HashMap<String, String> hashMap) {
        List<String> pairs = buildSignParams(hashMap);
        StringBuilder c = new StringBuilder();
        c.append(arg1);
        c.append(arg2);
        c.append(arg3);
        // Sorting makes the signature independent of HashMap order. Pairs sort as whole strings,
        // so "a=2" comes before "ab=1", since '=' sorts before 'b'.
        Collections.sort(pairs);
        for (String p : pairs) {
            c.append(p);
        }
        return SignUtil.digestString(c.toString());
    }

    private static String toHex(byte[] data) {
        char[] bURL = {};
        int length = data.length;
        // Each byte yields two chars, high nibble first and then low nibble, each used as an index
        // into the lookup table.
        char[] out = new char[length << 1];

        for (int i = 0, j = 0; i < length; i++) {
            out[j++] = bURL[(0xF0 & data[i]) >>> 4];
            out[j++] = bURL[0x0F & data[i]];
        }
        return new String(out);
    }
}
