/*
 * Entry point for installing an APK file. create returns a Builder that holds the application
 * context, the file and a new UnknownSourceInstaller; an optional callback may be set before start
 * hands all three to the installer.
 */
package app.update.install;

import android.content.Context;

import java.io.File;

public class ApkInstaller {

    /**
     * 创建安装构建器，调用 {@link Builder#start()} 开始安装
     */
    public static ApkInstaller.Builder create(Context context, File file) {
        return new Builder(context, file);
    }

    /**
     * 安装权限回调
     */
    public interface InstallCallback {

        /**
         * @param statusCode 10000：已拉起安装；10001：未获得安装权限
         */
        void onResult(int statusCode);

    }

    public static class Builder {

        private final File apkFile;
        // use application context
        private final Context appContext;
        private final UnknownSourceInstaller installer;
        // 安装回调
        private InstallCallback callback;

        /**
         * Passes the callback as it is at this moment, so setCallback must come first.
         */
        public void start() {
            installer.install(appContext, apkFile, callback);
        }

        public ApkInstaller.Builder setCallback(InstallCallback callback) {
            this.callback = callback;
            return this;
        }

        private Builder(Context context, File file) {
            // The application context is kept instead of the caller's context, so an Activity is
            // not held; the install intent is started with NEW_TASK.
            this.appContext = context.getApplicationContext();
            this.apkFile = file;
            this.installer = new UnknownSourceInstaller();
        }

    }

}
