package cn.brivovia.download.fore;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.activity.FrameworkManager;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.installed.pojo.InstalledGameInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's in-memory download list follows the install notifications: a game installed without
 * a download record gets an installed entry under its id and package, which its uninstall removes.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundDownloadRecordCenterTest {

    private static void send(String type, int gameId, String pkg) {
        InstalledGameInfo info = new InstalledGameInfo();
        info.gameId = gameId;
        info.packageName = pkg;
        Bundle bundle = new Bundle();
        bundle.putParcelable("installed_game_info", info);
        FrameworkManager.getInstance().getEnvironment().sendNotification(type, bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameInstalledWithoutRecordIsListedUnderItsIdAndRemovedOnUninstall() {
        ForegroundDownloadRecordCenter center = ForegroundDownloadRecordCenter.getInstance();
        int before = center.getDownloadItemDataWrappers().size();

        send("base_biz_package_installed", 8765, "com.example.new_game");
        DownLoadItemDataWrapper entry = center.findInLocal(8765, "com.example.new_game");
        assertNotNull(entry);
        assertEquals(10, entry.getDownloadRecord().downloadState);

        send("base_biz_package_uninstalled", 8765, "com.example.new_game");
        assertNull(center.findInLocal(8765, "com.example.new_game"));
        assertEquals(before, center.getDownloadItemDataWrappers().size());
    }
}
