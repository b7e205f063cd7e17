/*
 * Base for screens that install an app on behalf of an outside request: subclasses start the
 * install and handle its result or error, then hand the outcome to OutsideInstallActivity through
 * startInstallFinishActivity. State set beforehand on the handler (the outside-intent and
 * uninstall flags, statWrapper, installTask, appInfo) is copied into that result intent and the
 * stat log. Package name and version code come from the download record when statWrapper has one,
 * otherwise from appInfo. The finished flag is only stored here, for callers to set and read.
 */
package cn.brivovia.gamemanager.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;

import app.threads2.TaskExecutors;

import cn.brivovia.install.request.InstallRequest;
import cn.brivovia.install.stat.InstallStatWrapper;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import install.AppInfo;
import install.InstallStatLogger;

public abstract class OutsideInstallHandler2 {

    public final BaseActivity activity;

    private boolean outsideIntent;
    private boolean resultIsUninstall;

    public InstallStatWrapper statWrapper;
    public InstallRequest installTask;
    public AppInfo appInfo;

    private boolean finished;


    public OutsideInstallHandler2(BaseActivity activity) {
        this.activity = activity;
    }

    public abstract void onInstallStart();

    public abstract String getStatType();

    public abstract void handleInstallResult(Intent data, boolean outsideIntent) throws Exception;

    public abstract void handleInstallError(Intent data, int errorCode, String errorMsg, int errorStage);

    /**
     * Extras come from the appInfo parameter, not the appInfo field, so passing null leaves out
     * the game id, package name and app name.
     */
    public void startInstallFinishActivity(final int resultCode, final String cause, int errorStage, final AppInfo appInfo) {
        Intent intent = new Intent(activity, OutsideInstallActivity.class);
        intent.setAction("cn.brivovia.gamemanager.install_app_finish");
        // With CLEAR_TOP and SINGLE_TOP, an OutsideInstallActivity already in the task is reused
        // and receives this intent, instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // resultCode 0 (cancelled, or no result) carries no details and opens no result page; any
        // other code (RESULT_OK -1 for success, 1 for failure) does. Note that the "errorCode"
        // extra holds errorStage.
        if (resultCode == 0) {
            intent.putExtra("bundle_key_install_result", 0);
        } else {
            intent.putExtra("outsideIntent", outsideIntent);
            intent.putExtra("resultIsUninstall", resultIsUninstall);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("errorCode", errorStage);
            intent.putExtra("bundle_key_install_result", 1);
            intent.putExtra("stat_info", statWrapper);

            if (appInfo != null) {
                intent.putExtra("game_id", appInfo.gameId);
                intent.putExtra("bundle_package_name", appInfo.packageName);
                intent.putExtra("app_name", appInfo.appName);
            }

        }

        // The cause is attached in both branches, including the cancelled one.
        intent.putExtra("bundle_key_install_result_cause", cause);

        InstallStatLogger.logInstallEvent("install_finish_request", installTask, "result_code", resultCode, "type", getStatType());

        // If the finish page cannot be launched, the host activity is closed so the user is not
        // left on it.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.finish();
        }
    }

    public DownloadRecord getDownloadRecord() {
        return statWrapper == null ? null : statWrapper.downloadRecord;
    }


    /**
     * Returns null for a package that is not installed, or on any other lookup failure.
     */
    public PackageInfo getPackageInfo2(String packageName) {
        try {
            return activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * The download record's package name wins over appInfo; returns null when neither is set.
     */
    public String getPackageName() {
        if (statWrapper != null && statWrapper.downloadRecord != null) {
            return statWrapper.downloadRecord.pkgName;
        }

        if (appInfo != null) {
            return appInfo.packageName;
        }

        return null;
    }

    /**
     * Uses the same order as getPackageName, and returns 0 when neither source exists.
     */
    public int getVersionCode() {
        if (statWrapper != null && statWrapper.downloadRecord != null) {
            return statWrapper.downloadRecord.versionCode;
        }

        if (appInfo != null) {
            return appInfo.versionCode;
        }
        return 0;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setOutsideIntent(boolean outsideIntent) {
        this.outsideIntent = outsideIntent;
    }

    public void setResultIsUninstall(boolean resultIsUninstall) {
        this.resultIsUninstall = resultIsUninstall;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Closes the given activity on the main thread after 2000 ms, and skips it if the activity is
     * already finishing by then.
     */
    public void finishDelayed(final BaseActivity activity) {
        TaskExecutors.postToMainDelayed(2000L, new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
    
}
