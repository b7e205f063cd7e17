package app.notify;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.brivovia.gamemanager.modules.notification.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bottom notice is shown over an activity and the user presses its close button. It runs in a
 * sandbox of its own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.notify.BottomNotifyWindowTest")
public class BottomNotifyWindowTest {

    @Test
    public void closeButtonClosesWithoutOpeningTheNotice() {
        final int[] clicks = {0};
        final int[] closes = {0};
        BottomNotifyWindow window = new BottomNotifyWindow("Title", "Text");
        window.setClickListener(v -> clicks[0]++);
        window.setCloseClickListener(v -> closes[0]++);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        window.checkAndShow(activity);
        assertTrue(window.isShowing());

        window.createView(activity.getBaseContext()).findViewById(R.id.closeImageView).performClick();
        assertFalse(window.isShowing());
        assertEquals(0, clicks[0]);
        assertEquals(1, closes[0]);
    }
}
