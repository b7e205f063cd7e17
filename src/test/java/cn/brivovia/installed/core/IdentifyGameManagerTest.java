package cn.brivovia.installed.core;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The apps on the phone go to the server to be identified as games or not. The app starts in a
 * sandbox of its own (a Config of its own), as a phone's new process, so that its package scan is
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.installed.core.IdentifyGameManagerTest")
public class IdentifyGameManagerTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":";

    private final AtomicInteger identifyRequests = new AtomicInteger();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            if (exchange.getRequestURI().getPath().contains("pkg.identity")) {
                identifyRequests.incrementAndGet();
                // a reply without the list of identified games
                return OK + "{}}}";
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        PhoneHost.start();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.somegame";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10321;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(10321, info.packageName);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void unreadableIdentifyReplyIsAskedAgainLater() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (identifyRequests.get() == 0 && System.currentTimeMillis() < end) {
            idle(1);
        }
        assertEquals(1, identifyRequests.get());
        // as after a failed request, identification runs again after its retry delay
        idle(30);
        assertTrue(String.valueOf(identifyRequests.get()), identifyRequests.get() >= 2);
    }
}
