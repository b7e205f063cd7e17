/*
 * Launches the system package installer or uninstaller for a request. Each intent is pinned with
 * setPackage to the package that resolves it. When the first action resolves to no package, a
 * fallback action is tried. The intent is then passed with the request to
 * InstallWorksObserver.launchInstall. handleInstallException toasts, logs the failure and finishes
 * an activity context.
 */
package cn.brivovia.gamemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.install.InstallWorksObserver;
import cn.brivovia.install.request.InstallRequest;
import cn.brivovia.library.util.ActivityUtils;
import cn.brivovia.library.util.ToastUtils;

import install.InstallStatLogger;
import log.Logger2;

/**
 * 系统安装处理器
 */
public class SystemInstallHandler extends InstallerChain {
    /**
     * From API 24 (N) the origin URI is set with a read grant; earlier versions use altPathUri
     * with no grant flag. The catch rethrows the same exception unchanged.
     */
    private void startInstallIntent(Context context, InstallRequest task, Uri origin, Uri altPathUri) throws Exception {
        try {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(origin, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(altPathUri, "application/vnd.android.package-archive");
            }
            addSystemPackage(context, intent, Intent.ACTION_VIEW);
            InstallWorksObserver.launchInstall(context, intent, task);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * If no package resolves the intent, its action is switched to secondAction and resolved
     * again, and the intent keeps that action afterwards. Example: an unresolved
     * ACTION_INSTALL_PACKAGE becomes ACTION_VIEW. If both attempts fail, IllegalArgumentException
     * empty_system_package is thrown before any launch.
     */
    public void addSystemPackage(Context context, Intent intent, String secondAction) throws IllegalArgumentException {
        String systemPackage = ActivityUtils.getResolvingPackageName(context, intent);
        Logger2.log("OutsideInstallActivity addSystemPackage first systemPackage=" + systemPackage);
        if (TextUtils.isEmpty(systemPackage) && !TextUtils.isEmpty(secondAction)) {
            intent.setAction(secondAction);
            systemPackage = ActivityUtils.getResolvingPackageName(context, intent);
            Logger2.log("OutsideInstallActivity handleUninstall second systemPackage=" + systemPackage);
        }
        if (TextUtils.isEmpty(systemPackage)) {
            throw new IllegalArgumentException("empty_system_package");
        }
        intent.setPackage(systemPackage);
    }

    /**
     * Falls back from ACTION_UNINSTALL_PACKAGE to ACTION_DELETE; a resolution failure propagates
     * to the caller.
     */
    public void uninstallPackage(Context context, Uri uri, InstallRequest task) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(uri);
        addSystemPackage(context, intent, Intent.ACTION_DELETE);
        InstallWorksObserver.launchInstall(context, intent, task);
    }

    /**
     * Returns false in every case after launching; launch errors propagate as exceptions.
     */
    @Override
    public boolean startInstall(Context context, InstallRequest installTask, Bundle args) throws Exception {
        startInstallIntent(context, installTask, installTask.uri, installTask.altUri);
        return false;
    }


    @Override
    public void handleInstallException(Context context, InstallRequest installTask, Exception e) {
        ToastUtils.showShortMessage(context, "安装请求失败");

        InstallStatLogger.logInstallEvent("install_request_failed", installTask, "msg", e.getMessage());

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Logger2.logError(e);
    }
}
