package app.bizlog;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.lifecycle.PrivacyPermissions;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app is started from its launcher intent, then sent to the background and brought back, as a
 * user does with the home key. It runs in a sandbox of its own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.bizlog.AppLifecycleStatsTest")
public class AppLifecycleStatsTest {

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void foregroundLeavesPrivacyToTheUserAndStartsUpOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle(5);
        // the user has not accepted the privacy terms
        assertFalse(PrivacyPermissions.isPrivacyGranted());

        final int[] startUps = {0};
        final int[] foregrounds = {0};
        AppLifecycleStats.getInstance().addListener(new AppLifecycleStats.AppStateListener() {
            @Override
            public void onAppActivate() {
            }

            @Override
            public void onAppStartUp() {
                startUps[0]++;
            }

            @Override
            public void onAppForeground() {
                foregrounds[0]++;
            }

            @Override
            public void onAppBackground() {
            }
        });
        main.pause().stop();
        idle(1);
        main.restart().resume();
        idle(1);
        assertEquals(1, foregrounds[0]);
        assertEquals(0, startUps[0]);
    }
}
