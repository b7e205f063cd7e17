/*
 * Scans zip archives and extracts zip streams to disk. checkSpace sums the uncompressed sizes of
 * file entries and compares them with the free space at the target directory. getRootDirName reads
 * the top-level folder from the first entry, and unzip writes each entry of a stream under a
 * target directory. Each method opens and closes its own ZipFile or ZipInputStream and logs
 * IOExceptions instead of throwing them.
 */
package app.unzip;

import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.IoUtils;

import log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * zip包解压与扫描的工具类
 */

public class ZipUtils {

    private static final int RETRY_COUNT = 10;

    /**
     * zip包扫描结果
     */
    public static class ZipCheckResult {
        /**
         * zip包路径
         */
        public String zipPath;
        /**
         * zip包解压所需空间
         */
        public long zipSize = 0;
        /**
         * zip包文件数
         */
        public int entryCount = 0;
        /**
         * 解压目录所在位置的可用空间
         */
        public long freeSpace = -2;
        /**
         * 是否有足够的可用存储空间
         */
        public boolean sufficientSpace = true;
    }

    /**
     * 在解压之前, 扫描zip包, 并检查可用存储空间是否足够
     *
     * @param zipPath zip包路径
     * @param unzipDir 解压存储的路径
     * @return zip扫描结果
     */
    public static ZipCheckResult checkSpace(String zipPath, File unzipDir){
        // If the archive cannot be opened or read, the defaults come back: sufficientSpace true,
        // freeSpace -2, and zipSize and entryCount 0.
        ZipCheckResult checkResult = new ZipCheckResult();
        checkResult.zipPath = zipPath;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            //遍历zip包里的所有条目, 并累加
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            long size = 0;
            ZipEntry entry;
            int entryCount = 0;
            while (e.hasMoreElements()) {
                entry = e.nextElement();
                // Directory entries add nothing to the size but are still counted in entryCount.
                if (!entry.isDirectory()) {
                    size += entry.getSize();
                }
                entryCount++;
            }
            long freeSpace = DensityUtil.getAvailableSpace(unzipDir.getAbsolutePath());
            checkResult.entryCount = entryCount;
            checkResult.freeSpace = freeSpace;
            checkResult.zipSize = size;
            // Only a strictly larger total fails. For example, needing 120 MB with 100 MB free
            // sets false, while equal figures stay sufficient.
            if (size > freeSpace) {
                checkResult.sufficientSpace = false;
            }
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
        }
        return checkResult;
    }

    public static String getRootDirName(String zipPath) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Only the first entry is examined, and an empty archive or a read failure returns
            // null.
            if (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                // For "assets/img/a.png" the index is 6, so "assets" is returned. A top-level file
                // such as "a.txt" has no slash and is not a directory, so it yields null.
                int index = entryName.indexOf('/');
                if (index != -1) {
                    return entryName.substring(0, index);
                } else {
                    if (zipEntry.isDirectory()) {
                        return entryName;
                    }
                }
            }
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns true once every entry has been visited, even if some entries failed and were
     * skipped. It returns false only when reading the stream itself fails. The given stream is
     * closed on return, because closing the ZipInputStream closes it.
     */
    public static boolean unzip(InputStream in, File unzipFile) {
        ZipInputStream zipInputStream = null;
        byte[] buffer = new byte[1024 * 64];
        try {
            unzipFile.mkdirs();
            zipInputStream = new ZipInputStream(in);
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = zipEntry.getName();
                FileOutputStream fileOutputStream = null;
                try {
                    // 拒绝解压到目标目录之外的条目
                    File entryFile = new File(unzipFile, name);
                    String rootPath = unzipFile.getCanonicalPath();
                    String entryPath = entryFile.getCanonicalPath();
                    // Comparing canonical paths catches ".." in entry names: with root /d/out, the
                    // entry "../x" resolves to /d/x and is rejected. Appending the separator stops
                    // /d/outside from passing as inside /d/out.
                    if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPath + File.separator)) {
                        throw new IOException("Invalid zip entry: " + name);
                    }
                    if (zipEntry.isDirectory()) {
                        entryFile.mkdirs();
                    } else {
                        // Parent folders are created because a file entry can arrive without a
                        // preceding directory entry.
                        File parentDir = entryFile.getParentFile();
                        if (parentDir != null) {
                            parentDir.mkdirs();
                        }
                        fileOutputStream = new FileOutputStream(entryFile);
                        int len = 0;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    Logger2.error(e);
                } finally {
                    IoUtils.closeQuietly(fileOutputStream);
                    // closeEntry runs even after a failure, so that getNextEntry can move on to
                    // the next entry.
                    zipInputStream.closeEntry();
                }
            }

            return true;
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            IoUtils.closeQuietly(zipInputStream);
        }
        return false;
    }
}
