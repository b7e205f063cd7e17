package com.selberix.channel.sdk.deps;

import cn.brivovia.library.util.StorageFileUtil;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and value helpers of the channel pack writer.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static final class FileUtils2 {

        private FileUtils2() {
        }

        /**
         * Deletes a file or a whole folder; a missing file is fine.
         */
        public static boolean deleteFile(File file) {
            return file == null || !file.exists() || StorageFileUtil.deleteFile(file);
        }

        /**
         * Creates an empty file, with its parent folders when makeParents is true.
         */
        public static boolean createFile(boolean makeParents, File file) throws IOException {
            File parent = file.getParentFile();
            if (makeParents && parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            return file.createNewFile();
        }

        public static void copyFile(File src, File dst) throws IOException {
            InputStream in = new FileInputStream(src);
            try {
                StorageFileUtil.copy(in, dst);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Pack property values are stored Base64-encoded ("2" is written as "Mg==").
     */
    public static final class ValueCodec {

        private ValueCodec() {
        }

        public static String encode(String value) {
            return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
    }
}
