/*
 * Turns a JSON folder list from MoneyShieldConfig into absolute cleanup paths on external or
 * internal app storage, then measures and deletes those folders and reports how many bytes each
 * storage area gave back. A lazily created singleton holds the context and the resolved folder
 * list; the constructor sets both once, and cleanFolders, getFolderPaths, getTotalSize and
 * calcFolderSize read them. Separately, getInstalledPackages scans the external and private
 * download folders for .apk archives, parses each with PackageManager and keeps those whose
 * package name is already installed. reportCleanResult is static and only sends a CleanSizes
 * result as a tech log event.
 */
package cn.brivovia.moneyshield.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.moneyshield.model.config.MoneyShieldConfig;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import download.storage.DownloadPathUtil;

import log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自清理文件辅助操作类
 */
public class SelfClearUtil {

    /**
     * Context captured by the first getInstance call; every PackageManager lookup goes through it.
     */
    private Context context;
    /**
     * Absolute paths to clean, built once in the constructor and not changed afterwards.
     */
    private ArrayList<FolderPath> folders;
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SelfClearUtil instance;

    /**
     * Each configured path is relative. It is prefixed with the parent of getFilesDir(), or with
     * the parent of getExternalFilesDir(null) when onSd is set and external storage is reachable.
     * Any exception, checked or not, is rethrown unchanged through sneakyThrow and so escapes from
     * getInstance.
     */
    private SelfClearUtil(Context context) {
        try {
            this.context = context;
            String proguardFolder = MoneyShieldConfig.getFlexCleanFolder();
            String privatePath = context.getFilesDir().getParent() + File.separator;
            String sdPath = "";
            // getExternalFilesDir is reached through PrivacyApiDelegate with a null type argument;
            // a null result leaves sdPath empty.
            File filesDir = (File) PrivacyApiDelegate.delegate(context, "getExternalFilesDir", new Object[]{null});
            if (filesDir != null) {
                sdPath = filesDir.getParent() + File.separator;
            }
            // Example: [{"onSd":true,"path":"cache"}] with external files at /x/files becomes
            // /x/cache; the field names onSd and path must match the JSON keys.
            List<FolderPath> cleanFolders = JSON.parseArray(proguardFolder, FolderPath.class);
            folders = new ArrayList<>();

            if (cleanFolders != null && !cleanFolders.isEmpty()) {
                for (FolderPath folderPath : cleanFolders) {
                    // sd 卡不可用时按私有目录拼接
                    if (folderPath.onSd && !TextUtils.isEmpty(sdPath)) {
                        // The parsed FolderPath objects are changed in place, so path is absolute
                        // from here on.
                        folderPath.path = sdPath + folderPath.path;
                    } else {
                        // With sdPath empty, an onSd entry lands in private storage but keeps onSd
                        // true, so calcFolderSize still adds it to the SD total.
                        folderPath.path = privatePath + folderPath.path;
                    }
                    folders.add(folderPath);
                }
            }
        } catch (Throwable e) {
            // sneakyThrow always throws; the throw keyword only tells the compiler the constructor
            // ends here.
            throw sneakyThrow(e);
        }
    }

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * lock stops two threads from both constructing. Once the instance exists, the context passed
     * by later calls is ignored.
     */
    public static SelfClearUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SelfClearUtil.class) {
                if (instance == null) {
                    instance = new SelfClearUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取下载目录中所有已安装的安装包
     */
    public List<PackageInfo> getInstalledPackages() {
        ArrayList<PackageInfo> ret = new ArrayList<>();

        {
            // The external download folder is scanned first and then the private one; the result
            // keeps that order and may hold the same package twice if both folders contain its
            // archive.
            addInstalledPackages(ret, scanPackageArchives(DownloadPathUtil.getExternalDownloadDir(), false));
        }

        {
            // A null from scanPackageArchives, for a missing or empty folder, adds nothing.
            addInstalledPackages(ret, scanPackageArchives(DownloadPathUtil.getPrivateDownloadDir(), true));
        }
        return ret;
    }


    /**
     * 获取目标文件夹下所有文件对应的PackageInfo
     *
     * @param path          目标文件夹
     * @param isPrivatePath 是否是私有目录
     * @return 所有文件对应的PackageInfo或null
     */
    public ArrayList<PackageInfo> scanPackageArchives(String path, boolean isPrivatePath) {
        // Only direct children are checked; subfolders are not entered.
        File dir = new File(path);
        ArrayList<PackageInfo> ret = new ArrayList<>();
        File[] files;

        if (dir.exists() && dir.isDirectory()) {
            files = dir.listFiles();
        } else {
            // Returns null, not an empty list, when the folder is missing, is not a directory, is
            // empty or cannot be listed; callers must handle both.
            return null;
        }

        if (files == null || files.length == 0) {
            return null;
        }

        for (File archFile : files) {
            // Both download folders hold ".apk" archives.
            if (isFileOfType(archFile.getPath(), true)) {
                // getPackageArchiveInfo parses the archive without installing it and returns null
                // for files it cannot read as a package, and those files are skipped.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(archFile.getPath(),
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    // Both source paths point at the archive, so label and icon lookups through
                    // this applicationInfo read that file.
                    packageInfo.applicationInfo.publicSourceDir = archFile.getPath();
                    packageInfo.applicationInfo.sourceDir = archFile.getPath();
                    ret.add(packageInfo);
                }
            }
        }
        return ret;
    }


    /**
     * 判断一个文件是否符合指定类型：apk或so文件
     *
     * @param filePath filePath
     * @param isApk    true表示传入的想要判断的文件是否他是都符合Apk文件规则, false表示校验so文件是否满足规则
     * @return 是否满足指定的规则
     */
    private boolean isFileOfType(String filePath, boolean isApk) {

        int pathLen = filePath.length();
        String type = isApk ? ".apk" : ".so";
        int typeLen = type.length();
        // A case-sensitive suffix test that also needs at least one character before the suffix:
        // "game.apk" (8 > 4, last four ".apk") passes, while ".apk" (4, not > 4) and "game.APK"
        // fail.
        return pathLen > typeLen && type.equals(filePath.substring(pathLen - typeLen));
    }

    /**
     * 将每一个已经安装的包过滤出来
     */
    public void addInstalledPackages(ArrayList<PackageInfo> result, ArrayList<PackageInfo> packages) {
        // Null or empty input, as scanPackageArchives may return, leaves result untouched.
        if (packages == null || packages.size() == 0) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        for (PackageInfo packageInfo : packages) {
            if (isInstalled(pm, packageInfo)) {
                result.add(packageInfo);
            }
        }
    }

    /**
     * 该apk是否已安装
     */
    private boolean isInstalled(PackageManager pm, PackageInfo archPackageInfo) {
        PackageInfo localPackageInfo = null;
        try {
            // Only the package name is matched, with flags 0, so an archive of any version counts
            // as installed when that package is on the device.
            localPackageInfo = pm.getPackageInfo(archPackageInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // NameNotFoundException leaves localPackageInfo null, which means not installed.
        return localPackageInfo != null;
    }

    /**
     * 删除某个文件或者目录
     *
     * @param file file
     */
    public void deleteFile(File file) {
        StorageFileUtil.deleteFile(file);
    }


    /**
     * Returns null when nothing is configured, and reportCleanResult ignores that. Freed space is
     * measured: each storage group is sized before and after every configured folder is deleted,
     * and the difference goes into CleanSizes.
     */
    public CleanSizes cleanFolders() {
        if (folders == null || folders.isEmpty()) {
            return null;
        }
        // Example: private 5000 bytes before and 1200 after give privateSize 3800; a folder that
        // cannot be fully deleted just adds less.
        long beforeSd = calcFolderSize(true);
        long beforePrivate = calcFolderSize(false);
        for (FolderPath folderPath : folders) {
            if (new File(folderPath.path).exists()) {
                boolean ret = StorageFileUtil.deleteFile(new File(folderPath.path));
                Logger2.debug("Shield### %s delete result is %s", folderPath.path, String.valueOf(ret));
            } else {
                Logger2.debug("Shield### %s does not exist", folderPath.path);
            }
        }
        long afterSd = calcFolderSize(true);
        long afterPrivate = calcFolderSize(false);
        // CleanSizes takes the private figure first, then the SD one.
        return new CleanSizes(beforePrivate - afterPrivate, beforeSd - afterSd);
    }


    /**
     * Paths that do not exist are skipped; the list itself must not be null.
     */
    public void deleteFiles(List<String> filePathList) {
        for (String path : filePathList) {
            File file = new File(path);
            if (file.exists()) {
                StorageFileUtil.deleteFile(file);
            }
        }
    }

    /**
     * 获取全部待清理目录的路径
     *
     * @return List<String>
     */
    public List<String> getFolderPaths() {
        // Returns the absolute paths in configured order, relying on the list the constructor
        // built before getInstance returned.
        List<String> paths = new ArrayList<>(folders.size());
        for (FolderPath folderPath : folders) {
            paths.add(folderPath.path);
        }
        return paths;
    }

    /**
     * 计算全部待清理目录占用的【总】空间大小
     *
     * @return 返回值单位为 字节数
     */
    public long getTotalSize() {
        // Each folder is either onSd or not, so the two calls together count every folder once.
        return calcFolderSize(true) + calcFolderSize(false);
    }


    /**
     * 计算所有待清理目录占用的空间大小
     *
     * @param onSd 目标是否在sd卡上，false表示内部存储, true表示sd卡
     * @return 返回值单位为 字节数
     */
    private long calcFolderSize(boolean onSd) {
        long totalSize = 0L;
        if (folders != null && !folders.isEmpty()) {
            for (FolderPath folderPath : folders) {
                // Grouping follows the configured onSd flag, not where the path actually resolved.
                if (folderPath.onSd == onSd) {
                    File file = new File(folderPath.path);
                    totalSize += StorageFileUtil.getFileSize(file);
                }
            }
        }
        return totalSize;
    }

    /**
     * 上报清理结果
     */
    public static void reportCleanResult(CleanSizes cleanSizes, String cleanFrom) {
        // A null result from cleanFolders sends nothing.
        if (cleanSizes == null) {
            return;
        }
        // Both sizes are sent as decimal strings of byte counts, along with the caller's source
        // label.
        BizLogBuilder2.makeTech("action_clean_ng")
                .put("clean_private_size", String.valueOf(cleanSizes.privateSize))
                .put("clean_sd_size", String.valueOf(cleanSizes.sdSize))
                .put("clean_from", cleanFrom)
                .commit();
    }

    // 透传受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so any Throwable is thrown as it is. Callers
        // write throw sneakyThrow(e), and the inferred T lets checked exceptions pass without a
        // throws clause.
        throw (T) thrown;
    }

    @Keep
    public static class FolderPath {
        public boolean onSd;
        public String path;

        /**
         * Private no-argument constructor; instances come only from the JSON parser.
         */
        private FolderPath() {
        }
    }

    /**
     * Bytes freed per storage group by one cleanFolders run, each a before-minus-after difference.
     */
    public static class CleanSizes {
        /**
         * 内部存储空间大小
         */
        public long privateSize;
        /**
         * sd卡 存储空间大小
         */
        public long sdSize;

        public CleanSizes(long privateSize, long sdSize) {
            this.privateSize = privateSize;
            this.sdSize = sdSize;
        }
    }
}
