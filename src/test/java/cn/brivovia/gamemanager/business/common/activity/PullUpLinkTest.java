package cn.brivovia.gamemanager.business.common.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment;
import cn.brivovia.gamemanager.modules.main.home.SandBoxHomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link opens its page as on a phone: the system resolves it to the activity whose manifest
 * filter takes its scheme, the pull-up flow turns it into a page action, and the page asks the
 * server at brivovia.server (here on this machine) for its game. The app is started once in its
 * own sandbox (a Config of its own), as a phone's process is, so that no other test's start shares
 * its framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.business.common.activity.PullUpLinkTest")
public class PullUpLinkTest {

    private AppServer server;
    private final List<String> gameRequests = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            if (!exchange.getRequestURI().getPath().contains("mtop.selberix.ng.game.box.zone.home")) {
                return "{\"ret\":[\"FAIL_SYS::none\"]}";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            gameRequests.add(body.toString(StandardCharsets.UTF_8));
            return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},"
                    + "\"data\":{\"game\":{\"gameId\":100,\"gameName\":\"Star Game\"}}}}";
        });
        PhoneHost.start();
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle(5);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the link as the system does and hands the activities it starts to the running app. */
    private void open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull(link, target);
        assertEquals(PullUpActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(PullUpActivity.class, view.setClassName(app, target.activityInfo.name)).setup();
        for (int i = 0; i < 8; i++) {
            idle(1);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main.newIntent(next);
                }
            }
        }
    }

    /** Waits, as long as 10 s, until the server was asked for the given number of games. */
    private void awaitGameRequests(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (gameRequests.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle(1);
        }
    }

    @Test
    public void portalAppAndWebShareLinksOpenTheGameOfTheirGameIdAndAnUnknownPageFallsBackHome() throws Exception {
        open("portalapp://web.portal.example/share?pageType=game_detail&gameId=100");
        assertTrue(AppScreen.topPage(main.get()) instanceof GameDetailFragment);
        assertEquals("100", AppScreen.topPage(main.get()).getArguments().get("gameId").toString());
        awaitGameRequests(1);
        assertTrue(gameRequests.get(0), gameRequests.get(0).contains("\"gameId\":100"));

        open("brivovia://web.app.example/share?pageType=game_detail&gameId=101");
        assertEquals("101", AppScreen.topPage(main.get()).getArguments().get("gameId").toString());
        awaitGameRequests(2);
        assertTrue(gameRequests.get(1), gameRequests.get(1).contains("\"gameId\":101"));

        open("https://web.portal.example/share?tpe=pageType%3Dgame_detail%26gameId%3D102");
        assertEquals("102", AppScreen.topPage(main.get()).getArguments().get("gameId").toString());
        awaitGameRequests(3);
        assertTrue(gameRequests.get(2), gameRequests.get(2).contains("\"gameId\":102"));

        gameRequests.clear();
        open("portalapp://web.portal.example/share?pageType=no_such_page&gameId=103");
        assertTrue(AppScreen.topPage(main.get()) instanceof SandBoxHomeFragment);
        assertTrue(gameRequests.isEmpty());

        open("https://web.portal.example/share?tpe=pageType%3Dgame_detail%26gameId%3D104&note=100%");
        assertTrue(AppScreen.topPage(main.get()) instanceof SandBoxHomeFragment);

        open("https://web.portal.example/share?pageType=browser&url=https://h5.portal.example/a.html");
        assertTrue(AppScreen.topPage(main.get()) instanceof WebViewFragment);
        assertEquals("https://h5.portal.example/a.html", AppScreen.topPage(main.get()).getArguments().getString("url"));
    }
}
