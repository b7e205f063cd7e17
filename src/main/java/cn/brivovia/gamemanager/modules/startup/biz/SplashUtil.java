/*
 * Helpers for the startup flow. They decide whether the guide should be shown, read stored
 * app-activation and splash data, check the splash display window, and save splash images to files
 * named by list index. Images go to the external pictures directory, or to a "cache" folder under
 * internal files when that directory is unavailable. Each finished download appends its URL to
 * "pref_key_splash_list_url", and downloadMissingSplashImages checks that record to skip fetched
 * URLs. A download error clears the stored splash data. Downloads run through TaskExecutors.
 */
package cn.brivovia.gamemanager.modules.startup.biz;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.brivovia.gamemanager.business.common.util.VersionUtils;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.TimeUtils2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import log.Logger2;

import com.r2.diablo.base.downloader.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import alnevik.afu.core.AfuBaseApplication;

public class SplashUtil {

    // 本地页面
    public static final int CLICKTYPE_LOCAL_PAGE = 1;
    // 远程网页
    public static final int CLICKTYPE_ROMOTE_PAGE = 2;
    // 三方应用
    public static final int CLICKTYPE_OTHER_APP = 3;
    // 本地游戏
    public static final int CLICKTYPE_LOCAL_GAME = 4;

    public static final String SPLASH_FILE_NAME = "splash_img_";
    public static final String VIDEO_FILE_NAME = "video_guide";


    /**
     * Returns false on an upgrade. Otherwise it records the current guide version and returns true
     * on first run or when the current version compares greater than the stored one.
     */
    public static boolean shouldShowGuide() {
        boolean isUpgrade = false;
        Application app = SdkEnvironment.getInstance().getApplication();
        AfuBaseApplication application =
                app instanceof AfuBaseApplication
                        ? (AfuBaseApplication) app
                        : null;
        if (application != null) {
            isUpgrade = application.isUpgrade();
        }
        // 升级，不看引导
        if (isUpgrade) {
            return false;
        }

        String lastShowVersion = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_guide_ver_name", null);
        // The old value is read first for the comparison, and the current version is written
        // before comparing. A second call in the same version therefore finds an equal version and
        // returns false.
        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_guide_ver_name", "8.1.4.0");
        if (lastShowVersion == null) {
            // 第一次安装
            return true;
        }

        // If the comparison throws, the result stays 0 and the guide is not shown.
        int compareResult = 0;
        try {
            compareResult = VersionUtils.compareVersion("8.1.4.0", lastShowVersion);
        } catch (Exception e) {
            // ignore
        }

        // 当前版本号 > 上次显示引导页的版本号时需要显示
        return compareResult > 0;
    }

    public static boolean isVideoGuideShown() {
        // Defaults to true when the key was never written, so the video guide counts as shown
        // until resetVideoGuide stores false.
        return SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_video_guide_had_shown", true);
    }

    /**
     * The extension comes from the URL path: index 2 with path /a/b.png gives splash_img_2.png,
     * and a path without a dot gets .jpg. URI.create throws IllegalArgumentException on a
     * malformed URL.
     */
    private static String buildSplashFileName(int index, String url) {
        String path = URI.create(url).getPath();
        int i = path.lastIndexOf('.');
        if (i < 0) {
            return SPLASH_FILE_NAME + index + ".jpg";
        }
        return SPLASH_FILE_NAME + index + path.substring(i);
    }

    public static APPActiveBean getAppActiveData() {
        String data = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_key_app_active_data", "");
        // Empty storage gives null; otherwise the stored JSON is mapped to APPActiveBean by
        // JsonUtil.
        if (FileSizeUtil.isEmpty(data)) {
            return null;
        }
        return JsonUtil.parseObject(data, APPActiveBean.class);
    }

    /**
     * Returns null when nothing is stored or the stored config has no images, so a non-null result
     * always has at least one image entry.
     */
    public static SplashConfig getSplashConfig() {
        String data = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_key_splash_data", "");
        if (FileSizeUtil.isEmpty(data)) {
            return null;
        }
        // 解析数据
        SplashConfig splashConfig = SplashConfig.parse(data);

        if (splashConfig == null) {
            return null;
        }

        List<SplashConfig.SplashImage> imageList = splashConfig.getImages();
        if (imageList == null || imageList.isEmpty()) {
            return null;
        }

        return splashConfig;
    }

    public static boolean isWithinDisplayPeriod(SplashConfig config) {
        if (config == null) {
            return false;
        }
        // Both bounds are exclusive: the result is true only strictly after the start time and
        // strictly before the end time, compared with the current epoch milliseconds.
        long duration = System.currentTimeMillis();
        return TimeUtils2.parseServerTime(config.getStartTime()) < duration
                && duration < TimeUtils2.parseServerTime(config.getEndTime());
    }

    /**
     * Looks up an already saved image using the same directory choice and file name as
     * createSplashRestoreFile. It returns null when the directory or the file does not exist.
     */
    public static File getSplashFileByIndex(Context context, int index, String url) {
        File splashDir = StorageFileUtil.getExternalDir(context, Environment.DIRECTORY_PICTURES);
        if (splashDir == null) {
            splashDir = new File(context.getFilesDir(), "cache");
        }
        if (!splashDir.exists()) {
            return null;
        }
        File file = new File(splashDir, buildSplashFileName(index, url));
        if (!file.exists()) {
            Logger2.debug("getSplashInfo getFileByIndex fail = " + url);
            return null;
        }
        return file;
    }

    public static void resetVideoGuide() {
        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_video_guide_had_shown", false);
    }

    /**
     * Creates the directory when needed and replaces any earlier file of the same name with a new
     * empty one. A failing createNewFile is logged, and the File is still returned.
     */
    public static File createSplashRestoreFile(Context context, int index, String url) {
        Logger2.debug("getSplashInfo setSplashRestoreFile = " + url);
        File splashDir = StorageFileUtil.getExternalDir(context, Environment.DIRECTORY_PICTURES);
        if (splashDir == null) {
            splashDir = new File(context.getFilesDir(), "cache");
        }
        if (!splashDir.exists()) {
            splashDir.mkdirs();
        }
        File file = new File(splashDir, buildSplashFileName(index, url));
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger2.error(e);
        }
        return file;
    }


    /**
     * On error, all stored splash data is cleared, so the next fetchSplashList response differs
     * from storage and goes down the download path again.
     */
    public static void downloadImage(final String downloadUrl, FileOutputStream fos) {
        Logger2.debug("getSplashInfo downloadImage = " + downloadUrl);
        DownloadUtil.downloadFile(downloadUrl, fos, 3, new DownloadUtil.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(long totalSize, long completeSize) {
            }

            @Override
            public void onError(Exception e) {
                Logger2.debug("getSplashInfo downloadImage onError = " + downloadUrl);
                SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_splash_data", "");
            }

            @Override
            public void onComplete() {
                Logger2.debug("getSplashInfo downloadImage onComplete = " + downloadUrl);
                // URLs are appended with no separator, so the later skip test is a substring check
                // over this concatenation.
                String oldSplashList = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_key_splash_list_url", "");
                SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_splash_list_url", oldSplashList + downloadUrl);
            }

        });
    }

    /**
     * Downloads every URL in order on a background task and recreates the file for each list
     * index. Exceptions while opening a file or starting its download are swallowed, and the loop
     * moves on to the next URL.
     */
    public static void downloadSplashImages(final Context context, final List<String> urlList) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                int count = urlList.size();
                for (int i = 0; i < count; i++) {
                    String downloadUrl = urlList.get(i);
                    File targetFile = SplashUtil.createSplashRestoreFile(context, i, downloadUrl);
                    FileOutputStream output;
                    try {
                        output = new FileOutputStream(targetFile);
                        downloadImage(downloadUrl, output);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The completed-URL record is read once before the loop. Each URL not found in it is recreated
     * and downloaded under its own list index, so saved names still line up with the config order.
     */
    public static void downloadMissingSplashImages(final Context context, final List<String> urlList) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                String splashListUrl = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_key_splash_list_url", "");
                int count = urlList.size();
                for (int i = 0; i < count; i++) {
                    String downloadUrl = urlList.get(i);
                    // 已下载过的图片跳过
                    if (splashListUrl != null && splashListUrl.contains(downloadUrl)) {
                        continue;
                    }
                    File targetFile = SplashUtil.createSplashRestoreFile(context, i, downloadUrl);
                    FileOutputStream output;
                    try {
                        output = new FileOutputStream(targetFile);
                        downloadImage(downloadUrl, output);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
