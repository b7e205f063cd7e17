/*
 * Reacts in the foreground to upgrade information: it caches the latest UpgradeInfo, shows the
 * force-upgrade dialog, answers whether an upgrade popup is valid, shows toasts on request and
 * shows a single AFU upgrade floating notice. Upgrade info arrives in two ways, and both end in
 * handleUpgradeInfo: through the NEW_APP_UPGRADE notification, or through an IPC request for
 * CORE_GET_UPGRADE_INFO made at init when nothing is cached. mUpgradeInfo is shared by that path,
 * the synchronous popup query and the retry on main-activity resume. When another activity is in
 * front, reCheckForceUpgrade defers the force dialog until the main activity resumes.
 */
package cn.brivovia.gamemanager.business.common.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeModel;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeMsg;
import cn.brivovia.gamemanager.business.common.util.VersionUtils;
import cn.brivovia.library.ipc.IPCCallback;
import cn.brivovia.library.ipc.message.IPCMessageTransfer;
import cn.brivovia.library.notification.pojo.InnerNotifyData;
import cn.brivovia.library.util.ToastUtils;

import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import app.prefs2.SdkEnvironment;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import upgradedialog.UpgradeDialog;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.SubscribedMessages;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import alnevik.afu.core.AfuBaseApplication;

/**
 * 前台升级提醒
 */
@SubscribedMessages({
    // handleMessage serves the first two names and handleMessageSync the third, while onNotify
    // branches on the two names listed in @Alias.
    UpgradeConstants.MessageNames.SHOW_TOAST_MESSAGE,
    UpgradeConstants.MessageNames.CHECK_AFU_UPGRADE_NOTIFY,
    UpgradeConstants.MessageNames.CHECK_POPUP_UPGRADE
})
@Alias({
    "msg_main_activity_resumed",
    UpgradeConstants.NotifyNames.NEW_APP_UPGRADE
})
public class ForegroundUpgradeController extends BaseController {

    // Holds the latest non-null info passed to handleUpgradeInfo and is never cleared, so the
    // popup query and the resume retry use the last one received.
    private UpgradeInfo mUpgradeInfo;
    // Set only when a valid force dialog was due while an activity other than MainActivity was in
    // front; the next main-activity-resume notification clears it and retries.
    private boolean reCheckForceUpgrade;

    @Override
    public void handleMessage(String message, Bundle data, IResultListener resultListener) {
        if (UpgradeConstants.MessageNames.SHOW_TOAST_MESSAGE.equals(message)) {
            String toast = BundleUtils2.getString(data, "message");
            // An empty or absent "message" value shows nothing.
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showAppShortMessage(toast);
            }
        } else if (UpgradeConstants.MessageNames.CHECK_AFU_UPGRADE_NOTIFY.equals(message)) {
            checkAfuUpgradeNotify();
        }
    }

    @Override
    public Bundle handleMessageSync(String message, Bundle data) {
        if (TextUtils.equals(UpgradeConstants.MessageNames.CHECK_POPUP_UPGRADE, message)) {
            // With no cached info the answer is false, so callers get false until some info has
            // arrived.
            boolean isPopup = false;
            if (mUpgradeInfo != null && mUpgradeInfo.isValidPop()) {
                isPopup = true;
            }
            return new BundleBuilder2()
                .putBoolean("bool", isPopup)
                .build();
        }
        // Other names fall through to the base controller.
        return super.handleMessageSync(message, data);
    }

    /**
     * 实现AFU v8.1.4.0  版本的升级通知
     */
    private void checkAfuUpgradeNotify() {
        if (!((AfuBaseApplication) SdkEnvironment.getInstance().getApplication()).isUpgrade()) return;

        // 是否需要检查本版本的afu升级提醒
        boolean needCheckAfuNotify = false;
        String lastCheckAfuVer = SdkEnvironment.getInstance().getKeyValueStorage().get(UpgradeConstants.DataKeys.LAST_CHECK_AFU_VERSION, null);
        if (lastCheckAfuVer != null) {
            try {
                int comp = VersionUtils.compareVersion("8.1.4.0", lastCheckAfuVer);
                needCheckAfuNotify = comp > 0;
            } catch (Exception ignored) {
            }
        } else {
            needCheckAfuNotify = true;
        }
        if (!needCheckAfuNotify) return;

        UpgradeModel upgradeModel = new UpgradeModel();
        // Reads its info from UpgradeModel and not from mUpgradeInfo.
        UpgradeInfo upgradeInfo = upgradeModel.getLastUpgradeInfo();
        // The notice is only for info that is valid as AFU and whose version name is exactly
        // 8.1.4.0.
        if (upgradeInfo != null && upgradeInfo.isValidAfu() && TextUtils.equals("8.1.4.0", upgradeInfo.getVersionName())) {
            showAfuFloatingWindow(upgradeInfo);
        }

        // 标记为已经检查升级提醒
        SdkEnvironment.getInstance().getKeyValueStorage().put(UpgradeConstants.DataKeys.LAST_CHECK_AFU_VERSION, "8.1.4.0");
    }

    @Override
    public void onNotify(Notification2 n) {
        if (TextUtils.equals("msg_main_activity_resumed", n.messageName)) {
            if (reCheckForceUpgrade) {
                // The flag is cleared before the call so that showForceUpgradeDialog can set it
                // again if MainActivity is still not in front.
                reCheckForceUpgrade = false;
                if (mUpgradeInfo != null) {
                    showForceUpgradeDialog(mUpgradeInfo);
                }
            }
        } else if (TextUtils.equals(UpgradeConstants.NotifyNames.NEW_APP_UPGRADE, n.messageName)) {
            Bundle bundle = n.bundleData;
            if (bundle == null) return;

            // Without the UpgradeInfo class loader, unparcelling the Bundle can fail to find the
            // UpgradeInfo class.
            bundle.setClassLoader(UpgradeInfo.class.getClassLoader());
            UpgradeInfo upgradeInfo = (UpgradeInfo) BundleUtils2.getParcelable(bundle, UpgradeConstants.DataKeys.UPGRADE_INFO);
            handleUpgradeInfo(upgradeInfo);
        }
    }

    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        // A null is ignored, so it never clears the cached info.
        if (upgradeInfo == null) return;

        this.mUpgradeInfo = upgradeInfo;

        if (upgradeInfo.isValidForce()) {
            showForceUpgradeDialog(upgradeInfo);
        }

        // Sent on every non-null update and carries whether the new info is a valid popup.
        sendNotification(UpgradeConstants.NotifyNames.UPGRADE_POPUP_CHANGED, new BundleBuilder2()
                .putBoolean("bool", mUpgradeInfo.isValidPop())
                .build());
    }

    /**
     * 显示afu升级悬浮窗提醒
     */
    private void showAfuFloatingWindow(UpgradeInfo upgradeInfo) {
        // If any level of the message chain is missing, the notice is skipped without error.
        if (upgradeInfo == null || upgradeInfo.getTypeInfo() == null || upgradeInfo.getTypeInfo().getUpgradeMsg() == null) return;

        UpgradeMsg upgradeMsg = upgradeInfo.getTypeInfo().getUpgradeMsg();
        // An empty title skips the notice.
        if (TextUtils.isEmpty(upgradeMsg.getTitle())) return;

        InnerNotifyData innerNotifyData = new InnerNotifyData();
        innerNotifyData.notifyType = "AfuUpgrade";
        innerNotifyData.title = upgradeMsg.getTitle();
        innerNotifyData.summary = upgradeMsg.getSubtitle();
        innerNotifyData.targetLocation = upgradeMsg.getUrl();
        innerNotifyData.autoDismissTime = 5000L;
        // The notice is handed on as the msg_send_inner_notify message, with the data under the
        // key "data".
        sendMessage("msg_send_inner_notify", new BundleBuilder2().putParcelable("data", innerNotifyData).build());
    }

    /**
     * 弹出强制升级弹框
     */
    private void showForceUpgradeDialog(UpgradeInfo upgradeInfo) {
        // The dialog is built on the main thread; off it, the same call is posted there and this
        // call returns.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showForceUpgradeDialog(upgradeInfo);
                }
            });
            return;
        }
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // With no usable activity the dialog is dropped without setting reCheckForceUpgrade, so
        // only a later info update shows it.
        if (activity == null || activity.isFinishing()) return;

        if (upgradeInfo == null) return;
        // Checked again here because the resume path passes the cached info.
        if (!upgradeInfo.isValidForce()) return;

        // Example: info arrives while another activity is in front, so the flag is set; when the
        // main activity resumes, onNotify shows the dialog with mUpgradeInfo.
        if (activity instanceof MainActivity) {
            UpgradeDialog dialog = new UpgradeDialog(activity, upgradeInfo);
            dialog.show();
        } else {
            reCheckForceUpgrade = true;
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        // Fetches only when nothing is cached. The reply goes through handleUpgradeInfo, and
        // showForceUpgradeDialog moves itself to the main thread, so the thread the callback runs
        // on does not matter for the dialog.
        if (mUpgradeInfo == null) {
            // 主动去获取最新的升级信息提醒
            IPCMessageTransfer.sendMessage(UpgradeConstants.MessageNames.CORE_GET_UPGRADE_INFO, new Bundle(), new IPCCallback() {
                @Override
                public void onCallback(Bundle bundle) {
                    if (bundle != null) {
                        bundle.setClassLoader(UpgradeInfo.class.getClassLoader());
                    }
                    final UpgradeInfo upgradeInfo = (UpgradeInfo) BundleUtils2.getParcelable(bundle, UpgradeConstants.DataKeys.UPGRADE_INFO);
                    handleUpgradeInfo(upgradeInfo);
                }
            });
        }
    }
}
