package com.calvitia.sdk.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the engine: copies, recursive deletes, and a check of file names.
 */
public class FileUtils {

    public static void copyInputStreamToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        copyInputStreamToFile(new FileInputStream(source), target);
    }

    /**
     * Copies the directory's files and subdirectories into target, which is created if needed.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        File[] children = source.listFiles();
        if (children == null) {
            throw new IOException("not a readable directory: " + source);
        }
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, dest);
            } else {
                copyFile(child, dest);
            }
        }
    }

    /**
     * Deletes the directory and everything under it; fails on the first entry it cannot delete.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (!dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else if (!child.delete()) {
                    throw new IOException("cannot delete " + child);
                }
            }
        }
        if (!dir.delete()) {
            throw new IOException("cannot delete " + dir);
        }
    }

    /**
     * Deletes a file or a whole directory; true when nothing is left.
     */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                file.delete();
            }
        } catch (Exception ignored) {
        }
        return !file.exists();
    }

    /**
     * Deletes as much of the file or directory as can be deleted, going on past failures.
     */
    public static void forceDeleteQuietly(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                forceDeleteQuietly(child);
            }
        }
        file.delete();
    }

    /**
     * The file's text as UTF-8, or null when it cannot be read.
     */
    public static String readFileString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True for a name usable on external storage (FAT rules): not empty, not "." or "..", and
     * without control characters or any of " * / : < > ? \ |.
     */
    public static boolean isValidExtFilename(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7F || "\"*/:<>?\\|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
