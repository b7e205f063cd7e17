/*
 * Runs a package uninstall and reports its outcome. handleInstallResult builds the record from the
 * intent's data URI, creates the request and passes it to SystemInstallHandler.uninstallPackage.
 * handleInstallError later decides success by whether the package is still installed, and opens
 * the finish screen marked as an uninstall.
 */
package cn.brivovia.gamemanager.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.brivovia.install.request.InstallRequest;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

import install.InstallRecordFactory;
import install.InstallStatLogger;
import log.Logger2;

/**
 * 卸载处理
 */
public class UninstallHandler extends OutsideInstallHandler2 {

    /**
     * Request code set on every uninstall request this handler creates.
     */
    public static final int REQUEST_CODE = 101;

    /**
     * Stored by handleInstallResult and later passed to setOutsideIntent when the result is shown.
     */
    private boolean confirmFirst = true;

    public UninstallHandler(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void handleInstallResult(Intent intent, boolean confirmFirst) throws Exception {
        this.confirmFirst = confirmFirst;
        // The record comes from the data URI alone, before the uninstall is launched.
        appInfo = InstallRecordFactory.createRecordFromUri(activity, intent.getData());
        installTask = InstallRequest.create().
                setListener(new InstallRequest.InstallListener() {
                    @Override
                    public void onError(@NonNull InstallRequest task, Exception e) {
                        Logger2.logError(e);
                        activity.finish();
                    }

                    @Override
                    public void onSuccess(@NonNull InstallRequest installTask) {
                    }
                }).
                setSilent(false).
                setConfirmFirst(this.confirmFirst).
                setShowProgress(true).
                setRequestCode(REQUEST_CODE).
                setPackageName(getPackageName());

        // uninstallPackage throws if no system package handles the intent, and then
        // uninstall_create is not logged.
        new SystemInstallHandler().uninstallPackage(this.activity, intent.getData(), installTask);
        InstallStatLogger.logInstallEvent("uninstall_create", installTask);
    }

    /**
     * A package that is no longer installed forces resultCode to -1 whatever the caller passed;
     * example: 0 in, package gone, -1 out. An empty package name or a still-installed package
     * leaves resultCode as given.
     */
    @Override
    public void handleInstallError(Intent intent, int resultCode, String reason, int errorCode) {
        // 卸载比较特殊，需要单独处理
        String packageName = getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo installedApkInfo = getPackageInfo2(packageName);
            if (installedApkInfo == null) {
                resultCode = -1;
            }
        }
        setOutsideIntent(confirmFirst);
        setResultIsUninstall(true);
        startInstallFinishActivity(resultCode, reason, errorCode, appInfo);
        InstallStatLogger.logInstallEvent("uninstall_check_result", installTask,
                "msg", reason, "result_code", resultCode, "error_code", errorCode);
    }

    @Override
    public String getStatType() {
        return "uninstall";
    }

    /**
     * Empty, so the parent's start hook does not run for uninstalls.
     */
    @Override
    public void onInstallStart() {
    }
}
