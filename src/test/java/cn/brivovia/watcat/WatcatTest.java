package cn.brivovia.watcat;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatcatTest {

    @Test
    public void activityDestroyedAfterReleaseDoesNotCrash() {
        Watcat.INSTANCE.install(RuntimeEnvironment.getApplication());
        Watcat.INSTANCE.release();

        Robolectric.buildActivity(Activity.class).setup().destroy();
    }
}
