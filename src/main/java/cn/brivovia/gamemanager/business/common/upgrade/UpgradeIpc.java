/*
 * Static entry points through which other code reaches the upgrade controllers: a request for the
 * AFU notice, a synchronous popup query, and IPC requests to fetch, check, download and install
 * upgrades. Replies to fetch and check are unpacked on the main thread and passed to a
 * DataCallback. Download and install are sent with no callback, so no reply comes back to the
 * caller.
 */
package cn.brivovia.gamemanager.business.common.upgrade;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.library.ipc.IPCCallback;
import cn.brivovia.library.ipc.message.IPCMessageTransfer;
import cn.brivovia.library.network.DataCallback;

import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

public class UpgradeIpc {
    /**
     * Static, so it lasts for the life of the loaded class; once set, the AFU notice request is
     * not sent again.
     */
    private static boolean afuNotifySent = false;
    public static void requestAfuUpgradeNotify() {
        // The flag is set only after the message is sent, so the request goes out at most once per
        // class load.
        if (!afuNotifySent) {
            Bundle bundle = new Bundle();
            // 触发afu升级提醒
            MsgBrokerFacade.INSTANCE.sendMessage(UpgradeConstants.MessageNames.CHECK_AFU_UPGRADE_NOTIFY, bundle);
            afuNotifySent = true;
        }
    }

    /**
     * 判断是否需要弹窗提醒升级
     */
    public static boolean isPopupUpgrade() {
        // Answered by ForegroundUpgradeController.handleMessageSync, which returns "bool" true
        // only when its cached info is a valid popup; no cached info gives false.
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync(UpgradeConstants.MessageNames.CHECK_POPUP_UPGRADE, null);
        return BundleUtils2.getBoolean(bundle, "bool");
    }

    public static void fetchUpgradeInfo(DataCallback<UpgradeInfo> callback) {
        IPCMessageTransfer.sendMessage(UpgradeConstants.MessageNames.CORE_GET_UPGRADE_INFO, new Bundle(), new IPCCallback() {
            @Override
            public void onCallback(final Bundle bundle) {
                // The IPC reply is moved to the main thread before the callback runs, so callers
                // can update the UI directly.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (bundle != null) {
                            // The class loader is set before getParcelable so that UpgradeInfo can
                            // be unparcelled.
                            bundle.setClassLoader(UpgradeInfo.class.getClassLoader());
                            UpgradeInfo upgradeInfo = (UpgradeInfo) bundle.getParcelable(UpgradeConstants.DataKeys.UPGRADE_INFO);
                            callback.onSuccess(upgradeInfo);
                        } else {
                            // A missing reply is reported as success with null; there is no error
                            // callback, so callers must handle null.
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    public static void checkAppUpgrade(DataCallback<UpgradeInfo> callback) {
        Bundle bundle = new Bundle();
        // Marks the check as started by the user from settings, as the receiver sees it.
        bundle.putBoolean("user_action", true);
        bundle.putString("from", "settings");
        IPCMessageTransfer.sendMessage(UpgradeConstants.MessageNames.CORE_CHECK_UPGRADE_INFO, bundle, new IPCCallback() {
            @Override
            public void onCallback(final Bundle bundle) {
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (bundle != null) {
                            bundle.setClassLoader(UpgradeInfo.class.getClassLoader());
                            UpgradeInfo upgradeInfo = (UpgradeInfo) bundle.getParcelable(UpgradeConstants.DataKeys.UPGRADE_INFO);
                            callback.onSuccess(upgradeInfo);
                        } else {
                            callback.onSuccess(null);
                        }
                    }
                });

            }
        });
    }

    public static void startDownloadUpgrade(UpgradeInfo upgradeInfo, String from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(UpgradeConstants.DataKeys.UPGRADE_INFO, upgradeInfo);
        bundle.putBoolean("user_action", true);
        bundle.putString("from", from);
        // Sent without a callback, so nothing comes back to the caller here.
        IPCMessageTransfer.sendMessage(UpgradeConstants.MessageNames.CORE_MANUAL_DOWNLOAD_UPGRADE, bundle);
    }

    public static void startInstallUpgrade(UpgradeInfo upgradeInfo, String from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(UpgradeConstants.DataKeys.UPGRADE_INFO, upgradeInfo);
        bundle.putBoolean("user_action", true);
        bundle.putString("from", from);
        // Same extras as the download request, sent under the manual-install name and without a
        // callback.
        IPCMessageTransfer.sendMessage(UpgradeConstants.MessageNames.CORE_MANUAL_START_INSTALL_UPGRADE, bundle);
    }
}
