/*
 * Hashing helpers built on MessageDigest MD5 and CRC32 for whole files, strings, streams and byte
 * arrays, plus a quick file fingerprint that samples only the head and tail. Digests pass through
 * toHexString to become upper-case hex strings. Failures are caught and give a null result instead
 * of an exception, and opened files are closed through closeQuietly.
 */
package app.fragment.ext;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.CRC32;

public class Md5Utils {
    public static final String TAG = "OSSModule#Md5Utils";

    /**
     * Indexed by a four-bit value from 0 to 15 to get its hex digit.
     */
    public static final char[] HEX_CHARS
            = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Converts the given bytes into a human-readable hex string.
     */
    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // High nibble, then low nibble: byte 0xAF gives digit1 10 and digit2 15, appended as
            // "AF"; the masks also drop the sign extension of negative bytes.
            int digit1 = (b & 0xF0) >> 4;
            int digit2 = b & 0x0F;
            char char1 = HEX_CHARS[digit1];
            char char2 = HEX_CHARS[digit2];
            // The separator follows every byte, including the last one.
            hexString.append(char1).append(char2).append(separator);
        }
        return hexString.toString().toUpperCase();
    }

    /**
     * Builds "md5/crc32/length" from the first and last bufSize bytes of the file.
     */
    public static String fingerprintFile(File file, int bufSize) {
        RandomAccessFile raf = null;
        try {
            if (file != null) {
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                raf = new RandomAccessFile(file, "r");
                byte[] buffer = new byte[bufSize];
                // MD5 covers only the first bufSize bytes; on an empty file read returns -1, which
                // update rejects, so the catch returns null.
                messagedigest.update(buffer, 0, raf.read(buffer, 0, bufSize));
                byte[] md5Value = messagedigest.digest();
                String md5 = toHexString(md5Value, "");

                CRC32 crc32 = new CRC32();
                // The same buffer is reused for the CRC of the last bufSize bytes; a file shorter
                // than bufSize gives a negative offset, seek throws, and null is returned.
                raf.seek(file.length() - bufSize);
                crc32.update(buffer, 0, raf.read(buffer, 0, bufSize));
                String crc32Value = Long.toString(crc32.getValue());
                String len = Long.toString(file.length());

                return md5 + "/" + crc32Value + "/" + len;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            closeQuietly(raf);
        }
        // Reached only for a null file.
        return null;
    }

    /**
     * Calculates the MD5 digest of the given file, returned as a human
     * readable string.
     */
    public static String md5File(File file) {
        String result = null;
        FileInputStream inputStream = null;
        if (file != null) {
            try {
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                inputStream = new FileInputStream(file);
                // Reads the file in 8 KB chunks so memory use does not grow with file size.
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    messagedigest.update(buffer, 0, read);
                }
                byte[] md5Value = messagedigest.digest();
                result = toHexString(md5Value, "");
            } catch (Throwable e) {
                // Any failure leaves the result null
            } finally {
                closeQuietly(inputStream);
            }
        }
        return result;
    }

    public static String md5String(String value) {
        if (value == null) {
            return null;
        }
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            byte[] bytes = value.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            return toHexString(md5.digest(), "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stream is read to its end but never closed here; the caller keeps ownership of it. Null
     * input or a read failure gives null.
     */
    public static byte[] md5Stream(InputStream inputStream) {
        byte[] buffer = new byte[8192];
        int read = -1;
        if (inputStream != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                if (md5 != null) {
                    while ((read = inputStream.read(buffer)) != -1) {
                        md5.update(buffer, 0, read);
                    }
                    return md5.digest();
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return null;
    }

    public static byte[] md5Bytes(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null array makes update throw, which the catch turns into null.
            md5.update(bytes);
            return md5.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Close errors are logged and swallowed so they never replace a method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }
}
