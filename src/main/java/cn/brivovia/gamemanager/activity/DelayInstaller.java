/*
 * Starts an install and waits up to 3000 ms for a notification, keyed by task id, saying
 * OutsideInstallActivity has been created. If that notification arrives, onNotify cancels the
 * pending fallback and stops listening. If it does not arrive in time, or handleInstallException
 * reports a start failure, installBySystemRunnable unregisters. It then passes the same context,
 * request and stat bundle to delayTargetInstaller. The activity side fires the notification
 * through notifyStopAutoDefaultRetry, using the same key generator.
 */
package cn.brivovia.gamemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.brivovia.install.request.InstallRequest;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.threads2.TaskExecutors;
import install.InstallStatLogger;
import log.Logger2;

public class DelayInstaller extends InstallerChain implements INotify {
    private static final int INSTALL_ACTIVITY_TIMEOUT = 3000;
    private static final String NOTIFICATION_INSTALL_ON_CREATE = "notification_install_activity_on_create";
    public final Context context;
    public final InstallRequest installExt;
    public final Bundle statBundle;
    public final String notificationKey;
    public final InstallerChain delayTargetInstaller;
    /**
     * Runs on the main thread, either after the timeout or at once after an exception.
     * Unregistering first means a late notification no longer reaches this object.
     */
    public final Runnable installBySystemRunnable = new Runnable() {
        @Override
        public void run() {
            // 3秒未收到通知，安装启动失败，启动备选方案
            FrameworkManager.getInstance().getEnvironment()
                    .unregisterNotification(notificationKey, DelayInstaller.this);
            delayTargetInstaller.install(context, installExt, statBundle);
        }
    };

    public DelayInstaller(Context context, InstallRequest installExt, Bundle statBundle, InstallerChain installerChain) {
        this.context = context;
        this.installExt = installExt;
        this.statBundle = statBundle;
        // Deriving the key once here keeps registration, unregistration and the activity's sender
        // on the same string.
        this.notificationKey = genNotificationKey(installExt.taskId);
        this.delayTargetInstaller = installerChain;
    }

    @Override
    public void handleInstallException(
            Context context, InstallRequest installExt, Exception exception) {
        // 启动安装时异常，立即使用备选
        TaskExecutors.removeMainCallbacks(installBySystemRunnable);
        TaskExecutors.postToMain(installBySystemRunnable);
    }

    @Override
    public void onNotify(Notification2 notification2) {
        // 收到通知，OutsideInstallActivity已启动
        // 停止监听，并去除delay
        TaskExecutors.removeMainCallbacks(installBySystemRunnable);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(notificationKey, this);
    }

    @Override
    public boolean startInstall(Context context, InstallRequest installExt, Bundle statBundle) {
        // This callback only logs, shows a toast and records stats; it neither finishes anything
        // nor triggers the fallback.
        installExt.callback(new InstallRequest.Callback() {
            @Override
            public void onInstallStartException(@NonNull InstallRequest request, Exception e) {
                Logger2.warn("OutsideInstallActivity non-activity onInstallStartException " + request);
                Logger2.warn(e);
                ToastUtils.showShortMessage(context, "安装请求失败");
                InstallStatLogger.logInstallEvent("install_request_failed", request, "msg", e.getMessage());
            }

            @Override
            public void onInstallStarted(@NonNull InstallRequest request) {
                Logger2.debug("OutsideInstallActivity non-activity onInstallStarted " + request);
                InstallStatLogger.logInstallEvent("install_start", request, "type", "timeout");
            }
        });
        // The listener is registered before the timeout is posted, so it is in place for the whole
        // 3000 ms window.
        FrameworkManager.getInstance().getEnvironment().registerNotification(notificationKey, this);
        TaskExecutors.postToMainDelayed(INSTALL_ACTIVITY_TIMEOUT, installBySystemRunnable);
        return false;
    }

    /**
     * Example: task id 42 yields "notification_install_activity_on_create42".
     */
    public static String genNotificationKey(long taskId) {
        return NOTIFICATION_INSTALL_ON_CREATE + String.valueOf(taskId);
    }

    /**
     * 通知 OutsideInstallActivity 已启动，停止延时的备选安装。
     *
     * @param outsideInstallActivity Activity实例。
     * @param intent                 old/new intent
     */
    public static void notifyStopAutoDefaultRetry(
            final OutsideInstallActivity outsideInstallActivity, Intent intent) {
        // Without a task id extra, the current time in milliseconds stands in for the id. A
        // notification is still sent, but under a time-based key.
        String key = genNotificationKey(intent.getLongExtra(OutsideInstallActivity.BUNDLE_KEY_INSTALL_TASK_ID, System.currentTimeMillis()));
        // app侧通知
        outsideInstallActivity.getEnvironment().sendNotification(Notification2.create(key));

        // ipc侧通知
        IPCNotificationTransfer.sendNotification(key);
    }
}
