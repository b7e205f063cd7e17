/*
 * Drives launch-time privacy consent. The constructor installs the protocol config on the static
 * facade, and showPrivacyDialog routes the dialog's buttons to onPrivacyConfirmed or closeAndExit.
 * On confirm, bootstrap either continues at once or waits for a phone-state permission request.
 * Granted or refused, that request ends in the same initAfterPrivacy step. A separate account
 * dialog only relays confirm and cancel to the caller's listener.
 */
package cn.brivovia.gamemanager.business.common.adapter.privacy;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import cn.brivovia.gamemanager.business.common.app.browsingmodel.NGPrivacyProtocolStat;
import cn.brivovia.gamemanager.business.common.stat.StatReporter;
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;

import com.brivovia.library.permission.PermType;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.oneprivacy.jy.protocol.JyPrivacyProtocol;
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog;
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolFacade;

import privacy.config.BelnoTro;

import app.lifecycle.PrivacyPermissions;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import checker.PermissionChecker;

import app.permission4.PermissionHelper;

import app.prefs2.SdkEnvironment;

import app.channel2.ChannelProviderFactory;

import app.account.AppSingletons;

import app.threads2.TaskExecutors;

import account.login3.ConfirmDialogController;

import log.Logger;

public class PrivacyDialogManager {
    private Activity activity;

    public PrivacyDialogManager(Activity activity) {
        this.activity = activity;
        // The config is set on the static facade, so each new manager replaces the previous
        // config; browsing mode is disabled.
        PrivacyProtocolFacade.setProtocolConfig(new BelnoTro
                .Builder()
                .withProtocolFactory(new JyPrivacyProtocol.Factory())
                .withProtocolStat(new NGPrivacyProtocolStat())
                .withBrowsingEnabled(false)
                .build()
        );
    }

    /**
     * Sends the close-launch notification first. Then, only when the activity is non-null and not
     * already finishing, it finishes the activity and kills the current process.
     */
    private void closeAndExit(Activity activity) {
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_close_launch_activity"));

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            Log.e("dev1!!", "finish: ");
        }
    }

    /**
     * fromPermissionCheck is true only on the path that skipped the permission request. The
     * preload message is sent here for that path, because requestPhonePermission already sends it
     * on the other path. An exception skips the remaining steps and is only logged.
     */
    private void initAfterPrivacy(boolean fromPermissionCheck) {
        try {
            BootStrapWrapper.getInstance().onPrivacyAgreed();
            if (fromPermissionCheck) {
                MsgBrokerFacade.INSTANCE.sendMessageSync("msg_pre_load_data", null);
            }
            PrivacyPermissions.setPrivacyGranted(true);
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_handle_intent"));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public boolean hasAgreedPrivacy() {
        return PrivacyProtocolFacade.isProtocolAgreed();
    }

    /**
     * Requests the IMEI permission type. Whatever is granted or refused, the result handler marks
     * the request as seen and continues bootstrap on the main thread. The stat report and the
     * preload message go out right after the request is issued, without waiting for the result.
     */
    private void requestPhonePermission(final Activity activity) {
        PermissionHelper.requestPermission(activity, new PermissionChecker.PermissionResultListener() {
            @Override
            public void onResult(PermType[] grantedPermTypes, PermType[] refusedPermTypes) {
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Once stored, this flag makes shouldSkipPermissionDialog return true,
                            // so later confirms skip the request.
                            SdkEnvironment.getInstance().getKeyValueStorage().put("had_accept_phone_state_permission_dlg", true);
                            initAfterPrivacy(false);
                        } catch (Exception e) {
                            Logger.warn(e);
                        }
                    }
                });

            }
        }, PermType.IMEI);
        StatReporter.report("permission_showed", null);
        MsgBrokerFacade.INSTANCE.sendMessageSync("msg_pre_load_data", null);
    }

    /**
     * Both branches end in initAfterPrivacy, either immediately or after the permission result.
     * The consent flags below are written right away, before that asynchronous path finishes.
     */
    public void onPrivacyConfirmed(String pullUpUrl, Activity activity) {
        if (shouldSkipPermissionDialog(pullUpUrl)) {
            initAfterPrivacy(true);
        } else {
            requestPhonePermission(activity);
        }
        SdkEnvironment.getInstance().getKeyValueStorage().put("had_accept_privacy_policy_dlg", true);
        PrivacyPermissions.setPrivacyGranted(true);
    }

    /**
     * Checks in order, and any one is enough: one specific channel flavor, Android 10 (API 29) or
     * newer, phone-state permission already held, or the stored flag from an earlier permission
     * result.
     */
    private boolean shouldSkipPermissionDialog(String pullUpUrl) {
        if ("majiaJiuyouToutiaoDsp".equalsIgnoreCase(ChannelProviderFactory.getFlavor())) {
            // MAJIA 渠道无需权限弹窗
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (PrivacyPermissions.hasReadPhoneStatePermission()) {
            return true;
        }

        if (SdkEnvironment.getInstance().getKeyValueStorage().get("had_accept_phone_state_permission_dlg", false)) {
            return true;
        }

        return false;
    }



    public void showPrivacyDialog(final Activity activity, final String pullUpUrlFromApk) {
        // Bootstrap is told the dialog is showing before it appears; the show stat is reported
        // after the call returns.
        BootStrapWrapper.getInstance().onPrivacyDialogShow();
        PrivacyProtocolFacade.showLauncherDialog(activity, new IPrivacyDialog.OnDialogActionListener() {

            @Override
            public void onConfirm() {
                onPrivacyConfirmed(pullUpUrlFromApk, activity);
            }

            @Override
            public void onCancel() {
                // Both branches exit. The only difference is that when the protocol already counts
                // as agreed, the browsing-model helper is first told consent was cancelled.
                if (PrivacyProtocolFacade.isProtocolAgreed()) {
                    AppSingletons.INSTANCE.getBrowsingModelHelper().onPrivacyCancelled();
                    closeAndExit(activity);
                } else {
                    closeAndExit(activity);
                }
            }
        });
        StatReporter.report("privacy_show", null);
    }

    /**
     * A null callback is tolerated, and then neither button does anything else.
     */
    public void showPrivacyDialogWithCallback(Activity activity, ConfirmDialogController.ConfirmListener callback) {
        PrivacyProtocolFacade.showAccountDialog(activity, new IPrivacyDialog.OnDialogActionListener() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }
}
