/*
 * Runnable posted to the main thread that shows the non-WiFi tip dialog for the owner's item on
 * the current activity and logs its exposure. It never touches the latch itself;
 * WifiDialogCallback releases it when a button is pressed.
 */
package download;

import app.activity.FrameworkManager;

import app.download.dialog.NoWifiTipDialog;

import com.r2.diablo.atlog.BizLogBuilder;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;

/**
 * 在当前页面弹出非 WiFi 下载提示框
 */
class WifiDialogLauncher implements Runnable {


    final DownloadPrecheckTask owner;
    final int[] choice;
    final CountDownLatch latch;

    WifiDialogLauncher(DownloadPrecheckTask owner, int[] choice, CountDownLatch latch) {
        this.owner = owner;
        this.choice = choice;
        this.latch = latch;
    }

    @Override
    public void run() {

        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        NoWifiTipDialog dialog = new NoWifiTipDialog(activity, DownloadPrecheckTask.getDownloadItem(owner), new WifiDialogCallback(this));
        dialog.show();
        // Exposure is logged right after show, not on any user action.
        BizLogBuilder.make("show")
                .eventOf(2201)
                .setArgs("card_name", "download_wifi_dialog")
                .setArgs("btn_name", "download")
                .setArgs("k1", "non_wifi")
                .commit();
    }
}
