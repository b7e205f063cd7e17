package track.metalog;

import android.app.Application;
import android.view.View;

import com.r2.diablo.sdk.tracker.TrackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertSame;

/**
 * A view given an exposure tracker is tracked for exposure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaLogTrackerTest {

    @Test
    public void exposeTrackerTracksTheViewsExposure() {
        View view = new View(RuntimeEnvironment.getApplication());

        TrackItem item = MetaLogTracker.getInstance().createExposeTracker(view, "banner");

        assertSame(item, TrackItem.getViewTrackItem(view));
    }
}
