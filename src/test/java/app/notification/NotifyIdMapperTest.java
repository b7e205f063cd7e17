package app.notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import notification.NotificationInfo;

import static org.junit.Assert.assertEquals;

/**
 * Notices are shown one after another and the app is started again. It runs in a sandbox of its
 * own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.notification.NotifyIdMapperTest")
public class NotifyIdMapperTest {

    private static NotificationInfo notice(int code, int msgId) {
        NotificationInfo info = new NotificationInfo();
        info.code = code;
        info.msgId = msgId;
        return info;
    }

    @Test
    public void eachNoticeKeepsItsNotifyIdAfterARestart() {
        NotificationInfo first = notice(11, 501);
        NotificationInfo second = notice(12, 502);
        NotifyIdMapper mapper = new NotifyIdMapper();
        int firstId = mapper.getNotifyId(first);
        int secondId = mapper.getNotifyId(second);
        assertEquals(firstId, mapper.getNotifyId(first));

        NotifyIdMapper restarted = new NotifyIdMapper();
        assertEquals(firstId, restarted.getNotifyId(first));
        assertEquals(secondId, restarted.getNotifyId(second));
    }
}
