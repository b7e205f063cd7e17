package cn.brivovia.library.uikit.ansyncinflate;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Layouts inflated ahead of time are handed out once; a layout already used is not preloaded again,
 * and a preloaded view nobody takes is released after its timer. The manager is one per process, so
 * each case works on a layout of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncInflateManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AsyncInflateManager manager = AsyncInflateManager.getInstance();

    @Test
    public void preloadedViewIsHandedOutOnceAndAUsedLayoutIsNotPreloadedAgain() {
        int layout = android.R.layout.simple_list_item_1;
        manager.preAsyncInflateDefault(context, layout);
        assertNull(manager.takePreloadedView(layout, null, false));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(manager.takePreloadedView(layout, null, false));
        assertNull(manager.takePreloadedView(layout, null, false));

        assertNotNull(manager.inflate(context, layout, null, false));
        manager.preAsyncInflateDefault(context, layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.takePreloadedView(layout, null, false));
    }

    @Test
    public void untakenPreloadIsReleasedAfterItsTimer() {
        int layout = android.R.layout.simple_list_item_2;
        manager.preAsyncInflateBatch(context, layout, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.takePreloadedView(layout, null, false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(manager.takePreloadedView(layout, null, false));
    }
}
