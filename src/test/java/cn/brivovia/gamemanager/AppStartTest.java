package cn.brivovia.gamemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts as a phone starts it: the manifest's application, then the launcher activity of
 * the package's launcher intent, which puts its first page on screen. It runs in a sandbox of its
 * own (a Config of its own), as a phone's new process, so that no other test's start shares its
 * framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.AppStartTest")
public class AppStartTest {

    @Test
    public void launcherIntentStartsMainActivityWithItsFirstPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BrivoViaClientApplication);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(activity.isFinishing());
        assertFalse(((FragmentActivity) activity).getSupportFragmentManager().getFragments().isEmpty());
    }
}
