/*
 * Runs off the main thread. It reads the download record count from the message broker and the
 * stored tip-click flag, then posts a DownloadTipUpdater to the main thread.
 */
package app.moremenu;

import app.threads2.TaskExecutors;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import app.prefs2.SdkEnvironment;

/**
 * 下载记录的加载
 */
public class DownloadRecordLoader implements Runnable {

    public final MoreMenuPopup menuPopup;
    public final MenuItem item;

    public DownloadRecordLoader(MoreMenuPopup menuPopup, MenuItem item) {
        this.menuPopup = menuPopup;
        this.item = item;
    }

    @Override
    public void run() {

        // A reply Bundle without a "count" key reads as 0, which keeps the badge hidden.
        int count = MsgBrokerFacade.INSTANCE.sendMessageSync("download_biz_get_download_record").getInt("count");

        // When the key was never stored, this defaults to true, so no badge appears.
        boolean isClicked = SdkEnvironment.getInstance().getKeyValueStorage().get(
                "prefs_download_tip_click", true);

        TaskExecutors.postToMain(new DownloadTipUpdater(this, isClicked, count));
    }
}
