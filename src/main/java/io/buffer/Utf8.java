package io.buffer;

/** Essential methods for working with UTF-8 encoded bytes. */
public final class Utf8 {
    private Utf8() {
    }

    /**
     * Returns the number of bytes used to encode {@code string} as UTF-8.
     * @param string the string to encode.
     * @return the number of bytes used to encode {@code string} as UTF-8.
     */
    public static long size(String string) {
        return size(string, 0, string.length());
    }

    /**
     * Returns the number of bytes used to encode {@code string} as UTF-8.
     * @param string the string to encode.
     * @param beginIndex the index to start.
     * @param endIndex one after the terminating character.
     * @return the number of bytes used to encode {@code string} as UTF-8.
     */
    public static long size(String string, int beginIndex, int endIndex) {
        if (string == null) {
            throw new IllegalArgumentException("string == null");
        }
        if (beginIndex < 0) {
            throw new IllegalArgumentException("beginIndex < 0: " + beginIndex);
        }
        if (endIndex < beginIndex) {
            throw new IllegalArgumentException(
                    "endIndex < beginIndex: " + endIndex + " < " + beginIndex);
        }
        if (endIndex > string.length()) {
            throw new IllegalArgumentException(
                    "endIndex > string.length: " + endIndex + " > " + string.length());
        }

        // For example, "aé€" gives 1 + 2 + 3 = 6 bytes.
        long result = 0;
        for (int i = beginIndex; i < endIndex; ) {
            int c = string.charAt(i);

            if (c < 0x80) {
                //单字节编码，一般用于英文和数字
                result++;
                i++;
            }
            else if (c < 0x800) {
                // Emit a 11-bit character with 2 bytes.
                result += 2L;
                i++;
            }
            else if (c < 0xd800 || c > 0xdfff) {
                // Emit a 16-bit character with 3 bytes.
                result += 3L;
                i++;
            } else {
                //4个字节的编码
                // c is a surrogate. Make sure it is a high surrogate & that its successor is a low
                // surrogate. If not, the UTF-16 is invalid, in which case we emit a replacement
                // character.
                int low = i + 1 < endIndex ? string.charAt(i + 1) : 0;
                // A lone low surrogate, or a high surrogate not followed by a low one, counts as 1
                // byte.
                if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    result++;
                    i++;
                } else {
                    //高代理对应c，低代理对应low
                    result += 4L;
                    i += 2;
                }
            }
        }
        return result;
    }
}
