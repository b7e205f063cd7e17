/*
 * Uses prepare only for a side effect. While the stored first-download flag reads true, it records
 * the current time in milliseconds and sends a first-download notification. It then always
 * declines, so dispatch moves on.
 */
package download.handler;

import android.os.Bundle;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.util.BundleBuilder2;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;

public class FirstDownloadHandler implements DownloadTaskHandler {
    @Override
    public boolean prepare(DownLoadItemDataWrapper wrapper, Bundle args) {
        // The second argument, true, is passed as the default for the flag.
        boolean firstDownload = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_first_download", true);
        if (firstDownload) {
            SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_first_download_time", System.currentTimeMillis());
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_first_download_task_start", new BundleBuilder2().build()));
        }
        return false;
    }

    @Override
    public void execute(DownLoadItemDataWrapper wrapper, Bundle args) {

    }
}
