/*
 * Broadcasts a pull-up event, with its source and id, as an IPC notification unless the feature
 * switch's pull-up mode is -1. It holds no state; ActivityStatusManager2.onNewPullUp makes a new
 * instance for each call.
 */
package app.lifecycle;

import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;

import app.util.BundleBuilder2;

import account.FeatureSwitch;

public class PullUpNotifier {
    public static final String NEW_PULL_UP_NOTIFICATION = "new_pull_notification";

    private void sendPullUp(String pullFrom, String pullId) {
        // Only -1 turns sending off; every other mode sends.
        if (FeatureSwitch.getInstance().getPullUpMode() != -1) {
            IPCNotificationTransfer.sendNotification(NEW_PULL_UP_NOTIFICATION,
                new BundleBuilder2()
                    .putString("pull_from", pullFrom)
                    .putString("pull_id", pullId)
                    .build()
            );
        }
    }

    public void notifyPullUp(String pullFrom, String pullId) {
        sendPullUp(pullFrom, pullId);
    }
}
