/*
 * Entry point that turns a download record or a bare file path into an InstallRequest and hands it
 * to a chain of installers. The two public wrappers check their input, fill in flags and call
 * launchInstall. launchInstall builds a plain file URI and a FileProvider URI for the same path
 * and packs download stats into a bundle when a record exists. It then links the installers and
 * logs an install_request event. isOutsideInstallEnabled combines two switches read from
 * InstallV2Handler.
 */
package install;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.brivovia.gamemanager.activity.DelayInstaller;
import cn.brivovia.gamemanager.activity.InstallV2Handler;
import cn.brivovia.gamemanager.activity.InstallerChain;
import cn.brivovia.gamemanager.activity.SystemInstallHandler;
import cn.brivovia.install.request.InstallRequest;
import cn.brivovia.install.stat.InstallStatWrapper;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.prefs2.SdkEnvironment;
import installstat.InstallStatHelper;

import java.io.File;

/**
 * @description 安装助手，安装器的入口类
 */
public class InstallHelper {

    /**
     * 拉起系统安装器
     * @param installTask download task
     * @param actionFrom key of where is it called for statistics
     * @param isPullUp pull-up flag
     */
    public static void installDownloadedApp(DownloadRecord installTask, String actionFrom, boolean isPullUp) {
        // A null record or an empty destination path is a silent no-op. Otherwise the
        // file-existence check is requested and outside launch is off.
        if (installTask == null || TextUtils.isEmpty(installTask.appDestPath)) {
            return;
        }
        launchInstall(installTask, installTask.appDestPath, actionFrom, true, false, isPullUp);
    }

    /**
     * 安装本地安装文件
     * @param installPath 安装文件本地path
     */
    public static void installFile(String installPath, boolean isPullUp) {
        installFileWithOptions(installPath, false, isPullUp);
    }

    /**
     * 安装本地安装文件
     * @param installPath 安装文件本地路径
     * @param isOutside 是否拉起外部安装
     * @param isPullUp pull-up flag
     */
    public static void installFileWithOptions(String installPath, boolean isOutside, boolean isPullUp) {
        if (TextUtils.isEmpty(installPath)) {
            return;
        }
        // With no record, launchInstall uses gameId 0, a null package name and fromDownload false,
        // and puts no stat wrapper in the bundle.
        launchInstall(null, installPath, null, false, isOutside, isPullUp);
    }

    public static void launchInstall(DownloadRecord installTask, String installPath, String actionFrom,
                                     boolean needCheckFileExist, boolean launchOutside, boolean isPullUp) {
        Context context = SdkEnvironment.getInstance().getApplication();
        int gameId = 0;
        String pkgName = null;
        if (installTask != null) {
            gameId = installTask.gameId;
            pkgName = installTask.pkgName;
        }
        Uri installFileUri = Uri.fromFile(new File(installPath));
        // The authority is the app's package name plus .file.path.share, so for package a.b it is
        // a.b.file.path.share. FileProvider throws IllegalArgumentException if no configured root
        // covers installPath.
        Uri installFileUriFS = FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", new File(installPath));
        Bundle bundle = new Bundle();
        if (installTask != null) {
            bundle.putParcelable("bundle_key_install_stat_wrapper", new InstallStatWrapper(installTask, InstallStatHelper.createStatItem(context, installTask)));
        }
        InstallRequest request = InstallRequest.create().setGameId(gameId).setPkgName(pkgName)
                .setNeedCheckFileExist(needCheckFileExist).setFilePath(installPath).setActionFrom(actionFrom)
                .setFileUri(installFileUri).setFileProviderUri(installFileUriFS)
                .setFromDownload(installTask != null).setLaunchOutside(launchOutside).setPullUp(isPullUp);
        SystemInstallHandler systemInstallHandler = new SystemInstallHandler();
        // The request enters at the DelayInstaller, whose next link is the OutsideInstaller, whose
        // next link is the SystemInstallHandler. That same SystemInstallHandler instance is also
        // given to the DelayInstaller's constructor.
        InstallerChain outsideInstaller = new OutsideInstaller().setNextInstaller(systemInstallHandler);
        DelayInstaller delayInstaller = new DelayInstaller(context, request, bundle, systemInstallHandler);
        delayInstaller.setNextInstaller(outsideInstaller).install(context, request, bundle);
        // Logged after install() returns, with type=inner as the extra pair.
        InstallStatLogger.logInstallEvent("install_request", request, "type", "inner");
    }

    /**
     * 是否开启外部安装
     * @return 命中返回true
     */
    public static boolean isOutsideInstallEnabled() {
        // True only when the V2 installer is enabled and not also disabled.
        return InstallV2Handler.isV2InstallerEnabled() && !InstallV2Handler.isV2Disabled();
    }


}
