package cn.brivovia.gamemanager.business.common.upgrade;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.upgrade.view.UpgradeInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check page asks the upgrade core (through the app's IPC service and the message
 * broker) for the server's newest version: a newer one shows with its notes, the current one
 * shows as up to date with the notes of this version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeInfoPageTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":";

    private AppServer server;
    private volatile String upgrade;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            if (p.contains("package.throwing.upgrade")) {
                return OK + upgrade + "}}";
            } else if (p.contains("package.throwing.get")) {
                return OK + "{\"versionName\":\"1.0.0\",\"notice\":\"Notes of this version\",\"publishTime\":1700000000000}}}";
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        PhoneHost.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static UpgradeInfoFragment openCheckUpgrade() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PageRouterMapping.CHECK_UPGRADE.jumpTo(null);
        UpgradeInfoFragment page = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof UpgradeInfoFragment && f.getView() != null) {
                    page = (UpgradeInfoFragment) f;
                }
            }
            if (page != null && text(page, R.id.tv_upgrade_desc).length() > 0) {
                break;
            }
        }
        return page;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsItsNotesAndTheCurrentOneIsUpToDate() {
        upgrade = "{\"upgrade\":true,\"versionName\":\"9.9.9\",\"buildId\":\"b999\",\"notice\":\"Faster downloads\","
                + "\"downloadUrl\":\"http://127.0.0.1/app.apk\",\"size\":1024,\"publishTime\":1700000000000,"
                + "\"upgradeInfo\":{\"type\":\"POP_UP\",\"interval\":\"EVERY\"}}";
        UpgradeInfoFragment page = openCheckUpgrade();
        assertEquals("发现新版本", text(page, R.id.tv_upgrade_status));
        assertEquals("Faster downloads", text(page, R.id.tv_upgrade_desc));
        assertEquals("立即更新", text(page, R.id.tv_upgrade_start));

        upgrade = "{\"upgrade\":false,\"versionName\":\"1.0.0\"}";
        page = openCheckUpgrade();
        assertEquals("已是最新版本", text(page, R.id.tv_upgrade_status));
        assertEquals("Notes of this version", text(page, R.id.tv_upgrade_desc));
    }
}
