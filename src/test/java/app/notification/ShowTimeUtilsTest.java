package app.notification;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import notification.NotificationInfo;

import static org.junit.Assert.assertEquals;

/**
 * When a notice is shown next, from its show hours and the end of its valid time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowTimeUtilsTest {

    @Test
    public void aNoticeThatExpiresBeforeTodaysShowStartIsStopped() {
        NotificationInfo info = new NotificationInfo();
        long startTime = ShowTimeUtils.parseServerTime(System.currentTimeMillis(), info.showStart);
        info.validEnd = startTime - 60000;

        assertEquals(-1, ShowTimeUtils.computeNextShowTime(info, startTime - 120000));
        assertEquals(2, info.showStatus);
    }
}
