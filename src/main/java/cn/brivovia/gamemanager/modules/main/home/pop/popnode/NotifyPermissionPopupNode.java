/*
 * Decides whether the notification-permission guide may show and, if so, shows it as one node of
 * the home popup chain driven by PopupDialogController. onAttach admits the node only while
 * notifications are off and either no close time is stored or the stored close time is older than
 * the configured number of days. performBack waits three seconds on the main thread and checks the
 * current activity. It then bumps a stored show count and opens an image dialog whose buttons
 * either open the system notification settings or record the close time, each ending the node
 * through the controller.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.popnode;

import android.app.Activity;
import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.config.NotifyPermissionGuildConfig;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.util.SystemUtil;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import app.activity.FrameworkManager;
import app.lifecycle.ActivityStatusManager2;
import app.fragment.back.FragmentBackHandler;
import app.threads2.TaskExecutors;
import dialog2.ImageDialog;
import app.prefs2.SdkEnvironment;
import pushmessage.PushMessageTracker;

/**
 * 通知权限引导弹窗节点，没有开启通知权限时展示
 */
public class NotifyPermissionPopupNode implements FragmentBackHandler, ActivityStatusManager2.AppStateListener {

    /**
     * Key-value storage key for how many times the guide dialog has been shown; it is read with a
     * default of 1 and incremented on each display.
     */
    public static final String SHOW_DIALOG_NOTIFY_PERMISSION_GUILD_COUNT = "show_dialog_notify_permission_guild_count";
    /**
     * Key for the wall-clock time in milliseconds when the dialog was last closed; onAttach
     * compares it with the current time.
     */
    public static final String LAST_CLOSE_PERMISSION_GUILD_VIEW_TIME = "last_close_dialog_permission_guild_view_time";
    private PopupDialogController controller;
    /**
     * Built on the first performBack and reused afterwards, so removeMainCallbacks can cancel a
     * copy that is already queued.
     */
    private Runnable dialogRunnable;
    /**
     * Kept in fields rather than captured, so the reused runnable always continues the chain with
     * the arguments of the latest performBack call.
     */
    private BaseBizFragment pendingFragment;
    private Bundle pendingBundle;

    public NotifyPermissionPopupNode(PopupDialogController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onAttach(BaseBizFragment fragment, Bundle args) {
        if (!SystemUtil.isNotificationEnabled(fragment.getContext())) {
            //根据上次关闭的时间，判断是否展示开启权限对话框
            PushMessageTracker.reportNoPermission();
            long lastCloseTime = SdkEnvironment.getInstance().getKeyValueStorage().get(LAST_CLOSE_PERMISSION_GUILD_VIEW_TIME, 0L);
            // No stored close time (the default 0) means the dialog was never closed, so the guide
            // is admitted at once.
            if (lastCloseTime <= 0) {
                return true;
            }
            long period = System.currentTimeMillis() - lastCloseTime;
            // The absolute difference is used, so a stored time in the future also counts by its
            // distance. Example: with getDialogTimes() of 7 the threshold is 7 * 86,400,000 =
            // 604,800,000 ms, so a close eight days ago admits the node and one six days ago does
            // not.
            if (Math.abs(period) > (NotifyPermissionGuildConfig.getDialogTimes() * 24L * 60 * 60 * 1000L)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void performBack(final BaseBizFragment fragment, final Bundle bundle) {
        pendingFragment = fragment;
        pendingBundle = bundle;
        if (dialogRunnable == null) {
            dialogRunnable = new Runnable() {
                @Override
                public void run() {
                    final Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                    // With no usable activity the dialog cannot be shown, so the failure is logged
                    // and the chain moves on instead of stalling.
                    if (currentActivity == null || currentActivity.isFinishing()) {
                        controller.onPopupFail(NotifyPermissionPopupNode.this, PopupChainLogger.PopupErrorCode.ERROR_DISPLAY, "activityFinish");
                        controller.continueNextPopupNode(pendingFragment, pendingBundle, NotifyPermissionPopupNode.this);
                        return;
                    }
                    //记录弹窗展示次数
                    IKeyValueStorage keyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();
                    // With nothing stored the default 1 is read, so the first display stores 2,
                    // the next 3, and so on.
                    keyValueStorage.put(SHOW_DIALOG_NOTIFY_PERMISSION_GUILD_COUNT, keyValueStorage.get(SHOW_DIALOG_NOTIFY_PERMISSION_GUILD_COUNT, 1) + 1);
                    controller.onPopup(NotifyPermissionPopupNode.this);
                    new ImageDialog.DialogBuilder()
                            .setCancelable(false)
                            .setConfirmText("好的")
                            .setImageUrl(ImageLoader.getResourceUrl(R.drawable.ng_popup_message_allow_img1))
                            .setDesc("打开通知，有互动消息和关注人内容，第一时间通知你")
                            .showWithListener(new ImageDialog.DialogActionListener() {
                                @Override
                                public void onDialogConfirm() {
                                    // Registered before leaving for the settings screen;
                                    // onAppIntoForeground removes it again when the app returns to
                                    // the foreground.
                                    ActivityStatusManager2.getInstance().addListener(NotifyPermissionPopupNode.this);
                                    SystemUtil.openNotificationSettings(currentActivity.getApplicationContext());
                                    controller.onPopWindowNodeOver();
                                }

                                @Override
                                public void onDialogClose() {
                                    // Only the close path stores the time; confirming leaves the
                                    // previous value in place, so onAttach keeps using that older
                                    // value.
                                    SdkEnvironment.getInstance().getKeyValueStorage().put(LAST_CLOSE_PERMISSION_GUILD_VIEW_TIME, System.currentTimeMillis());
                                    controller.onPopWindowNodeOver();
                                }

                                @Override
                                public void onDialogConfirmBtnClick() {
                                    ActivityStatusManager2.getInstance().addListener(NotifyPermissionPopupNode.this);
                                    SystemUtil.openNotificationSettings(currentActivity.getApplicationContext());
                                    controller.onPopWindowNodeOver();
                                }
                            });
                }
            };
        }
        // Cancelling first means repeated performBack calls within three seconds restart the delay
        // instead of queuing two dialogs.
        TaskExecutors.removeMainCallbacks(dialogRunnable);
        TaskExecutors.postToMainDelayed(3000L, dialogRunnable);
    }

    @Override
    public void onAppIntoForeground() {
        ActivityStatusManager2.getInstance().removeListener(NotifyPermissionPopupNode.this);
    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void onAppIntoBackground() {

    }

    @Override
    public void reset() {

    }
}
