/*
 * Turns the version dialog's buttons into the answer the waiting precheck reads. Confirm writes
 * true into the shared array before releasing the latch; cancel releases it with the value still
 * false. Both log a click tagged with the dialog kind.
 */
package download;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;

class LowVersionDialogCallback extends CommonDialog.EmptyCheckedListener {

    final LowVersionDialogLauncher launcher;

    LowVersionDialogCallback(LowVersionDialogLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onDialogCancel() {
        super.onDialogCancel();
        launcher.latch.countDown();
        DownloadPrecheckTask.logTipsClickFor(launcher.owner,
                "other",
                launcher.sdkTooLow ? "s_ver_low" : "g_ver_low");
    }

    @Override
    public void onDialogConfirm() {
        super.onDialogConfirm();
        // Written before countDown, so the thread returning from await sees it.
        launcher.confirmed[0] = true;
        launcher.latch.countDown();
        DownloadPrecheckTask.logTipsClickFor(launcher.owner,
                "continue",
                launcher.sdkTooLow ? "s_ver_low" : "g_ver_low");
    }
}
