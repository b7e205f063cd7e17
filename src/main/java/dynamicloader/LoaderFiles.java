package dynamicloader;

import cn.brivovia.library.util.StorageFileUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File work of the loader: the versions kept on disk (one folder per version name under the
 * base folder), the version name of an apk, and its native libraries.
 */
public final class LoaderFiles {

    private LoaderFiles() {
    }

    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= 23) {
            return android.os.Process.is64Bit();
        }
        return System.getProperty("os.arch", "").contains("64");
    }

    /**
     * The versionName of the apk (or of a lib*.so that is an apk), or null.
     */
    public static String getVersionName(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        return info != null ? info.versionName : null;
    }

    public static File getBaseDir(Context context, VersionPaths versionPaths) {
        return new File(context.getFilesDir(), versionPaths.baseDirName());
    }

    /**
     * The versions on disk, newest first. With onlyComplete, folders without their apk are left out.
     */
    public static List<VersionInfo2> listVersions(Context context, VersionPaths versionPaths, boolean onlyComplete) {
        List<VersionInfo2> list = new ArrayList<>();
        File[] dirs = getBaseDir(context, versionPaths).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (!dir.isDirectory()) {
                    continue;
                }
                VersionInfo2 info = new VersionInfo2(dir.getName(), dir, versionPaths);
                if (!onlyComplete || info.apkFile.isFile()) {
                    list.add(info);
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Copies lib/ABI/*.so of the apk for the first ABI of this process that the apk holds. The
     * files go to a temporary folder that is renamed to soDir at the end, so soDir exists only
     * when complete.
     */
    public static void extractSoFiles(File apkFile, File soDir) throws IOException {
        String[] abis = is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        File tmpDir = new File(soDir.getParentFile(), soDir.getName() + ".tmp");
        deleteFile(tmpDir);
        tmpDir.mkdirs();
        ZipFile zip = new ZipFile(apkFile);
        try {
            for (String abi : abis) {
                String prefix = "lib/" + abi + "/";
                int count = 0;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")
                            || name.indexOf('/', prefix.length()) >= 0) {
                        continue;
                    }
                    InputStream in = zip.getInputStream(entry);
                    try {
                        StorageFileUtil.copy(in, new File(tmpDir, name.substring(prefix.length())));
                    } finally {
                        in.close();
                    }
                    count++;
                }
                if (count > 0) {
                    DynamicLog.logDebug("extractSoFiles " + count + " files of " + abi + " into " + soDir);
                    break;
                }
            }
        } finally {
            zip.close();
        }
        deleteFile(soDir);
        if (!tmpDir.renameTo(soDir)) {
            deleteFile(tmpDir);
            throw new IOException("cannot move so files to " + soDir);
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists() && !StorageFileUtil.deleteFile(file)) {
            DynamicLog.logWarn("delete failed " + file);
        }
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
