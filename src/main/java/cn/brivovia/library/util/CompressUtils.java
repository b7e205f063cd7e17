/*
 * Turns a string into compact, URL-style text and back. compressString deflates the string's
 * default-charset bytes at best compression, then Base64-encodes them with Base642. In the encoded
 * text '+' and '/' become '-' and '_', and the '=' padding is replaced by one trailing digit
 * giving its count. decompressString undoes these steps in reverse order and rebuilds the text
 * with the default charset. A missing trailing digit, a Base64DecoderException or a
 * DataFormatException all end in an empty string rather than an exception reaching the caller.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import cn.brivovia.library.security.Base642;
import cn.brivovia.library.security.Base64DecoderException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compress util
 */
public class CompressUtils {
    private static byte[] decodeBase64Padded(String str) {
        byte[] result = null;
        // The last character must be a digit 0..9, otherwise null is returned, and inflate later
        // turns that null into "".
        if (TextUtils.isEmpty(str) || str.length() <= 0
                || str.charAt(str.length() - 1) > '9'
                || str.charAt(str.length() - 1) < '0') {
            return result;
        }
        int paddedNumber = Integer.parseInt(String.valueOf(str
                .charAt(str.length() - 1)));
        StringBuilder padding = new StringBuilder();
        padding.append(str.substring(0, str.length() - 1));
        // The trailing digit is replaced by that many '=' signs, e.g. "abcd1" becomes "abcd=".
        for (int i = 0; i < paddedNumber; i++) {
            padding.append("=");
        }
        String strContentWithPaddedChar = padding.toString();
        // The alphabet is mapped back before decoding; reversing this order with the padding step
        // would make no difference, since digits and '=' are never remapped.
        strContentWithPaddedChar = strContentWithPaddedChar.replace("-", "+");
        strContentWithPaddedChar = strContentWithPaddedChar.replace("_", "/");
        try {
            // On a decode error the stack trace is printed and null is returned.
            result = Base642.decode(strContentWithPaddedChar);
        } catch (Base64DecoderException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String encodeBase64Padded(byte[] data) {
        String result = Base642.encode(data);
        String strContentWithoutPaddedChar = result.replace("=", "");
        // The padding count is the length lost by stripping '='. An encoding ending in "==" loses
        // 2, so "2" is appended to the stripped text.
        int paddedLength = result.length()
                - strContentWithoutPaddedChar.length();
        result = strContentWithoutPaddedChar.replace("=", "")
                + String.valueOf(paddedLength);
        // The padding digit is already appended, and the remapping leaves digits alone, so the
        // digit survives unchanged.
        result = result.replace("+", "-");
        result = result.replace("/", "_");
        return result;
    }

    public static String decompressString(String strCompressContent) {
        byte[] data = decodeBase64Padded(strCompressContent);
        return inflate(data);
    }

    private static String inflate(byte[] data) {
        // Null or empty data gives "", which is also what every decode failure upstream produces.
        if (data == null || data.length <= 0) {
            return "";
        }

        Inflater decompress = new Inflater();
        decompress.setInput(data);

        ByteArrayOutputStream outputstream = new ByteArrayOutputStream(256);
        byte[] buffer = new byte[256];

        String strDecompressContent = "";

        try {
            // Output is drained in 256-byte chunks. A zero-byte step that needs more input or a
            // preset dictionary means the data cannot finish, so the empty string is returned at
            // once. The finally block still runs on that early return.
            while (!decompress.finished()) {
                int numBytesUncompressed = decompress.inflate(buffer);
                if (numBytesUncompressed == 0
                        && (decompress.needsInput() || decompress.needsDictionary())) {
                    return strDecompressContent;
                }
                outputstream.write(buffer, 0, numBytesUncompressed);
            }
            // The default charset used here must match the one getBytes used in deflate for the
            // text to round-trip.
            strDecompressContent = outputstream.toString();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            // end frees the Inflater's native memory on every exit path: normal completion, early
            // return and DataFormatException.
            decompress.end();
        }

        return strDecompressContent;
    }

    private static byte[] deflate(String input) {
        // The default Deflater writes the zlib-wrapped format that the default Inflater in inflate
        // expects.
        Deflater compress = new Deflater(Deflater.BEST_COMPRESSION);
        compress.setInput(input.getBytes());
        // finish is called before the loop; without it finished() would never turn true and the
        // loop would not end.
        compress.finish();

        byte[] output = new byte[256];
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream(256);
        while (!compress.finished()) {
            int numBytesCompressed = compress.deflate(output);
            outputstream.write(output, 0, numBytesCompressed);
        }
        compress.end();
        return outputstream.toByteArray();
    }

    public static String compressString(String content) {
        // content must be non-null, since deflate calls getBytes on it directly.
        byte[] data = deflate(content);
        return encodeBase64Padded(data);
    }
}
