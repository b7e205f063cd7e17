/*
 * Computes MD5 digests of files, strings, streams and byte arrays. It also builds a cheaper file
 * fingerprint from the head and tail of the file. Digests are turned into uppercase hex by
 * toHexString. Each digest method reports failure by returning null rather than throwing. Files
 * opened here are closed by closeQuietly in finally blocks, while a stream passed in by the caller
 * is left open.
 */
package util.digest;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.CRC32;

public class Md5Utils {

    public static final String TAG = "OSSModule#Md5Utils";
    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String toHexString(byte[] data, String separator) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // b is widened to int before masking. For 0xA0 (-96 as a byte), 0xF0 & b gives 160,
            // and shifting right by 4 gives 10, i.e. 'A'. The low mask gives '0'.
            char high = HEX_DIGITS[(0xF0 & b) >> 4];
            char low = HEX_DIGITS[0x0F & b];
            builder.append(high);
            builder.append(low);
            // The separator follows every byte, the last one included, so {0x1F, 0xA0} with ":"
            // gives "1F:A0:".
            builder.append(separator);
        }
        return builder.toString().toUpperCase();
    }

    /**
     * 截取文件前 captureValue 字节生成 Md5，并拼接文件尾部 captureValue 字节的 CRC32 及文件长度
     *
     * @param file         文件
     * @param captureValue 截取的大小
     * @return "头部Md5/尾部CRC32/文件长度"，失败时返回 null
     */
    public static String md5Partial(File file, int captureValue) {
        if (file == null) {
            return null;
        }

        RandomAccessFile raf = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            raf = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[captureValue];
            //读取文件前captureValue个字节
            int readLength = raf.read(buffer, 0, captureValue);
            // One read may return fewer than captureValue bytes, and only readLength bytes are
            // hashed. On an empty file the read returns -1, update throws, and the method returns
            // null.
            digest.update(buffer, 0, readLength);
            byte[] data = digest.digest();
            String headMD5 = toHexString(data, "");

            //尾部 crc32
            CRC32 crc32 = new CRC32();
            // For a 100-byte file and captureValue 40 the tail read starts at 60. A file shorter
            // than captureValue gives a negative offset, so seek throws and null is returned.
            raf.seek(file.length() - captureValue);
            int tail = raf.read(buffer, 0, captureValue);
            crc32.update(buffer, 0, tail);
            long crc32value = crc32.getValue();

            // The CRC32 value is an unsigned 32-bit number written in decimal, between the 32 hex
            // characters and the length.
            return headMD5 + "/" + Long.toString(crc32value) + "/" + file.length();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            closeQuietly(raf);
        }

        return null;
    }

    /**
     * 计算文件的Md5值
     */
    public static String fileMd5(File file) {
        if (file == null) {
            return null;
        }

        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[8192];
        int len;
        String valueString = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8192-byte chunks, so the whole file is never held in memory.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] data = digest.digest();
            valueString = toHexString(data, "");
        } catch (FileNotFoundException e1) {
            // 文件不存在时返回 null
        } catch (IOException e2) {
            // 读取失败时返回 null
        } catch (Exception e3) {
            // 其他失败同样返回 null
        } finally {
            closeQuietly(in);
        }

        return valueString;
    }

    public static String stringMd5(String string) {
        if (string == null) {
            return null;
        }

        try {
            // getBytes uses the platform default charset, so the digest depends on that charset
            // for non-ASCII text.
            byte[] bytes = string.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            return toHexString(md5.digest(), "");
        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] streamMd5(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        try {
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (digest == null) {
                return null;
            }

            // Reads to end of stream without closing it. The raw 16-byte digest is returned, not
            // hex.
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return digest.digest();
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        return null;
    }

    public static byte[] bytesMd5(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null buffer fails inside update and yields null.
            digest.update(buffer);
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            // Null is ignored and a failed close is only logged, so finally blocks can call this
            // unconditionally.
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

}
