/*
 * Picks the directory where downloads are saved. getDownloadDir uses the app's private files
 * directory when shouldUseInternalDir allows it. Otherwise it uses the external files directory,
 * and falls back to the private one if that comes back as an empty string. Both path builders
 * return an empty string instead of throwing when the base directory is missing, cannot be
 * created, or an error occurs.
 */
package download.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.brivovia.library.util.StorageFileUtil;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import install.InstallHelper;
import log.Logger2;
import app.prefs2.SdkEnvironment;

import java.io.File;

public class DownloadPathUtil {

    private static final long TEN_DAYS_MILLIS = 10 * 24 * 60 * 60 * 1000L;
    /**
     * 32 GiB: the int product 32*1024*1024 fits in an int, and the L on the last factor widens the
     * multiplication to long before it could overflow.
     */
    private static final long MIN_INTERNAL_SPACE = 32 * 1024 * 1024 * 1024L;

    public static String getPrivateDownloadDir() {
        try {
            Context app = SdkEnvironment.getInstance().getApplication();
            String downloadPath = "";
            File dir = app.getFilesDir();
            if (dir == null) {
                return downloadPath;
            }
            // Only the base files directory is checked or created; the DownloadPrivate subfolder
            // itself is not created here.
            if (dir.exists()) {
                downloadPath = dir.getAbsolutePath() + File.separator + "DownloadPrivate";
            } else {
                boolean result = dir.mkdirs();
                if (result) {
                    downloadPath = dir.getAbsolutePath() + File.separator + "DownloadPrivate";
                }
            }
            return downloadPath;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return "";
    }

    public static String getExternalDownloadDir() {
        try {
            Context app = SdkEnvironment.getInstance().getApplication();
            String externalDownloadPath = "";
            // The external files directory is fetched through the privacy delegate rather than
            // called on the context directly; a null result yields an empty path.
            File dir = (File) PrivacyApiDelegate.delegate(app, "getExternalFilesDir", new Object[]{"files"});
            if (dir == null) {
                return externalDownloadPath;
            }
            if (dir.exists()) {
                externalDownloadPath = dir.getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "apks";
            } else {
                boolean result = dir.mkdirs();
                if (result) {
                    externalDownloadPath = dir.getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "apks";
                }
            }
            return externalDownloadPath;
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return "";
    }

    /**
     * 统一管理下载路径
     * 如果应使用内置路径：
     *      直接取内置路径
     * 否则：
     *      取外置路径，如果为空则取内置路径
     * */
    public static String getDownloadDir() {
        if (shouldUseInternalDir()) {
            return getPrivateDownloadDir();
        } else {
            String externalDownloadDir = getExternalDownloadDir();
            if (TextUtils.isEmpty(externalDownloadDir)) {
                externalDownloadDir = getPrivateDownloadDir();
            }
            return externalDownloadDir;
        }
    }

    /**
     * 是否应该使用内置安装目录:
     * 1、动态获取内置路径的大小是否大于32G
     * 2、是否开启了外置路径开关
     */
    private static boolean shouldUseInternalDir() {
        //获取下载路径的开关
        IKeyValueStorage kv = SdkEnvironment.getInstance().getKeyValueStorage();
        // A stored false turns the feature off and forces the external path; when the key is
        // absent it defaults to true.
        if (!kv.get("install_path_auto_opt", true)) {
            return false;
        }
        //开了外链安装开关，或Android版本在N(7.0)及以上
        boolean isFeatureEnable = InstallHelper.isOutsideInstallEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        // Example: on Android 6.0 without the outside-install switch this returns false, so
        // downloads go to external storage; on 7.0 or later the decision falls to the size check,
        // which must be strictly above 32 GiB.
        if (!isFeatureEnable) {
            return false;
        }
        //内置目录大于32G
        return StorageFileUtil.getStorageSize(Environment.getDataDirectory().getPath())
                > MIN_INTERNAL_SPACE;
    }

    /**
     * Only a null record is rejected; any non-null record counts as valid.
     */
    public static boolean isValidRecord(DownloadRecord record) {
        if (record == null) {
            return false;
        }
        return  true;
    }
}
