package ralvitix;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A log sender unregistered and later registered again, on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "ralvitix.StatSchedulerTest")
public class StatSchedulerTest {

    private int flushes;

    @After
    public void tearDown() {
        StatScheduler.release();
    }

    @Test
    public void aSenderRegisteredAgainIsFlushedAgain() {
        StatScheduler.initWithLooper(RuntimeEnvironment.getApplication(), Looper.getMainLooper());
        LogSender sender = new LogSender() {
            public int lowPrioritySendInterval() { return 0; }
            public int highPrioritySendInterval() { return 0; }
            public int logFlushInterval() { return 0; }
            public void send(int priority) { }
            public void flush() { flushes++; }
        };
        StatScheduler.register(sender);
        StatScheduler.unregister(sender);
        StatScheduler.register(sender);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, flushes);
    }
}
