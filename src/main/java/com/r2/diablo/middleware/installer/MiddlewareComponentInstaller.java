/*
 * Runs an on-demand install of the split modules named in the launching Intent through the Play
 * Core SplitInstallManager, using a layout from a configured install interface. onCreate reads the
 * module list and builds the screen. The first onResume then takes one of three paths: it finishes
 * at once if the modules are already installed, it waits for a running silent install queue, or it
 * starts a manual install request. Session callbacks from installStateListener pass state,
 * progress and errors to the interface. Outcomes go to the static result listeners as a Bundle and
 * to DynamicFeatureInstaller.postInstallerEvent, and the static listener and pending-name lists
 * are cleared after each notification.
 */
package com.r2.diablo.middleware.installer;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.middleware.core.AabBaseEngine;
import com.r2.diablo.middleware.core.AabFramework;
import com.r2.diablo.middleware.core.SplitConfiguration;
import com.r2.diablo.middleware.core.common.SplitLog;
import com.r2.diablo.middleware.core.extension.AABExtension;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfoManager;

import ralledex.DynamicFeatureInstaller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MiddlewareComponentInstaller extends Activity {
    private static final String LOG_TAG = "MiddlewareInstaller";
    /**
     * 获取安装结果
     */
    public static final String KEY_MODULE_RESULT = "installResult";
    /**
     * Request code passed with the Play confirmation intent in onRequiresUserConfirmation;
     * onActivityResult only forwards the result to super.
     */
    private static final int REQUEST_CONFIRM_CODE = 11;
    public static final int INSTALL_REQUEST_CODE = 10;
    public static final String KEY_MODULE_SILENCE = "installSilence";
    public static final String KEY_MODULE_RESULTS = "moduleResult";
    /**
     * Intent extra key: onCreate reads the requested modules from it as a string ArrayList, and
     * finishWithSuccess puts the same list back under it on the result Intent.
     */
    public static final String KEY_MODULE_NAMES = "moduleNames";

    private static final HashMap<String, String> customValues = new HashMap<>();

    /**
     * Stores the pair in the shared static map, so it is visible to every instance; a repeated key
     * replaces the earlier value.
     */
    public static void putCustomValue(String key, String value) {
        customValues.put(key, value);
    }

    /**
     * Static and shared across instances: onCreate adds the requested modules, and it is emptied
     * whenever results are notified.
     */
    private static final List<String> pendingModuleNames = new ArrayList<>();
    /**
     * One-shot listeners: each gets called at most once, with the next outcome, because
     * notifyResultListeners clears the list right after calling them.
     */
    private static final List<IResultListener> resultListeners = new ArrayList<>();

    /**
     * Created by reflection in onCreate and left null if that fails; every use checks for null, so
     * without it there is no progress reporting and the built-in layout is shown.
     */
    private SplitConfiguration.IInstallInterface installInterface;

    /**
     * Marks an install as active even before the activity starts, so callers that register a
     * listener see installActive as true right away.
     */
    public static void addResultListener(IResultListener callback) {
        installActive = true;
        resultListeners.add(callback);
    }

    private ArrayList<String> moduleNames;

    /**
     * Stays true until an onResume starts a manual install; while it is true, each onResume checks
     * installed modules and the silent queue again, and after that onResume only registers the
     * listener again.
     */
    private boolean resumeCheckPending = true;

    private SplitInstallManager installManager;

    private View retryView;
    private View cancelView;

    /**
     * Ensures the total size is sent to the interface only once from silent-download progress.
     */
    private boolean totalSizeReported = false;

    /**
     * Zero until startInstall succeeds; both cancel paths treat zero as having no session to
     * cancel.
     */
    private int sessionId;
    /**
     * Set only after startInstall reports success or failure, so a cancel tap that comes earlier
     * is ignored.
     */
    private boolean cancelable;

    /**
     * volatile so that writes are visible across threads; set true by addResultListener and by
     * onCreate with a non-empty list, and false on an empty list or in onDestroy.
     */
    public volatile static boolean installActive = false;

    /**
     * Denominator for the progress percentage; zero means unknown, and then no percentage is sent.
     */
    private long totalDownloadSize = 0;

    private boolean silenceListenerRegistered = false;

    /**
     * Bytes downloaded per session id, for manual and silent sessions alike, so progress can be
     * summed across several concurrent sessions.
     */
    private HashMap<Integer, Long> sessionProgress = new HashMap<>();

    /**
     * Runs only when the silent queue has waiting entries; otherwise totalDownloadSize keeps its
     * value and is set later from onPending. It sums getDownloadSize over the requested splits,
     * their dependencies and the queued silent splits.
     */
    private void calculateTotalDownloadSize() {
        if (!SilenceInstallManager.getInstance().hasQueueSilenceWaiting()) {
            SplitLog.info(LOG_TAG, "没有静默下载任务");
            return;
        }

        Collection<SplitInfo> downloadSplitInfos = SplitInfoManager.getInstance().getSplitInfos(
                getApplicationContext(),
                moduleNames
        );

        List<String> downloadedSplitNames = new ArrayList<>();
        for (SplitInfo combineProgressBundleModel : downloadSplitInfos) {
            if (combineProgressBundleModel.getDependencies() != null) {
                // Gathers dependency names of every requested split; a dependency shared by two
                // splits is added twice.
                for (String split : combineProgressBundleModel.getDependencies()) {
                    downloadedSplitNames.add(split);
                }
            }
        }

        List<String> installAll = new ArrayList<>();
        installAll.addAll(SilenceInstallManager.getInstance().getAllQueueSilence());
        installAll.addAll(moduleNames);
        // removeAll drops each dependency name wherever it appears, and addAll then appends the
        // dependencies, so for queue [q1, d1], modules [m1] and dependencies [d1] the list becomes
        // [q1, m1, d1].
        installAll.removeAll(downloadedSplitNames);
        installAll.addAll(downloadedSplitNames);

        downloadSplitInfos.addAll(SplitInfoManager.getInstance().getSplitInfos(
                getApplicationContext(),
                installAll
        ));
        long totalSize = 0;
        for (SplitInfo s : downloadSplitInfos) {
            try {
                // A split whose size lookup throws is logged and adds nothing to the total, rather
                // than aborting the sum.
                totalSize += s.getDownloadSize(getApplicationContext());
            } catch (Exception e) {
                SplitLog.error(LOG_TAG, "calTotalBytesToDownload error:", e);
            }
        }
        totalDownloadSize = totalSize;
        SplitLog.debug(LOG_TAG, "calTotalBytesToDownload size:" + totalDownloadSize);
    }

    /**
     * Wraps the event as a Serializable under KEY_MODULE_RESULT, then clears both static lists, so
     * any later event reaches only listeners added after this call.
     */
    private void notifyResultListeners(DynamicFeatureInstallerEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MODULE_RESULT, event);
        for (IResultListener listener : resultListeners) {
            listener.onResult(bundle);
        }
        resultListeners.clear();
        pendingModuleNames.clear();
    }

    /**
     * Follows the cancel button's rule: nothing happens until a request has returned. With a
     * session, the session is cancelled and a failure event is sent whether or not the cancel
     * succeeds. Without one, default back handling runs.
     */
    private void cancelActiveInstall() {
        if (!cancelable) {
            return;
        }
        if (sessionId != 0 && installManager != null) {
            installManager.cancelInstall(sessionId)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            dispatchFailureEvent("Cancel task successfully, session id :" + sessionId);
                            SplitLog.info(LOG_TAG, "Cancel task successfully, session id :" + sessionId);
                            isFinishing();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            dispatchFailureEvent("Cancel task failed, session id :" + sessionId);
                            SplitLog.info(LOG_TAG, "Cancel task failed, session id :" + sessionId);
                            isFinishing();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds bytesDownloaded over all tracked sessions; for example sessions 3→40 and 5→60 with a
     * total of 200 give 100 and log 50%. The log runs only for a positive total, which avoids a
     * division by zero.
     */
    private long sumDownloadProgress() {
        SplitLog.info(LOG_TAG, sessionProgress.toString());
        long downloaded = 0;
        Iterator iterator = sessionProgress.keySet().iterator();
        while (iterator.hasNext()) {
            int i = (int) iterator.next();
            downloaded += sessionProgress.get(i);
        }
        if (totalDownloadSize > 0) {
            SplitLog.info(LOG_TAG, "计算进度条,总下载数量:" + totalDownloadSize + ",progress:" + downloaded + ", " + (downloaded * 100 / totalDownloadSize) + "%");
        }
        return downloaded;
    }

    /**
     * Handles an update only when the session's module list string equals this activity's, so the
     * order counts: ["a","b"] does not match ["b","a"]. The confirmation and cancel callbacks are
     * not filtered this way.
     */
    private final StateUpdateListener installStateListener = new StateUpdateListener() {
        // Last totalBytesToDownload seen in a matching pending update.
        private long totalSize;

        public void onCanceled(SplitInstallSessionState state) {
            super.onCanceled(state);
        }

        public void onCanceling(SplitInstallSessionState state) {
            super.onCanceling(state);
        }

        public void onDownloaded(SplitInstallSessionState state) {
            super.onDownloaded(state);
            if (state.moduleNames().toString().equals(moduleNames.toString())) {
                if (installInterface != null) {
                    installInterface.setInstallState(moduleNames.toString(), SplitConfiguration.InstallState.DOWNLOADED);
                }
            }
        }

        public void onDownloading(SplitInstallSessionState state) {
            super.onDownloading(state);
            if (state.moduleNames().toString().equals(moduleNames.toString())) {
                if (installInterface != null) {
                    installInterface.setInstallState(moduleNames.toString(), SplitConfiguration.InstallState.DOWNLOADING);
                    SplitLog.info(LOG_TAG, "回调进度:session:" + state.sessionId() + ",progress:" + state.bytesDownloaded());
                    sessionProgress.put(state.sessionId(), state.bytesDownloaded());
                    long downloaded = sumDownloadProgress();
                    installInterface.setDownloadedSize(downloaded);
                    if (totalDownloadSize > 0) {
                        // Uses the summed bytes across sessions, so 150 of 600 gives 25; a
                        // percentage outside 0..100 is dropped, but the downloaded size above is
                        // still reported.
                        int percent = (int) (downloaded * 100 / totalDownloadSize);
                        if (percent >= 0 && percent <= 100) {
                            installInterface.setProgress(percent);
                        }
                    }
                }
            }
        }

        public void onFailed(SplitInstallSessionState state) {
            super.onFailed(state);
            if (state.moduleNames().toString().equals(moduleNames.toString())) {
                if (installInterface != null) {
                    installInterface.onInstallError(moduleNames.toString(), state.errorCode() + "");
                }
                // A failed session reports failure to listeners but leaves the activity open, so
                // the retry view can start over.
                dispatchFailureEvent(state.toString());
            }
        }

        public void onInstalled(SplitInstallSessionState state) {
            super.onInstalled(state);
            if (state.moduleNames().toString().equals(moduleNames.toString())) {
                if (installInterface != null) {
                    installInterface.setInstallState(moduleNames.toString(), SplitConfiguration.InstallState.INSTALLED);
                }
                // Activates the modules, reports success and closes the activity.
                finishWithSuccess();
            }
        }

        public void onInstalling(SplitInstallSessionState state) {
            super.onInstalling(state);
            if (state.moduleNames().toString().equals(moduleNames.toString())) {
                if (installInterface != null) {
                    installInterface.setInstallState(moduleNames.toString(), SplitConfiguration.InstallState.INSTALLING);
                }
            }
        }

        public void onPending(SplitInstallSessionState state) {
            super.onPending(state);
            if (state.moduleNames().toString().equals(moduleNames.toString())) {
                this.totalSize = state.totalBytesToDownload();
                // Keeps the larger of the precomputed and reported totals: a precomputed 800 with
                // a reported 500 keeps 800, and a precomputed 0 takes 500.
                if (totalDownloadSize == 0 || totalSize > totalDownloadSize) {
                    totalDownloadSize = totalSize;
                }
                if (installInterface != null) {
                    installInterface.setInstallState(moduleNames.toString(), SplitConfiguration.InstallState.PENDING);
                    installInterface.setTotalDownloadSize(totalDownloadSize);
                }
            }
        }

        public void onRequiresUserConfirmation(SplitInstallSessionState state) {
            super.onRequiresUserConfirmation(state);
            try {
                // Launches the Play confirmation screen through the session's resolution intent;
                // if the send fails, a failure event is reported.
                startIntentSenderForResult(state.resolutionIntent().getIntentSender(),
                        REQUEST_CONFIRM_CODE, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                dispatchFailureEvent("Start confirmation failed: " + e);
            }
        }

        public void onStateUpdate(SplitInstallSessionState state) {
            super.onStateUpdate(state);
        }
    };

    /**
     * Returns quietly if AabFramework is not initialised. Otherwise it requests every module in
     * one SplitInstallRequest, creates the manager on first use and registers the state listener
     * on each call, which also restores updates after onPause. On success the session id is
     * recorded and cancelling becomes possible.
     */
    private void startManualInstall() {
        if (!AabFramework.isInit()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        SplitInstallRequest.Builder requestBuilder = SplitInstallRequest.newBuilder();
        for (String moduleName : moduleNames) {
            requestBuilder.addModule(moduleName);
        }
        SplitInstallRequest request = requestBuilder.build();
        SplitLog.info(LOG_TAG, "启动本次手工下载");
        if (installManager == null) {
            installManager = SplitInstallManagerFactory.create(this);
        }
        installManager.registerListener(installStateListener);
        installManager
                .startInstall(request)
                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer sessionId) {
                        MiddlewareComponentInstaller.this.sessionId = sessionId;
                        cancelable = true;
                        installStateListener.setSessionId(sessionId);
                    }
                })
                .addOnFailureListener(new InstallFailureListener(installManager) {
                    @Override
                    public void checkForActiveDownloadsOnComplete() {
                        // After the failure check completes, the activity finishes with success if
                        // every module is already installed; otherwise it requests the same
                        // modules again.
                        if (mInstallManager != null && mInstallManager.getInstalledModules().containsAll(moduleNames)) {
                            finishWithSuccess();
                        } else {
                            startManualInstall();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorModule, boolean resetManager) {
                        dispatchFailureEvent(errorModule);
                        cancelable = true;
                        if (installInterface != null) {
                            installInterface.onInstallError(moduleNames.toString(), errorModule);
                        }
                        if (resetManager) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(Task<Integer> task) {
                    }
                });
    }

    /**
     * Every failure carries code -1 and the requested module list, and goes to the local one-shot
     * listeners and to DynamicFeatureInstaller.
     */
    private void dispatchFailureEvent(String msg) {
        DynamicFeatureInstallerEvent event = new DynamicFeatureInstallerEvent();
        event.setSuccess(false);
        event.setModules(moduleNames);
        event.setMessage(msg);
        event.setCode(-1);
        notifyResultListeners(event);
        DynamicFeatureInstaller.postInstallerEvent(event);
    }

    /**
     * Creates and activates each module's split application before the success event is sent, so
     * listeners get the event only after the modules have been activated.
     */
    private void installDownloadedModules() {
        SplitLog.info(LOG_TAG, "手工下载开始安装模块:" + moduleNames);
        //手工下载完成
        for (String module : moduleNames) {
            AABExtension.getInstance().createAndActiveSplitApplication(getApplicationContext(), module);
        }
        SplitLog.info(LOG_TAG, "手工下载完成安装模块");

        DynamicFeatureInstallerEvent event = new DynamicFeatureInstallerEvent();
        event.setSuccess(true);
        event.setModules(moduleNames);
        notifyResultListeners(event);
        DynamicFeatureInstaller.postInstallerEvent(event);
    }

    /**
     * Static helper: returns true only when an AabBaseEngine component exists for the split and
     * its onCreated returns true; a missing engine or a failed start both give false.
     */
    public static boolean initDynamicEngine(String splitName) {
        AabBaseEngine engine = DiablobaseApp.getInstance().getDynamicComponent(splitName, AabBaseEngine.class);
        if (engine != null) {
            boolean initSuccess = engine.onCreated(new Bundle());
            if (initSuccess) {
                SplitLog.info(LOG_TAG, "initialize DiablobaseAppBundleEngine successfully, split name:" + splitName);
                return true;
            } else {
                SplitLog.info(LOG_TAG, "initialize DiablobaseAppBundleEngine failed, split name:" + splitName);
            }
        }
        return false;
    }

    /**
     * 监听静默任务队列
     */
    private void listenSilenceInstall() {
        // The flag keeps the listeners from being registered twice on one activity, since onResume
        // can run this more than once.
        if (silenceListenerRegistered) {
            return;
        }
        SilenceInstallManager.getInstance().setStateCompletedListener(new StateCompletedListener() {
            @Override
            public void completed() {
                // When the silent queue completes, the manual install of the requested modules
                // starts.
                MiddlewareComponentInstaller.this.startManualInstall();
            }
        });
        SilenceInstallManager.getInstance().setStateUpdateListener(new StateUpdateListener() {
            @Override
            public void onDownloading(SplitInstallSessionState state) {
                SplitLog.info(LOG_TAG, "静默下载,进度条跳动" + state.toString());
                // Progress is applied on the main thread because it updates the interface's views
                // and the shared progress map.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (installInterface != null) {
                            // The total is sent just before the first silent progress value, so
                            // the interface has a denominator.
                            if (!totalSizeReported) {
                                installInterface.setTotalDownloadSize(totalDownloadSize);
                                totalSizeReported = true;
                            }
                            sessionProgress.put(state.sessionId(), state.bytesDownloaded());
                            SplitLog.info(LOG_TAG, "回调进度:session:" + state.sessionId() + ",progress:" + state.bytesDownloaded());
                            installInterface.setInstallState(state.moduleNames().toString(), SplitConfiguration.InstallState.DOWNLOADING);
                            installInterface.setDownloadedSize(sumDownloadProgress());
                        }
                    }
                });
            }

            @Override
            public void onInstalled(SplitInstallSessionState state) {
                // Only logged; the completed listener is what starts the manual install.
                SplitLog.info(LOG_TAG, "静默下载完成,成功,启动手工下载:" + state.moduleNames().toString());
            }

            @Override
            public void onFailed(SplitInstallSessionState state) {
                SplitLog.info(LOG_TAG, "静默下载完成,出错,启动手工下载" + state.moduleNames().toString());
            }
        });
        silenceListenerRegistered = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The interface class is created through its public no-arg constructor; if that throws,
        // installInterface stays null and the default layout below is used.
        Class<? extends SplitConfiguration.IInstallInterface> install = AabFramework.instance().getSplitConfiguration().getInstallInterfaceClass();
        try {
            installInterface = install.getConstructor().newInstance();
        } catch (Exception e) {
            SplitLog.logException(LOG_TAG, "", e);
        }

        if (this.installInterface != null) {
            setContentView(installInterface.installLayout());
            installInterface.onViewCreated(getWindow().getDecorView());
            // Errors in finding or wiring the custom views are logged, and the activity goes on
            // without them.
            try {
                cancelView = findViewById(installInterface.cancelViewId());
                retryView = findViewById(installInterface.retryViewId());
                if (cancelView != null) {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignored until startInstall has returned. With a session, the session
                            // is cancelled and a failure event is sent from the callbacks. finish
                            // below runs at once in every case, so the isFinishing checks keep the
                            // callbacks from finishing again.
                            if (!cancelable) {
                                return;
                            }
                            if (sessionId != 0 && installManager != null) {
                                installManager.cancelInstall(sessionId)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {
                                                dispatchFailureEvent("Cancel task successfully, session id :" + sessionId);
                                                SplitLog.info(LOG_TAG, "Cancel task successfully, session id :" + sessionId);
                                                if (!isFinishing()) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                dispatchFailureEvent("Cancel task failed, session id :" + sessionId);
                                                SplitLog.info(LOG_TAG, "Cancel task failed, session id :" + sessionId);
                                                if (!isFinishing()) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                SplitLog.info(LOG_TAG, "task onComplete");
                                            }
                                        });
                            }
                            finish();
                        }
                    });
                }
                if (retryView != null) {
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the modules are already installed the activity finishes with
                            // success; otherwise the total and per-session progress are reset, so
                            // onPending can set a fresh total, and a new request is started.
                            if (installManager != null && installManager.getInstalledModules().containsAll(moduleNames)) {
                                finishWithSuccess();
                            } else {
                                totalDownloadSize = 0;
                                sessionProgress.clear();
                                startManualInstall();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                SplitLog.error(LOG_TAG, "custom view error", e);
            }
        } else {
            setContentView(R.layout.activity_middleware_installer);
        }

        // Transparent background, full width, wrapped height, so the install panel sits over the
        // screen underneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        moduleNames = getIntent().getStringArrayListExtra(KEY_MODULE_NAMES);
        if (moduleNames == null || moduleNames.isEmpty()) {
            // Sets an empty list before reporting, so later callbacks that call toString or
            // containsAll on moduleNames do not see null.
            moduleNames = new ArrayList<>();
            dispatchFailureEvent("Bundle is empty!");
            installActive = false;
            finish();
        } else {
            installActive = true;
            pendingModuleNames.addAll(moduleNames);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through the cancel view; with no cancel view, back does nothing.
        if (cancelView != null) {
            cancelView.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        installActive = false;
        if (installManager != null) {
            installManager.unregisterListener(installStateListener);
        }
        SilenceInstallManager.getInstance().setStateUpdateListener(null);
        SilenceInstallManager.getInstance().setStateCompletedListener(null);
        SilenceInstallManager.getInstance().continueQueueSilenceInstalling();
    }

    @Override
    public void onPause() {
        // Stops updates while the screen is hidden. onResume and startManualInstall register the
        // listener again.
        super.onPause();
        if (installManager != null) {
            installManager.unregisterListener(installStateListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first pass the activity finishes at once if the manager already reports every
        // module as installed. Otherwise it computes the total and either waits on the running
        // silent queue, leaving the flag set so the next resume checks again, or starts the manual
        // install.
        if (resumeCheckPending) {
            if (installManager != null) {
                if (installManager.getInstalledModules().containsAll(moduleNames)) {
                    //手工下载完成
                    finishWithSuccess();
                    return;
                }
            }
            calculateTotalDownloadSize();
            if (SilenceInstallManager.getInstance().hasQueueSilenceInstalling()) {
                listenSilenceInstall();
            } else {
                startManualInstall();
                resumeCheckPending = false;
            }
        } else if (installManager != null) {
            installManager.registerListener(installStateListener);
        }
    }

    /**
     * Marks INSTALLED, activates and announces the modules, returns their names with RESULT_OK and
     * closes the activity.
     */
    public void finishWithSuccess() {
        if (installInterface != null) {
            installInterface.setInstallState(moduleNames.toString(), SplitConfiguration.InstallState.INSTALLED);
        }
        installDownloadedModules();
        Intent intent = new Intent();
        intent.putExtra(KEY_MODULE_NAMES, moduleNames);
        resultListeners.clear();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the live static list, not a copy, so changes by the caller change the shared list.
     */
    public static List<String> getPendingModuleNames() {
        return pendingModuleNames;
    }
}
