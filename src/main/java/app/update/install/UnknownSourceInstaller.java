/*
 * Launches the system package installer for an APK and first asks for the install-unknown-apps
 * permission when the device requires it. install either starts the installer at once and reports
 * 10000, or stores the context, file and callback in fields and asks PermissionRequester for the
 * permission. callBack later checks again with those stored values and reports 10000 or 10001.
 */
package app.update.install;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;

import app.permission7.PermissionRequester;
import fileprovider.FileProviderUtils;

public class UnknownSourceInstaller extends PermissionRequester
        implements PermissionRequester.PermissionCallback2 {

    private Context context;
    private ApkInstaller.InstallCallback callback;
    private File apkFile;

    private boolean canInstallPackages(Context context) {
        // Below Android O no per-app permission is needed; from O on, canRequestPackageInstalls
        // reflects whether the user allowed this app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        } else {
            return context.getPackageManager().canRequestPackageInstalls();
        }
    }

    private void launchInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content URI from FileProviderUtils.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProviderUtils.getUri(context, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs after the permission request, using the fields install stored; reports 10001 when the
     * permission is still missing.
     */
    @Override
    public void callBack() {
        // 10000：已拉起安装；10001：未获得安装权限
        if (canInstallPackages(context)) {
            launchInstallIntent(context, apkFile);
            callback.onResult(10000);
        } else {
            callback.onResult(10001);
        }
    }

    public void install(Context context, File file, ApkInstaller.InstallCallback callback) {
        if (canInstallPackages(context)) {
            launchInstallIntent(context, file);
            callback.onResult(10000);
        } else {
            // Stored only on this path, so callBack can repeat the install with the same values.
            this.context = context;
            this.callback = callback;
            this.apkFile = file;
            Intent request = new Intent();
            request.putExtra("KEY_TYPE", 3);
            requestPermission(context, request, this);
        }
    }

}
