package cn.brivovia.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes of the storage the app keeps its files on.
 */
public class StorageUtil {

    /** The roots of the storage volumes the app can reach (primary first), with the sizes of the one the app uses. */
    public static class StorageInfo {
        public final List<String> paths = new ArrayList<>();
        public long totalSize;
        public long availableSize;
    }

    private static String pathOf(Context context) {
        if (StorageFileUtil.isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return context.getFilesDir().getPath();
    }

    public static StorageInfo getStorageInfo(Context context) {
        StorageInfo info = new StorageInfo();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                // <volume>/Android/data/<package>/files: the volume root is before /Android
                String path = dir.getAbsolutePath();
                int i = path.indexOf("/Android/data/");
                info.paths.add(i > 0 ? path.substring(0, i) : path);
            }
        }
        String primary = pathOf(context);
        info.totalSize = StorageFileUtil.getStorageSize(primary);
        info.availableSize = StorageFileUtil.getAvailableSize(primary);
        return info;
    }

    public static long getAvailableSize(Context context) {
        return StorageFileUtil.getAvailableSize(pathOf(context));
    }

    public static long getTotalSize(Context context) {
        return StorageFileUtil.getStorageSize(pathOf(context));
    }
}
