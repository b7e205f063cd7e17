/*
 * Drives a session-based package install and reports its outcome through the parent handler. It
 * falls back to the parent's install path when V2 is disabled or the device is below API 21.
 * startInstallRequest starts package preparation on a worker thread and sends REQUEST_INSTALL to
 * an InstallStateMachine built on the main looper. handleInstallStatus then turns installer result
 * intents carrying PACKAGE_INSTALLED_ACTION into machine messages and a reported result. The
 * machine arms timeouts while preparing and while waiting for the system, and its Finish and Error
 * states close the installing views. Entering ErrorState sets a static flag, so every later call
 * in the process takes the fallback path.
 */
package cn.brivovia.gamemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import app.configs.RemoteConfig;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

import cn.brivovia.gamemanager.activity.install.InstallingFragment;
import cn.brivovia.install.request.InstallRequest;
import cn.brivovia.install.stat.InstallStatItem;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import install.InstallRecordFactory;
import install.InstallSession;
import install.InstallStatLogger;
import log.Logger2;
import app.activity.Notification2;
import statemachine.IState;
import statemachine.MessageDispatcher;
import statemachine.State;

import java.lang.ref.SoftReference;

/**
 * 安装管理V2版本
 */
public class InstallV2Handler extends OutsideInstallHandler {
    /**
     * Static and only ever set to true within this class, so after the first V2 error every
     * handler instance in the process uses the parent's install path.
     */
    private static boolean installDisabled;
    /**
     * 3 * 60 * 1000 * 2 = 360000 ms, six minutes in PrepareState before PREPARE_OVERTIME fires.
     */
    private static final long PREPARE_TIMEOUT_MS = 3 * 60 * 1000 * 2;
    /**
     * 4 * 60 * 1000 = 240000 ms, four minutes in WaitingState before WAIT_SYSTEM_OVERTIME fires.
     */
    private static final long WAIT_TIMEOUT_MS = 4 * 60 * 1000;

    /**
     * Result intents with this action go to handleInstallStatus; any other action goes to the
     * waiting check or to the parent.
     */
    public static final String PACKAGE_INSTALLED_ACTION = "cn.brivovia.gamemanager.install_action";

    /**
     * Created by the first startInstallRequest on the V2 path and reused for later requests on
     * this handler.
     */
    private InstallStateMachine stateMachine;

    public InstallV2Handler(BaseActivity activity) {
        super(activity);
    }

    /**
     * Maps a PackageInstaller status to a machine message and a result report. The resultCode
     * argument is used only on success; failures report 1 and aborts report 0. When errorCode is
     * 0, the platform's legacy status extra, if present, replaces it before
     * InstallStatItem.toInstallStatError converts it. An unrecognized status only sends
     * CANCEL_INSTALL and reports nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleInstallStatus(Intent intent, int resultCode, String reason, int errorCode) {
        Bundle bundle = intent.getExtras();

        int status = bundle.getInt(PackageInstaller.EXTRA_STATUS);
        String message = bundle.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
        if (errorCode == 0) {
            if (bundle.containsKey("android.content.pm.extra.LEGACY_STATUS")) {
                errorCode = bundle.getInt("android.content.pm.extra.LEGACY_STATUS");
            }
        }
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                if (Logger2.isEnabled()) {
                    ToastUtils.showAppShortMessage("请求用户同意");
                    Logger2.log("InstallV2 - onHandleIntent - 请求用户同意");
                }
                if (null != stateMachine) {
                    // Moves PrepareState to WaitingState, which opens the installing views and
                    // starts the four-minute timer.
                    stateMachine.sendMessage(InstallStateMachine.REQUEST_SYSTEM_CONFIRM);
                }

                // The confirm prompt is launched only when this intent resolves to an activity
                // outside this app's own package; otherwise it is only logged.
                Intent extraIntent = (Intent) bundle.get(Intent.EXTRA_INTENT);

                if (isExternalConfirmIntent(extraIntent)) {
                    // Clearing the URI grant flags means the forwarded intent passes none of this
                    // app's URI grants to the resolved activity.
                    extraIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    activity.startActivity(extraIntent);
                } else if (Logger2.isEnabled()) {
                    Logger2.log("InstallV2 - onHandleIntent - confirm intent not resolved to installer");
                }
                break;
            }
            case PackageInstaller.STATUS_SUCCESS: {
                if (Logger2.isEnabled()) {
                    ToastUtils.showAppShortMessage("安装成功");
                    Logger2.log("InstallV2 - onHandleIntent - 安装成功");
                }
                if (null != stateMachine) {
                    // The result is reported directly below, so a waiting machine leaves through
                    // ConfirmState, which reports nothing.
                    stateMachine.sendMessage(InstallStateMachine.CONFIRM_INSTALL);
                    stateMachine.sendMessage(InstallStateMachine.FINISH_INSTALL);
                }
                resolveInstallRecord(intent);
                // Success is reported through the parent's error path with code 1000, the same
                // code sendMockFinish uses for an assumed success.
                super.handleInstallError(intent, resultCode, reason, 1000);
                break;
            }
            case PackageInstaller.STATUS_FAILURE:
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
            case PackageInstaller.STATUS_FAILURE_INVALID:
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
            case PackageInstaller.STATUS_FAILURE_STORAGE:
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: {
                if (Logger2.isEnabled()) {
                    ToastUtils.showAppShortMessage("安装失败: " + status + ", " + message);
                    Logger2.log("InstallV2 - onHandleIntent - 安装失败");
                }
                if (null != stateMachine) {
                    // From WaitingState or ConfirmState this enters ErrorState, which disables V2
                    // for later installs.
                    stateMachine.sendMessage(InstallStateMachine.INSTALL_ERROR);
                }
                resolveInstallRecord(intent);
                super.handleInstallError(intent, 1, reason, InstallStatItem.toInstallStatError(errorCode));
                break;
            }
            case PackageInstaller.STATUS_FAILURE_ABORTED: {
                if (Logger2.isEnabled()) {
                    ToastUtils.showAppShortMessage("安装取消");
                    Logger2.log("InstallV2 - onHandleIntent - 安装取消");
                }
                if (null != stateMachine) {
                    // Leads to FinishState, which closes the views but does not disable V2.
                    stateMachine.sendMessage(InstallStateMachine.CANCEL_INSTALL);
                }
                resolveInstallRecord(intent);
                super.handleInstallError(intent, 0, reason, InstallStatItem.toInstallStatError(errorCode));
                break;
            }
            default: {
                if (Logger2.isEnabled()) {
                    ToastUtils.showAppShortMessage("Unrecognized status received from installer: "
                            + status + ", " + message);
                    Logger2.log("InstallV2 - onHandleIntent - 未知: " + status);
                }
                if (null != stateMachine) {
                    stateMachine.sendMessage(InstallStateMachine.CANCEL_INSTALL);
                }
            }
        }
    }

    /**
     * True only when the intent resolves to an activity whose package differs from this app's. A
     * null intent, no activity or no resolution gives false.
     */
    private boolean isExternalConfirmIntent(Intent extraIntent) {
        if (extraIntent == null || activity == null) {
            return false;
        }
        ComponentName component = extraIntent.resolveActivity(activity.getPackageManager());
        return component != null && !activity.getPackageName().equals(component.getPackageName());
    }

    /**
     * Compares the installed version of the target package with the requested version code.
     * Example: requested 120 and installed 120 gives true. A requested code of 0, or a package
     * that is not installed, gives false.
     */
    private boolean isInstalledVersionMatch() {
        final String packageName = getPackageName();
        final PackageInfo packageInfo = getPackageInfo2(packageName);
        if (packageInfo != null) {
            int versionCode = getVersionCode();
            if (versionCode > 0) {
                return versionCode == packageInfo.versionCode;
            }
        }
        return false;
    }

    /**
     * Runs package preparation off the main thread. Every failure report is posted back to the
     * main thread. A thrown exception reports once, with its message, from the catch; the finally
     * block reports only a failure not already reported.
     */
    private void prepareInstallAsync(Context context, String filePath, SoftReference<Activity> activityRef) {
        TaskExecutors.execute(new Runnable() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                boolean succeed = false;
                boolean reported = false;
                try {

                    succeed = InstallSession.preparePackage(context, filePath, activityRef);
                    if (!succeed) {
                        throw new RuntimeException("prepare package fail");
                    }
                    // Reached only when preparation returned true, since a false result throws
                    // above.
                    InstallStatLogger.logInstallEvent("install_start", installTask, "type", getStatType());
                } catch (Exception e) {
                    reported = true;
                    final String message = e.getMessage();
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            onInstallRequestFailed(message, "安装请求失败");
                        }
                    });
                } finally {

                    // If preparePackage threw, succeed is still false, so only the reported flag
                    // stops a second failure post here.
                    if (succeed) {
                        if (Logger2.isEnabled()) {
                            ToastUtils.showShortMessage(activity, "安装包等待系统响应");
                        }
                    } else if (!reported) {
                        TaskExecutors.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onInstallRequestFailed("prepare package install fail", "安装请求失败");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * If the requested version is already installed, the machine is told the install finished.
     * Otherwise the machine is cancelled and the activity finished.
     */
    private void checkInstallWaiting() {
        if (isInstalledVersionMatch()) {
            if (Logger2.isEnabled()) {
                Logger2.log("InstallV2 - onHandleIntent - install waiting but " +
                        "install finish - to mock ");
            }
            if (stateMachine != null) {
                stateMachine.sendMessage(InstallStateMachine.FINISH_INSTALL);
            }
        } else {
            if (Logger2.isEnabled()) {
                Logger2.log("InstallV2 - onHandleIntent - install waiting confirm now - so cancel " +
                        "install ");
            }
            stateMachine.sendMessage(InstallStateMachine.CANCEL_INSTALL);

            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Clears the installing flag, then posts the close notification both to the activity
     * environment and through IPCNotificationTransfer.
     */
    private void closeInstallingViews() {
        InstallSession.setInstalling(false);
        activity.getEnvironment().sendNotification(Notification2.build("notify_close_installing_views"));
        IPCNotificationTransfer.sendNotification("notify_close_installing_views");
    }

    /**
     * Counterpart of closeInstallingViews, run when WaitingState is entered.
     */
    private void openInstallingViews() {
        InstallSession.setInstalling(true);
        activity.getEnvironment().sendNotification(Notification2.build("notify_start_install"));

        IPCNotificationTransfer.sendNotification("notify_start_install");
    }

    /**
     * Shared failure path for preparation errors and both timeouts. It clears the installing flag
     * and logs install_request_failed with the cause. It then toasts and finishes the activity
     * when one is attached.
     */
    public void onInstallRequestFailed(String cause, String toast) {
        InstallSession.setInstalling(false);
        InstallStatLogger.logInstallEvent("install_request_failed", installTask, "msg", cause, "type", getStatType());
        if (null != activity) {
            ToastUtils.showShortMessage(activity, toast);
            activity.finish();
        }
    }

    /**
     * Opens InstallingFragment; with a null record the bundle stays empty and the fragment gets no
     * app details.
     */
    private void showInstallingFragment(DownloadRecord appInfo) {
        InstallSession.setInstalling(false);
        Bundle bundle = new Bundle();
        if (null != appInfo) {
            bundle.putString("game_icon_url", appInfo.appIconUrl);
            bundle.putString("gameName", appInfo.appName);
            bundle.putString("version", appInfo.versionName);
            bundle.putParcelable("download_record", appInfo);
        }
        activity.getEnvironment().startFragment(InstallingFragment.class.getName(), bundle);
    }

    private static void disableV2Install() {
        installDisabled = true;
    }

    public static boolean isV2Disabled() {
        return installDisabled;
    }

    public static void requestDisableV2Install() {
        disableV2Install();
    }

    /**
     * Keeps an existing appInfo. Only when none is held does it resolve package info from the
     * result intent and build a record from it, so the report carries app details.
     */
    private void resolveInstallRecord(Intent intent) {
        if (null == appInfo && null != activity) {
            PackageInfo pi = InstallSession.resolvePackageInfo(activity, intent);
            appInfo = InstallRecordFactory.createRecord(activity, pi);
        }
    }

    /**
     * Runs the parent's start hook, closes the installing views and sends CANCEL_INSTALL. A
     * machine in WaitingState or ConfirmState then moves to FinishState, while PrepareState
     * ignores the message.
     */
    @Override
    public void onInstallStart() {
        super.onInstallStart();
        closeInstallingViews();
        if (null != stateMachine) {
            stateMachine.sendMessage(InstallStateMachine.CANCEL_INSTALL);
        }
        if (Logger2.isEnabled()) {
            Logger2.log("InstallV2 - onHandleDestroy");
        }
    }

    /**
     * A disabled flag or a pre-Lollipop device sends the result to the parent before any other
     * check. Installer results go to handleInstallStatus with resultCode -1, the value reported on
     * success, and errorCode 0 so the legacy status can supply the code. Any other intent that
     * arrives while waiting for the system cancels the wait without a report.
     */
    @Override
    @SuppressLint("NewApi")
    public void handleInstallResult(Intent intent, boolean confirm) throws Exception {
        if (Logger2.isEnabled()) {
            Logger2.log("InstallV2 - onHandleIntent: " + intent.getAction());
        }
        // Fall back if V2 was disabled
        if (isV2Disabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // With the flag set, later calls short-circuit on isV2Disabled and take the fallback
            // directly.
            disableV2Install();
            super.handleInstallResult(intent, confirm);
            return;
        }
        if (PACKAGE_INSTALLED_ACTION.equals(intent.getAction())) {
            handleInstallStatus(intent, -1, "install_result", 0);
        } else if (null != stateMachine && stateMachine.isInWaitingState()) {
            if (Logger2.isEnabled()) {
                Logger2.log("InstallV2 - onHandleIntent - install waiting confirm now - so cancel " +
                        "install ");
            }
            stateMachine.sendMessage(InstallStateMachine.CANCEL_INSTALL);
        } else {
            super.handleInstallResult(intent, confirm);
        }
    }

    /**
     * Reports through the parent first, then logs the values passed in.
     */
    @Override
    public void handleInstallError(Intent intent, int resultCode, String cause, int errorCode) {
        super.handleInstallError(intent, resultCode, cause, errorCode);
        if (Logger2.isEnabled()) {
            Logger2.log("InstallV2 - onHandleResult: " + resultCode + " - errorCode" + errorCode +
                    " - cause" + cause);
        }
    }

    /**
     * On the V2 path the parent's delayed finish is not run here.
     */
    @Override
    public void finishDelayed(BaseActivity activity) {
        if (Logger2.isEnabled()) {
            Logger2.log("InstallV2 - onHandleResume");
        }

        if (isV2Disabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            disableV2Install();
            super.finishDelayed(activity);
            return;
        }

        if (null != stateMachine) {
            stateMachine.isInWaitingState();
        }
    }

    /**
     * Because it is built on the main looper, its messages and state callbacks run on the main
     * thread. REQUEST_INSTALL moves RequestState to PrepareState, and REQUEST_SYSTEM_CONFIRM moves
     * PrepareState to WaitingState. WaitingState goes on to ConfirmState, FinishState or
     * ErrorState, and ConfirmState leads to FinishState or ErrorState. A message that a state does
     * not handle leaves the machine where it is.
     */
    public class InstallStateMachine extends MessageDispatcher {
        /**
         * Message codes; each state acts only on the codes in its own switch and ignores the rest.
         */
        public static final int REQUEST_INSTALL = 1;
        public static final int REQUEST_SYSTEM_CONFIRM = 2;
        public static final int CONFIRM_INSTALL = 3;
        public static final int FINISH_INSTALL = 4;
        public static final int CANCEL_INSTALL = 5;
        public static final int INSTALL_ERROR = 6;
        public static final int PREPARE_OVERTIME = 7;
        public static final int WAIT_SYSTEM_OVERTIME = 8;

        /**
         * All six states are registered in the constructor and compared by identity in the isIn
         * checks below.
         */
        public State requestState = new RequestState();
        public State prepareState = new PrepareState();
        public State waitingState = new WaitingState();
        public State confirmState = new ConfirmState();
        public State finishState = new FinishState();
        public State errorState = new ErrorState();

        public InstallStateMachine() {
            super("install-sm", Looper.getMainLooper());

            addState(requestState);
            addState(prepareState);
            addState(waitingState);
            addState(confirmState);
            addState(finishState);
            addState(errorState);
            setInitialState(requestState);
        }

        /**
         * Static helpers used by the state classes; each one only calls transitionTo or
         * removeMessages with the given argument.
         */
        public static void enterPrepare(InstallStateMachine machine, IState state) {
            machine.transitionTo(state);
        }

        public static void enterFinish(InstallStateMachine machine, IState state) {
            machine.transitionTo(state);
        }

        public static void enterError(InstallStateMachine machine, IState state) {
            machine.transitionTo(state);
        }

        public static void enterFinishFromConfirm(InstallStateMachine machine, State state) {
            machine.transitionTo(state);
        }

        public static void enterErrorFromConfirm(InstallStateMachine machine, State state) {
            machine.transitionTo(state);
        }

        public static void removePrepareTimeout(InstallStateMachine machine, int what) {
            machine.removeMessages(what);
        }

        public static void enterWaiting(InstallStateMachine machine, State state) {
            machine.transitionTo(state);
        }

        public static void enterErrorFromPrepare(InstallStateMachine machine, State state) {
            machine.transitionTo(state);
        }

        public static void removeWaitTimeout(InstallStateMachine machine, int what) {
            machine.removeMessages(what);
        }

        public static void enterConfirm(InstallStateMachine machine, State state) {
            machine.transitionTo(state);
        }

        public static void enterFinishFromWaiting(InstallStateMachine machine, State state) {
            machine.transitionTo(state);
        }

        // 准备安装状态
        public class RequestState extends InstallState {
            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    // Only this case moves the machine out of RequestState; a REQUEST_INSTALL sent
                    // in any other state is ignored.
                    case REQUEST_INSTALL:
                        enterPrepare(InstallStateMachine.this, prepareState);
                        break;
                }
                return super.processMessage(msg);
            }
        }

        // 安装中状态
        public class PrepareState extends InstallState {
            @Override
            public void enter() {
                super.enter();
                final DownloadRecord appInfo = getDownloadRecord();
                dispatchShowInstalling(InstallV2Handler.this, appInfo);
                sendDelayed(PREPARE_OVERTIME, PREPARE_TIMEOUT_MS);
            }

            @Override
            public void exit() {
                super.exit();
                removePrepareTimeout(InstallStateMachine.this, PREPARE_OVERTIME);
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case REQUEST_SYSTEM_CONFIRM:
                        enterWaiting(InstallStateMachine.this, waitingState);
                        break;
                    // Reports the failure first, which toasts and finishes the activity.
                    // ErrorState then disables V2 and closes the installing views.
                    case PREPARE_OVERTIME:
                        if (Logger2.isEnabled()) {
                            Logger2.log("InstallV2 - PrepareState 等待超时");
                        }
                        onInstallRequestFailed("install_prepare_overtime", "安装包处理超时，请重试～");

                        enterErrorFromPrepare(InstallStateMachine.this, errorState);
                        break;
                }
                return super.processMessage(msg);
            }
        }

        // 等待系统确定状态
        public class WaitingState extends InstallState {
            @Override
            public void enter() {
                super.enter();
                openInstallingViews();

                sendDelayed(WAIT_SYSTEM_OVERTIME, WAIT_TIMEOUT_MS);// 倒计时开始
            }

            @Override
            public void exit() {
                super.exit();
                removeWaitTimeout(InstallStateMachine.this, WAIT_SYSTEM_OVERTIME);
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case CONFIRM_INSTALL:
                        enterConfirm(InstallStateMachine.this, confirmState);
                        break;
                    // Here the install finished without a CONFIRM_INSTALL first, as
                    // checkInstallWaiting sends it. Success is therefore reported by mock before
                    // FinishState closes the views.
                    case FINISH_INSTALL:
                        dispatchMockFinish(InstallV2Handler.this);
                        enterFinishFromWaiting(InstallStateMachine.this, finishState);
                        break;
                    // Cancel ends the wait without any report; FinishState only closes the views.
                    case CANCEL_INSTALL:
                        enterFinish(InstallStateMachine.this, finishState);
                        break;
                    case INSTALL_ERROR:
                        enterError(InstallStateMachine.this, errorState);
                        break;
                    case WAIT_SYSTEM_OVERTIME:
                        if (Logger2.isEnabled()) {
                            Logger2.log("InstallV2 - WaitingState 等待超时");
                        }
                        // If the requested version is already installed the wait counts as a
                        // success, otherwise as a failure. Both branches still enter ErrorState,
                        // so V2 is disabled either way.
                        if (checkInstalledVersion(InstallV2Handler.this)) {
                            if (Logger2.isEnabled()) {
                                Logger2.log("InstallV2 - onHandleIntent - install waiting but " +
                                        "install finish - to mock ");
                            }
                            // Reported now; a queued FINISH_INSTALL would reach ErrorState, which
                            // ignores it.
                            dispatchMockFinish(InstallV2Handler.this);
                        } else {
                            onInstallRequestFailed("install_request_overtime", "安装请求超时");
                        }

                        enterError(InstallStateMachine.this, errorState);
                        break;
                }
                return super.processMessage(msg);
            }
        }

        /**
         * Reached from WaitingState on CONFIRM_INSTALL. It reports nothing itself and only
         * forwards finish, cancel or error to the end states.
         */
        public class ConfirmState extends InstallState {
            @Override
            public void enter() {
                super.enter();
                // do nothing
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case FINISH_INSTALL:
                    case CANCEL_INSTALL:
                        enterFinishFromConfirm(InstallStateMachine.this, finishState);
                        break;
                    case INSTALL_ERROR:
                        enterErrorFromConfirm(InstallStateMachine.this, errorState);
                        break;
                }

                return super.processMessage(msg);
            }
        }

        /**
         * End state: closes the installing views and handles no further messages.
         */
        public class FinishState extends InstallState {
            @Override
            public void enter() {
                super.enter();
                dispatchCloseInstalling(InstallV2Handler.this);
            }
        }

        /**
         * End state that also closes the installing views; it handles no further messages.
         */
        public class ErrorState extends InstallState {
            @Override
            public void enter() {
                super.enter();
                requestDisableV2Install();// 标志一次安装失败后，后续安装均不启用v2安装
                dispatchCloseInstalling(InstallV2Handler.this);
            }
        }

        public boolean isInRequestState() {
            return getCurrentState() == requestState;
        }

        public boolean isInPrepareState() {
            return getCurrentState() == prepareState;
        }

        public boolean isInWaitingState() {
            return getCurrentState() == waitingState;
        }

        /**
         * Base for all six states: logs each entry with the simple class name returned by getName,
         * such as WaitingState.
         */
        public abstract class InstallState extends State {
            @Override
            public void enter() {
                super.enter();
                if (Logger2.isEnabled()) {
                    Logger2.log("InstallV2 - InstallStateMachine enter: " + getName());
                }
            }

            @Override
            public String getName() {
                return getClass().getSimpleName();
            }
        }

    }

    /**
     * Falls back to the parent when V2 is disabled or the device is below API 21. Otherwise
     * preparation starts on a worker thread, which holds the activity through a SoftReference. One
     * machine per handler is created on first use and is sent REQUEST_INSTALL.
     */
    @Override
    public void startInstallRequest(InstallRequest installTask) {
        if (isV2Disabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            disableV2Install();
            super.startInstallRequest(installTask);
            return;
        }

        setFinished(true);

        prepareInstallAsync(activity.getApplicationContext(), filePath, new SoftReference<>(activity));
        if (null == stateMachine) {
            stateMachine = new InstallStateMachine();
            stateMachine.start();
        }
        stateMachine.sendMessage(InstallStateMachine.REQUEST_INSTALL);
        if (Logger2.isEnabled()) {
            Logger2.log("InstallV2 - startInstall: " + toString());
        }
    }

    /**
     * Tag logged as the type field with this handler's install events.
     */
    @Override
    public String getStatType() {
        return "v2";
    }

    /**
     * Static entry points through which the state classes reach this handler's private methods.
     */
    public static void dispatchMockFinish(InstallV2Handler handler) {
        handler.sendMockFinish();
    }

    /**
     * Reports an assumed success with an empty intent, resultCode -1 and code 1000. These match
     * the values the real STATUS_SUCCESS branch uses when called from handleInstallResult.
     */
    private void sendMockFinish() {
        // 模拟提示安装成功
        super.handleInstallError(new Intent(), -1, "mock_install_finish", 1000);
    }

    public static void dispatchShowInstalling(InstallV2Handler handler, DownloadRecord appInfo) {
        handler.showInstallingFragment(appInfo);
    }

    public static void dispatchOpenInstalling(InstallV2Handler handler) {
        handler.openInstallingViews();
    }

    public static void dispatchCloseInstalling(InstallV2Handler handler) {
        handler.closeInstallingViews();
    }

    //-------------------------------------------新V2版本相关---------------------------------------------------

    public static boolean isV2InstallerEnabled() {
        // Enabled only when all three gates pass: API 21 or higher, the local install_v2_auto_opt
        // switch (default true), and a flex_installer_v2_enable remote config whose support() is
        // true. A missing config disables it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // 快速开关
        boolean v = SdkEnvironment.getInstance().getKeyValueStorage().get("install_v2_auto_opt", true);
        if (!v) {
            return false;
        }
        V2InstallerConfig config = RemoteConfig.getInstance().getValue("flex_installer_v2_enable",
                V2InstallerConfig.class);
        if (config != null) {
            return config.support();
        }
        return false;
    }

    /**
     * Lets the waiting state ask whether the requested version is already installed.
     */
    public static boolean checkInstalledVersion(InstallV2Handler handler) {
        return handler.isInstalledVersionMatch();
    }
}
