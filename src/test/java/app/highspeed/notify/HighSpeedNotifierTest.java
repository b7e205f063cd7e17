package app.highspeed.notify;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications of a high-speed download, one per record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.highspeed.notify.HighSpeedNotifierTest")
public class HighSpeedNotifierTest {

    @Test
    public void theFailedNoticeShowsTheTimeTheDownloadStarted() throws Exception {
        String record = "star_1700000000000";
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        HighSpeedNotifier.INSTANCE.showDownloading(record);
        long started = shadowOf(manager).getNotification(record.hashCode()).when;

        Thread.sleep(50);
        HighSpeedNotifier.INSTANCE.showDownloadFailed(record);
        assertEquals(started, shadowOf(manager).getNotification(record.hashCode()).when);
    }
}
