package com.calvitia.sdk.filesafety;

import java.io.File;

/**
 * Tells the side files of an install session, which are written next to the APKs but are not
 * APKs themselves.
 */
public final class FileChecker {
    private static final String APP_METADATA_NAME = "app.metadata";
    private static final String[] SIDE_FILE_SUFFIXES = {
            ".dm", ".fsv_sig", ".md5", ".sha1", ".sha256", ".sha512", ".signature"
    };

    private FileChecker() {
    }

    /**
     * True for app metadata, dex metadata, fs-verity signatures and checksum or checksum signature
     * files.
     */
    public static boolean shouldIgnore(File file) {
        String name = file.getName();
        if (APP_METADATA_NAME.equals(name)) {
            return true;
        }
        for (String suffix : SIDE_FILE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
