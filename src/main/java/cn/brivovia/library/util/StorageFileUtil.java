package cn.brivovia.library.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files and storage: the app's directories, reading and writing text files, deleting, sizes of
 * files and storage, and sizes and progress formatted for display.
 */
public class StorageFileUtil {
    private static final String TAG = "StorageFileUtil";

    // ---- directories ----

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardAvailable() {
        return isExternalStorageMounted();
    }

    /** The app's external files directory of the type, or null when external storage is not there. */
    public static File getExternalFilesDir(Context context, String type) {
        if (!isExternalStorageMounted()) {
            return null;
        }
        File dir = context.getExternalFilesDir(type);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getExternalDir(Context context, String type) {
        return getExternalFilesDir(context, type);
    }

    /** A directory of the app's own: on external storage when mounted, else in the files directory. */
    public static File getStorageDir(Context context, String name) {
        File base = isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCategoryDir(Context context, String category) {
        return getStorageDir(context, category);
    }

    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The file of that name in the app's files directory. */
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** The local file behind a file:// URI (or a plain path), or null for other URIs. */
    public static File uriToFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            return path == null ? null : new File(path);
        }
        return null;
    }

    public static File toFile(Uri uri) {
        return uriToFile(uri);
    }

    // ---- reading and writing ----

    /** The whole stream as text; the stream is closed. */
    public static String readStream(InputStream in, String charset) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString(charset);
        }
    }

    /** The whole file as text, or null when it cannot be read. */
    public static String readFileToString(String path, String charset) {
        try {
            return readStream(new FileInputStream(path), charset);
        } catch (IOException e) {
            Log.w(TAG, "read " + path + " failed: " + e.getMessage());
            return null;
        }
    }

    public static String readFileAsString(String path, String charset) {
        return readFileToString(path, charset);
    }

    public static String readAssetFile(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name), "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "read asset " + name + " failed: " + e.getMessage());
            return null;
        }
    }

    public static String readRawResource(Context context, int resId) {
        try {
            return readStream(context.getResources().openRawResource(resId), "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "read raw " + resId + " failed: " + e.getMessage());
            return null;
        }
    }

    /** The lines of the file; empty when it does not exist. */
    public static List<String> readLines(String path) {
        List<String> lines = new ArrayList<>();
        File file = new File(path);
        if (!file.isFile()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "read " + path + " failed: " + e.getMessage());
        }
        return lines;
    }

    /** Writes one line per entry, appending to the file or replacing it. */
    public static boolean writeLines(String path, List<String> lines, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + path + " failed: " + e.getMessage());
            return false;
        }
    }

    /** Replaces the file's content with the text. */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + path + " failed: " + e.getMessage());
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    // ---- files ----

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Creates the directory when missing; true when it then exists and can be written. */
    public static boolean isDirReady(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * Moves the file, replacing one already at the target. A rename is tried first; across file
     * systems the file is copied and the source deleted.
     */
    public static boolean moveFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }
        File from = new File(fromPath);
        File to = new File(toPath);
        if (!from.isFile()) {
            return false;
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            copy(in, to);
        } catch (IOException e) {
            Log.w(TAG, "moveFile failed: " + fromPath + " -> " + toPath, e);
            to.delete();
            return false;
        } finally {
            closeQuietly(in);
        }
        return from.delete();
    }

    /** Writes the rest of the stream to the file, replacing what it held; the stream stays open. */
    public static void copy(InputStream in, File dst) throws IOException {
        FileOutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Deletes the files under dir not changed for expireTime ms; the directory itself too when
     * deleteDir and it ends empty.
     */
    public static void deleteExpiredFiles(File dir, boolean deleteDir, long expireTime) {
        if (dir == null || !dir.exists()) {
            return;
        }
        long now = System.currentTimeMillis();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteExpiredFiles(child, true, expireTime);
                } else if (now - child.lastModified() > expireTime) {
                    child.delete();
                }
            }
        }
        String[] left = dir.list();
        if (deleteDir && (left == null || left.length == 0)) {
            dir.delete();
        }
    }

    /** Size of the file, or of everything in the directory. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** "apk" for "game.apk"; "" without an extension. */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    // ---- storage sizes ----

    /** Free bytes on the storage of the path; -1 when unknown. */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Total bytes of the storage of the path; 0 when unknown. */
    public static long getStorageSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the storage of dir has at least needSpace bytes free. */
    public static boolean hasEnoughSpace(String dir, long needSpace) {
        long available = getAvailableSize(dir);
        return available < 0 || available >= needSpace;
    }

    public static long getInternalStorageSize() {
        return getStorageSize(Environment.getDataDirectory().getPath());
    }

    public static long getExternalStorageSize() {
        return isExternalStorageMounted() ? getStorageSize(Environment.getExternalStorageDirectory().getPath()) : 0;
    }

    public static long getTotalStorageSize() {
        long internal = getInternalStorageSize();
        long external = getExternalStorageSize();
        // on most devices the external storage is a part of the data partition
        return Environment.isExternalStorageEmulated() ? Math.max(internal, external) : internal + external;
    }

    /** Total RAM in bytes, from /proc/meminfo. */
    public static long getTotalRamSize() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")))) {
            String line = reader.readLine();
            if (line != null) {
                String[] parts = line.trim().split("\\s+");
                return Long.parseLong(parts[1]) * 1024;
            }
        } catch (Exception ignored) {
            // unknown
        }
        return 0;
    }

    // ---- display ----

    public static String formatFileSize(long size) {
        return FileSizeUtil.formatSize(size);
    }

    /** Percent for display: 0.456f gives "45.6%", values over 1 count as percent already. */
    public static String formatProgress(float progress) {
        float percent = progress <= 1f ? progress * 100 : progress;
        return String.format(Locale.US, "%.1f%%", percent);
    }

    public static String formatProgress(int progress) {
        return progress + "%";
    }
}
