package cn.brivovia.gamemanager.settings;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.gamemanager.settings.genericsetting.DownloadSettingsFragment;
import cn.brivovia.gamemanager.settings.message.fragment.MessageSettingsFragment;
import cn.brivovia.library.nav.NGNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings pages, opened in the running app as its settings menu opens them: a switch the user
 * turns is kept in the app's key-value storage, and the page shows the stored choice when it is
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private ActivityController<MainActivity> controller;
    private FragmentActivity activity;
    private final IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class, AppScreen.pageHost()).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View open(Class<? extends Fragment> page) {
        assertTrue(NGNavigation.jumpToClass(page, null));
        idle();
        View view = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isVisible()) {
                view = f.getView();
            }
        }
        return view;
    }

    /** A user's tap: pressed, then clicked. */
    private static void tap(ToggleButton button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    @Test
    public void downloadSettingsKeepTheUsersChoices() {
        storage.remove("auto_delete_pkg");
        storage.put("dconf_tip_threshold", 50);
        View page = open(DownloadSettingsFragment.class);
        ToggleButton autoDelete = page.findViewById(R.id.cbAutoDeletePkg);
        assertTrue(autoDelete.isChecked());
        assertEquals("50MB", ((TextView) page.findViewById(R.id.tvDownloadThreshold)).getText().toString());

        tap(autoDelete);
        assertFalse(storage.get("auto_delete_pkg", true));

        ToggleButton silent = page.findViewById(R.id.cbSilentInstall);
        tap(silent);
        assertTrue(silent.isChecked());
        assertTrue(storage.get("silent_install", false));

        activity.onBackPressed();
        idle();
        assertFalse(((ToggleButton) open(DownloadSettingsFragment.class).findViewById(R.id.cbAutoDeletePkg)).isChecked());
    }

    @Test
    public void messageSettingsSwitchesAreStoredPerType() {
        storage.remove("pref_receive_open_test_notifications");
        storage.remove("pref_receive_gift_put_away_notifications");
        View page = open(MessageSettingsFragment.class);
        RecyclerView list = page.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The screen's layout pass, which puts the rows on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ToggleButton openTestSwitch = list.getChildAt(0).findViewById(R.id.tb_receive);
        assertTrue(openTestSwitch.isChecked());

        tap(openTestSwitch);
        assertFalse(storage.get("pref_receive_open_test_notifications", true));
        assertTrue(storage.get("pref_receive_gift_put_away_notifications", true));
    }
}
