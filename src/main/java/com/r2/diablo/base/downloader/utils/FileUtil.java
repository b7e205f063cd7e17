package com.r2.diablo.base.downloader.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the downloader.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeCloseable(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * An empty file at the path: its folders are made, and a file already there is replaced.
     */
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
