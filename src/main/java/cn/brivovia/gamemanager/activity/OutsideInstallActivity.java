/*
 * Acts as a trampoline for APK install, uninstall and install-finished intents. Each intent, from
 * onCreate or onNewIntent, first tells DelayInstaller that the activity is up.
 * dispatchIntentAction then picks a handler by action. Finish intents go to an
 * InstallFinishHandler seeded from the current handler. Install intents reuse or create a v1 or v2
 * install handler, and delete intents create an UninstallHandler. mOutsideHandler persists across
 * intents and later receives activity results and resume checks, gated by mFinished and
 * mHasResumed.
 */
package cn.brivovia.gamemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.ipc.message.IPCMessageTransfer;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.lifecycle.ActivityStatusManager2;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import cancel.CancelInstallingHelper;
import install.InstallFinishHandler;
import install.InstallStatLogger;
import log.Logger2;

/**
 * APK安装中转页，处理安装、卸载及安装完成等入口
 */
public class OutsideInstallActivity extends BaseActivity {

    public static final String ACTION_INSTALL = "cn.brivovia.gamemanager.install_app";

    public static final String ACTION_FINISH = "cn.brivovia.gamemanager.install_app_finish";

    public static final String TYPE_APK = "application/vnd.android.package-archive";

    public static final String BUNDLE_KEY_INSTALL_RESULT = "bundle_key_install_result";

    public static final String BUNDLE_KEY_INSTALL_TASK_ID = "bundle_key_install_task_id";

    public static final String BUNDLE_KEY_INSTALL_RESULT_CAUSE = "bundle_key_install_result_cause";

    public static final String BUNDLE_KEY_INSTALL_FROM = "bundle_key_install_from";

    public static final String BUNDLE_KEY_INSTALL_STAT_WRAPPER = "bundle_key_install_stat_wrapper";

    public static final String BUNDLE_KEY_DEFENSE_HIJACK = "bundle_key_defense_hijack";

    /**
     * 禁用v2安装，走v1安装
     */
    public static final String BUNDLE_KEY_DISABLE_V2_INSTALL = "bundle_key_disable_v2_install";

    /**
     * 应用内安装
     */
    public static final String INSIDE_INSTALL_FROM = "inside_install";

    /**
     * 应用外安装
     */
    public static final String OUTSIDE_FROM_PREFIX = "outside_intent_";

    private OutsideInstallHandler2 mOutsideHandler;

    private CancelInstallingHelper mCancelInstallingHelper;

    private boolean mFinished;

    private boolean mHasResumed;

    /**
     * v2 is chosen only when the extra does not disable it and InstallV2Handler reports it
     * enabled; otherwise the v1 OutsideInstallHandler is used.
     */
    private OutsideInstallHandler2 createInstallHandler(boolean disableV2Install) {
        if (!disableV2Install && InstallV2Handler.isV2InstallerEnabled()) {
            return new InstallV2Handler(this);
        }
        return new OutsideInstallHandler(this);
    }

    @Override
    public void finish() {
        // The flag is set before super so that later processIntent and onResume calls see the
        // activity as finished.
        mFinished = true;
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("OutsideInstallActivity onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Missing result data leaves installResult at 0.
        int installResult = 0;
        if (data != null) {
            installResult = data.getIntExtra(Intent.EXTRA_INSTALL_RESULT, 0);
        }
        if (mOutsideHandler != null) {
            DownloadRecord record = mOutsideHandler.getDownloadRecord();
            if (record != null) {
                // The record is broadcast as a finish event before the handler evaluates the
                // result. Without a handler, the activity simply closes.
                notifyInstallEventFinish("msg_install_event_finish", record);
            }
            mOutsideHandler.handleInstallError(data, resultCode, "on_activity_result", installResult);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureInit();
        final Intent intent = getIntent();
        processIntent(intent);
    }

    private void ensureInit() {
        if (!BootStrapWrapper.getInstance().isInitialized()) {
            BootStrapWrapper.getInstance().initAfterPrivacy();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The flag is set and the base destroy wrapped so its exceptions are swallowed; the
            // handler's onInstallStart then runs regardless. In OutsideInstallHandler, that call
            // releases the package receiver.
            mFinished = true;
            super.onDestroy();
        } catch (Exception e) {
            // ignore
        }
        if (mOutsideHandler != null) {
            mOutsideHandler.onInstallStart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ensureInit();
        processIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 再次回到前台时，按安装处理器的状态结束页面或检查安装结果
        if (mHasResumed && !mFinished && mOutsideHandler != null) {
            if (mOutsideHandler.isFinished()) {
                mOutsideHandler.finishDelayed(this);
            } else {
                mOutsideHandler.handleInstallError(getIntent(), 0, "on_resume", 0);
            }
        }
        mHasResumed = true;
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    private void processIntent(final Intent intent) {
        // Intents arriving after the activity has finished are not processed.
        if (mFinished) {
            finish();
            return;
        }
        // This is sent before dispatching, so the fallback timer is cancelled even when dispatch
        // throws.
        DelayInstaller.notifyStopAutoDefaultRetry(this, intent);
        try {
            dispatchIntentAction(intent);
        } catch (Exception e) {
            InstallStatLogger.logInstallEvent("install_request_failed", null, "msg", "request_activity_exception: " + e.getMessage());
            // On any dispatch failure, a stat with the exception message is logged and finish is
            // posted to the main thread instead of being called directly.
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCancelInstallingHelper == null) {
            mCancelInstallingHelper = new CancelInstallingHelper(this);
        }
        // The cancel helper is created on the first touch, and its result decides whether the
        // event is consumed.
        return mCancelInstallingHelper.handleTouch(event);
    }

    /**
     * 把各种 intent 的处理集中到一个方法内。
     */
    private void dispatchIntentAction(Intent intent) throws Exception {
        final String action = intent.getAction();
        String from = null;
        if (ACTION_FINISH.equals(action)) {
            // 安装完成action。
            mFinished = true;
            boolean isOutsideIntent = intent.getBooleanExtra("outsideIntent", false);
            InstallFinishHandler finishHandler = new InstallFinishHandler(this);
            if (mOutsideHandler != null) {
                finishHandler.installTask = mOutsideHandler.installTask;
                finishHandler.appInfo = mOutsideHandler.appInfo;
                finishHandler.statWrapper = mOutsideHandler.statWrapper;
            }
            finishHandler.handleInstallResult(intent, isOutsideIntent);
            return;
        }
        final String type = intent.getType();
        // Because && binds tighter than ||, install is true for ACTION_VIEW with the APK MIME
        // type, or for ACTION_INSTALL_PACKAGE with any type.
        boolean install = TYPE_APK.equals(type)
                && Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_INSTALL_PACKAGE.equals(action);
        boolean installAPP = ACTION_INSTALL.equals(action)
                || "cn.brivovia.gamemanager.install_action".equals(action);
        boolean disableV2Install = intent.getBooleanExtra(BUNDLE_KEY_DISABLE_V2_INSTALL, false);

        boolean needOutsideIntent = false;
        if (install || installAPP) {
            // Internal actions take their source from the "pullUpFrom" extra. External ones are
            // tagged "outside_intent_install" and set needOutsideIntent.
            if (installAPP) {
                from = intent.getStringExtra("pullUpFrom");
            } else {
                needOutsideIntent = true;
                from = OUTSIDE_FROM_PREFIX + "install";
            }

            // An existing handler is reused on repeated install intents, so disableV2Install only
            // affects the first one.
            if (mOutsideHandler == null) {
                mOutsideHandler = createInstallHandler(disableV2Install);
            }
            mOutsideHandler.handleInstallResult(intent, needOutsideIntent);
            DownloadRecord r = mOutsideHandler.getDownloadRecord();
            if (r != null) {
                notifyInstallEventFinish("msg_install_event_start", r);
            }
        } else if (Intent.ACTION_DELETE.equals(action) || Intent.ACTION_UNINSTALL_PACKAGE.equals(action)) {
            from = OUTSIDE_FROM_PREFIX + "uninstall";
            // Uninstall always replaces any existing handler.
            mOutsideHandler = new UninstallHandler(this);
            mOutsideHandler.handleInstallResult(intent, true);
        } else {
            // Any other action throws; processIntent catches it, logs the failure and finishes.
            throw new IllegalArgumentException("invalid_intent:" + intent);
        }

        // The pull-up is recorded only when from is non-empty, since the "pullUpFrom" extra may be
        // absent.
        if (!TextUtils.isEmpty(from)) {
            ActivityStatusManager2.getInstance().onNewPullUp(from, null);
        }
    }

    /**
     * Wraps the record as a parcelable under "install_download_record" and sends it over IPC under
     * the given event name. It serves both start and finish events.
     */
    private void notifyInstallEventFinish(String event, DownloadRecord record) {
        Bundle extra = new BundleBuilder2().putParcelable("install_download_record", record).build();
        IPCMessageTransfer.sendMessage(event, extra);
    }

}
