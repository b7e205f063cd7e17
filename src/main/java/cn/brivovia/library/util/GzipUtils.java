/*
 * Gzip compression and decompression over in-memory byte streams, plus string helpers that encode
 * text before compressing or decode it after decompressing. The string entry points return null
 * for null or empty input and catch I/O errors. gzipCompress and gzipDecompress instead throw
 * those errors to the caller.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    private static final boolean DEBUG = false;

    private static String charsetName = "utf-8";


    public static byte[] compressString(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            // getBytes() with no argument uses the platform default charset, so decompress with
            // the same charset to get the text back.
            byte[] result = gzipCompress(string.getBytes());
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] compressStringWithCharset(String string, String charsetName) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so the method returns null.
            byte[] result = gzipCompress(string.getBytes(charsetName));
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * GSIP压缩的实际过程
     * 构造ByteArrayOutputStream
     * 构造包装ByteArrayOutputStream的GzipOutputStream
     * 把原始字节数组数据写入到GzipOutputStream
     * 返回ByteArrayOutputSteam的字节数组
     *
     * @throws java.io.IOException
     */
    public static byte[] gzipCompress(byte[] target)
            throws IOException {

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = null;

        try {
            gzipOut = new GZIPOutputStream(byteOut);
            gzipOut.write(target);
            // The gzip stream must be closed before toByteArray. Closing writes the remaining
            // deflated data and the gzip trailer, and without it the result would be truncated.
            gzipOut.close();
            byteOut.close();
            byte[] finalByteResult = byteOut.toByteArray();
            return finalByteResult;
        } finally {
            // A second close after the normal path has no further effect; when an exception
            // occurs, this still releases the deflater.
            if (gzipOut != null) {
                gzipOut.close();
            }
            byteOut.close();
        }
    }

    /**
     * 将GZip格式的压缩数据解压，得到原数据（未压缩前的数据）
     * 步骤
     * 1：构造字节数组输入流ByteArrayInputStream
     * 2：构造字节数组输出流ByteArrayOutputStream
     * 3：对字节数组输入流进行封装成Gzip输入流GZIPInputStream
     * 4：把Gzip输入流的数据写入字节数组输出流
     * 5：返回字节数组输出流的字节数组
     *
     * @throws java.io.IOException
     */
    public static byte[] gzipDecompress(byte[] compressed) throws IOException {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(compressed);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        GZIPInputStream gzipIn = null;
        try {
            gzipIn = new GZIPInputStream(byteIn);

            // Reads 8 KB at a time; the output stream grows as needed, so the buffer size only
            // changes how many read calls are made.
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, and a zero-length read is skipped instead of being
            // taken as the end. Malformed input throws IOException out of this method.
            while ((len = gzipIn.read(buffer)) >= 0) {
                if (len > 0) {
                    byteOut.write(buffer, 0, len);
                }
            }
            return byteOut.toByteArray();
        } finally {
            if (gzipIn != null) {
                gzipIn.close();
            }
            byteOut.close();
        }
    }


    /***
     * 将字节数组解压解码，然后转换为字符串。输入为空时返回null，
     * 解压出错时返回已解压出的部分
     *
     * @return String
     */
    public static String gunzipToString(byte[] buf) {
        if (buf != null && buf.length != 0) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(buf);
            try {
                // A bad gzip header throws here before anything is read, so nothing has been
                // collected yet.
                GZIPInputStream gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                while ((n = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // 保留已解压出的数据
            }

            // toString() decodes with the platform default charset, which matches compressString
            // but not necessarily compressStringWithCharset.
            String output = out.toString();
            return output;
        }

        return null;
    }

    /***
     * 将字节数组解压解码，然后按指定字符集转换为字符串。操作失败后返回null
     *
     * @return String
     */
    public static String gunzipToStringWithCharset(byte[] buf, String charsetName) {
        if (buf != null && buf.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(buf);
            try {
                GZIPInputStream gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                while ((n = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Unlike gunzipToString, any read error discards the partial output.
                return null;
            }
            try {
                String output = out.toString(charsetName);
                return output;
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    public String getCharsetName() {
        return charsetName;
    }

    /**
     * Writes the class-wide field, so every instance shares the value.
     */
    public void setCharsetName(String charsetName) {
        GzipUtils.charsetName = charsetName;
    }

}
