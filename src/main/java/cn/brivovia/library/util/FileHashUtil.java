package cn.brivovia.library.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.io.File;

/**
 * MD5 of a file's content.
 */
public class FileHashUtil {

    /** The MD5 of the file in hex, or "" when it cannot be read. */
    public static String getFileHash(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return HashUtil.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
