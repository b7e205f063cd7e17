package app.thread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Work handed to the task executor after shutdownAll still runs, on a new pool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskExecutorTest {

    @Test
    public void workAfterShutdownAllStillRuns() throws Exception {
        TaskExecutor.shutdownAll();
        assertEquals(Integer.valueOf(42), TaskExecutor.submitCallable(() -> 42).get(5, TimeUnit.SECONDS));

        CountDownLatch ran = new CountDownLatch(2);
        TaskExecutor.execute(ran::countDown);
        TaskExecutor.getIoExecutor().execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
