package com.calvitia.sdk.utils.io;

import java.io.Closeable;

public class IOUtils {

    /**
     * Closes the stream, ignoring null and any failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
