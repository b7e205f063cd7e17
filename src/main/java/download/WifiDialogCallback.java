/*
 * Maps the three buttons of the non-WiFi dialog to the codes the waiting precheck reads: 2 for
 * cancel, 1 for download and 0 for smart download. Each handler logs a btn_click event, writes its
 * code into the shared array and then releases the latch, in that order so the waiting thread sees
 * the code.
 */
package download;

import app.download.dialog.NoWifiTipDialog;

import com.r2.diablo.atlog.BizLogBuilder;

import app.prefs2.SdkEnvironment;

class WifiDialogCallback implements NoWifiTipDialog.DownloadConfirmListener {
    final WifiDialogLauncher launcher;

    WifiDialogCallback(WifiDialogLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancelDownload() {

        BizLogBuilder.make("btn_click")
                .eventOf(2101)
                .setArgs("card_name", "download_wifi_dialog")
                .setArgs("btn_name", "user_cancel")
                .setArgs("k1", "non_wifi")
                .commit();
        launcher.choice[0] = 2;
        launcher.latch.countDown();
    }

    @Override
    public void onDownload() {
        // The threshold is read again only to record it in the log as k2.
        int threshold = SdkEnvironment.getInstance().getKeyValueStorage().get("dconf_tip_threshold", 0);
        BizLogBuilder.make("btn_click")
                .eventOf(2101)
                .setArgs("card_name", "download_wifi_dialog")
                .setArgs("btn_name", "download")
                .setArgs("k1", "non_wifi")
                .setArgs("k2", String.valueOf(threshold))
                .commit();

        launcher.choice[0] = 1;
        launcher.latch.countDown();
    }

    @Override
    public void onWifiSmartDownload() {
        int threshold = SdkEnvironment.getInstance().getKeyValueStorage().get("dconf_tip_threshold", 0);
        BizLogBuilder.make("btn_click").eventOf(2101).setArgs("card_name", "download_wifi_dialog")
                .setArgs("k2", String.valueOf(threshold))
                .setArgs("btn_name", "smart_download")
                .setArgs("k1", "non_wifi")
                .commit();

        // 0 is also the array's initial value, so an unanswered wait is read the same way.
        launcher.choice[0] = 0;
        launcher.latch.countDown();
    }
}
