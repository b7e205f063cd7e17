package cn.brivovia.download.fore;

import android.os.Bundle;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import download.db.DownloadRecordDao;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Third-party downloads under the app: a download bound to a package through the message broker is
 * found again by that package, as the installed-package scan asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdDownloadControllerTest {

    @Test
    public void downloadSavedForAPackageWithUnderscoresIsFoundByPackage() {
        String pkg = "com.example.star_game";
        DownloadRecord record = new DownloadRecord();
        record.gameId = 4321;
        record.pkgName = pkg;
        record.appName = "Star Game";
        ServiceLocator.get(DownloadRecordDao.class).saveApkRecord(record);

        Bundle save = new Bundle();
        save.putString("pkgName", pkg);
        save.putInt("gameId", 4321);
        MsgBrokerFacade.INSTANCE.sendMessage("msg_save_sp_third_party_download", save);

        Bundle query = new Bundle();
        query.putString("pkgName", pkg);
        DownloadRecord found = MsgBrokerFacade.INSTANCE.sendMessageSync("msg_get_download_record_by_pkg", query).getParcelable("data");
        assertNotNull(found);
        assertEquals(4321, found.gameId);
        assertEquals(pkg, found.pkgName);
    }
}
