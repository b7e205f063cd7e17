package install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.DownloadRecordDao;
import locator.ServiceLocator;

/**
 * The AppInfo of an APK file to install: what the file says, completed by the download record
 * of the same package and version where the app downloaded it.
 */
public final class DownloadRecordResolver {

    private DownloadRecordResolver() {
    }

    /**
     * @param data the file uri of the APK
     * @return null when the file is not an APK the system can read
     */
    public static AppInfo resolve(Context context, Uri data) {
        if (context == null || data == null || TextUtils.isEmpty(data.getPath())) {
            return null;
        }
        String path = data.getPath();
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            return null;
        }
        if (packageInfo.applicationInfo != null) {
            // Lets the label and icon be read from the archive.
            packageInfo.applicationInfo.sourceDir = path;
            packageInfo.applicationInfo.publicSourceDir = path;
        }
        AppInfo appInfo = InstallRecordFactory.createRecord(context, packageInfo);
        DownloadRecord record = ServiceLocator.get(DownloadRecordDao.class)
                .findApkRecordByVersion(packageInfo.packageName, packageInfo.versionCode, new java.io.File(path).length());
        if (record != null) {
            appInfo.gameId = record.gameId;
            appInfo.appIconUrl = record.appIconUrl;
            if (!TextUtils.isEmpty(record.appName)) {
                appInfo.appName = record.appName;
            }
        }
        return appInfo;
    }
}
