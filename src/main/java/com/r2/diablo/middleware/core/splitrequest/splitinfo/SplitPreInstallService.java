/*
 * Handles pre-install work for split modules from start intents, which IntentService queues and
 * runs one at a time on a worker thread. Each intent must carry a version and an APK path. It is
 * handled only once the split info manager singleton exists and the APK file is present; the file
 * then goes to the APK preloader. When the preloader's callback asks for a reload install and a
 * pre-install listener is configured, a pre-install request is built from the given module names
 * and started through the split install manager. A state listener is attached for the task's
 * lifetime, and the outcome is only logged.
 */
package com.r2.diablo.middleware.core.splitrequest.splitinfo;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.SplitPreInstallRequest;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.r2.diablo.middleware.core.AabFramework;
import com.r2.diablo.middleware.core.common.SplitLog;
import com.r2.diablo.middleware.core.splitinstall.SplitApkPreloadCallback;
import com.r2.diablo.middleware.core.splitreport.SplitUpdateReporter;

import com.r2.diablo.middleware.core.splitinstall.SplitApkPreloader;
import com.r2.diablo.middleware.core.splitreport.SplitUpdateReporterManager;

import java.io.File;
import java.util.List;

/**
 * Service responsible for handling the pre-installation of split modules.
 * This service runs in a background thread and processes pre-install requests.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SplitPreInstallService extends IntentService {
    private static final String TAG = "SplitPreInstallService";

    /**
     * The name given to IntentService becomes the worker thread's name; onHandleIntent runs on
     * that thread rather than the main thread.
     */
    public SplitPreInstallService() {
        super("aab_split_preload");
    }

    /**
     * Reports a successful update to the registered update reporter, if any.
     */
    private void reportSuccess(String splitName, String splitVer, List<String> paths) {
        SplitUpdateReporter listener = SplitUpdateReporterManager.getUpdateReporter();
        if (listener != null) {
            listener.onUpdateOK(splitName, splitVer, paths);
        }
    }

    /**
     * Reports a failed update to the registered update reporter, if any.
     */
    private void reportFailure(String splitName, String splitVer, int errorCode) {
        SplitUpdateReporter listener = SplitUpdateReporterManager.getUpdateReporter();
        if (listener != null) {
            listener.onUpdateFailed(splitName, splitVer, errorCode);
        }
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            SplitLog.w(TAG, "SplitUpdateService receiver null intent!");
            return;
        }

        // This check runs before any extras are read, so intents that arrive before the manager
        // exists are dropped with only a warning.
        if (null == SplitInfoManagerService.getInstance()) {
            SplitLog.w(TAG, "SplitInfoManager has not been created!");
            return;
        }

        String version = intent.getStringExtra("new_split_info_version");
        String apkPath = intent.getStringExtra("new_split_info_apk_path");
        File file = new File(apkPath);
        // A missing APK returns without calling the preloader or the update reporter, so nothing
        // but this warning records the skipped request.
        if (!file.exists()) {
            SplitLog.w(TAG, "Apk File is not exits!");
            return;
        }

        SplitApkPreloader.preload(
                getApplicationContext(),
                version,
                file,
                new SplitApkPreloadCallback() {
                    // Only a fixed message is logged here; neither the error code nor the text is
                    // logged or passed to the update reporter.
                    @Override
                    public void onError(int errorCode, String error) {
                        SplitLog.e(TAG, "startPreInstall error!");
                    }

                    @Override
                    public void onStartReloadInstall(boolean install, List<String> splitName) {
                        // Without a configured pre-install listener the callback returns at once,
                        // and no pre-install request is started.
                        if (AabFramework.instance().getSplitConfiguration().preInstallListener == null) {
                            return;
                        }
                        SplitPreInstallRequest.Builder preInstallRequest = SplitPreInstallRequest.newBuilder();
                        preInstallRequest.addModuleFiles(splitName);
                        preInstallRequest.setFromApk(true);
                        final SplitInstallManager splitInstallManager = SplitInstallManagerFactory.create(getApplicationContext());
                        Task<Integer> task;
                        final SplitInstallStateUpdatedListener stateListener =
                                new SplitInstallStateUpdatedListener() {
                                    @Override
                                    public void onStateUpdate(SplitInstallSessionState state) {

                                    }
                                };
                        // The listener is registered before startPreInstall, so updates from the
                        // start of the session are not missed. It is removed again in onComplete.
                        splitInstallManager.registerListener(stateListener);

                        SplitPreInstallRequest request = preInstallRequest.build();
                        SplitLog.i("AabFramework", "预安装启动:");
                        task = splitInstallManager.startPreInstall(request);


                        // onComplete fires on both success and failure, so the listener is
                        // unregistered whatever the outcome. The success and failure listeners
                        // added after it only log.
                        task.addOnCompleteListener(new OnCompleteListener<Integer>() {
                            @Override
                            public void onComplete(Task<Integer> task) {
                                SplitLog.i(TAG, "startPreInstall has completed!");
                                splitInstallManager.unregisterListener(stateListener);
                            }
                        })
                                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                                    @Override
                                    public void onSuccess(Integer integer) {
                                        SplitLog.i(TAG, "startPreInstall has success!");
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        SplitLog.e(TAG, "startPreInstall on failure!");
                                    }
                                });
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only through start intents, so binding yields no interface.
        return null;
    }
}
