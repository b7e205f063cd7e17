package install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The AppInfo of an installed (or just installed) package, from the package manager.
 */
public final class InstallRecordFactory {

    private InstallRecordFactory() {
    }

    /**
     * @return null without package info
     */
    public static AppInfo createRecord(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = packageInfo.packageName;
        appInfo.versionName = packageInfo.versionName;
        appInfo.versionCode = packageInfo.versionCode;
        if (packageInfo.applicationInfo != null && context != null) {
            appInfo.appName = String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager()));
        }
        return appInfo;
    }

    /**
     * @param uri a "package:" uri, as an uninstall intent carries; a package that is gone yields
     *            an AppInfo with its name only
     */
    public static AppInfo createRecordFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String packageName = uri.getSchemeSpecificPart();
        try {
            return createRecord(context, context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = packageName;
            return appInfo;
        }
    }
}
