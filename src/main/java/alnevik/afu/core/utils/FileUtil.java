package alnevik.afu.core.utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a file or a whole folder; true when nothing is left at the path.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
