/*
 * Runnable posted to the main thread that builds and shows the version warning dialog for a
 * precheck, then logs exposure of both buttons. It holds the owner task, the dialog kind, the
 * shared answer array and the latch, which LowVersionDialogCallback reaches through the launcher
 * when a button is pressed.
 */
package download;

import android.os.Build;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.util.VersionUtils;
import cn.brivovia.gamemanager.impl.R;

import java.util.concurrent.CountDownLatch;

class LowVersionDialogLauncher implements Runnable {


    final DownloadPrecheckTask owner;
    final boolean sdkTooLow;
    /**
     * One-element array the owner reads after the latch opens; stays false unless confirm is
     * pressed.
     */
    final boolean[] confirmed;
    final CountDownLatch latch;

    LowVersionDialogLauncher(DownloadPrecheckTask owner,
                             boolean sdkTooLow, boolean[] confirmed, CountDownLatch latch) {

        this.owner = owner;
        this.sdkTooLow = sdkTooLow;
        this.confirmed = confirmed;
        this.latch = latch;
    }

    @Override
    public void run() {
        // Both versions are turned into names for the message, but only the device-too-old text
        // uses them.
        String androidVersion = VersionUtils
                .getAndroidVersionName(DownloadPrecheckTask
                        .getDownloadItem(owner)
                        .getMinSdkVersion());
        String myAndroidVersion =
                VersionUtils.getAndroidVersionName(Build.VERSION.SDK_INT);
        String text = sdkTooLow
                ? DownloadPrecheckTask.getContext(owner).getString(R.string.download_tip_low_android_version,
                DownloadPrecheckTask.getDownloadItem(owner).getGameName(), androidVersion, myAndroidVersion)
                : DownloadPrecheckTask.getContext(owner).getString(R.string.download_tip_low_game_version,
                DownloadPrecheckTask.getDownloadItem(owner).getGameName());

        CommonDialog.Builder.create()
                .setMessage(text)
                .setCancelText("看看其他游戏")
                .setConfirmText("继续下载")
                .setListener(new LowVersionDialogCallback(this))
                .showOnCurrentActivity();
        // Both buttons are logged with the same sub name, because the second expression yields the
        // same value as the first.
        DownloadPrecheckTask.showTipsExposureFor(owner, "continue", sdkTooLow ? "s_ver_low" : "g_ver_low");
        DownloadPrecheckTask.showTipsExposureFor(owner, "other", !sdkTooLow ? "g_ver_low" : "s_ver_low");
    }
}
