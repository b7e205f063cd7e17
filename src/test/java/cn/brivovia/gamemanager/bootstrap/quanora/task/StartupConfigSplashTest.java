package cn.brivovia.gamemanager.bootstrap.quanora.task;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment;
import cn.brivovia.gamemanager.modules.main.home.SandBoxHomeFragment;
import cn.brivovia.library.appconfigs.NGAppConfigs;
import cn.brivovia.resourceposition.biz.splash.fragment.SplashResFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At start the app asks its server for bootstrap.startup and applies the answer's globalConfigs;
 * the splash config among them shows, with its image from the server, on a later start from the
 * launcher (the first start ever shows none), here in the same process once the first activity is
 * gone. The app runs in a sandbox of its own (a Config of its own), as a phone's process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.bootstrap.quanora.task.StartupConfigSplashTest")
public class StartupConfigSplashTest {

    private final List<String> paths = new CopyOnWriteArrayList<>();
    private AppServer server;

    @After
    public void tearDown() {
        server.close();
    }

    /** A 1x1 BMP: every byte is below 0x80, so the server's text answer carries it unchanged. */
    private static String image() {
        ByteBuffer b = ByteBuffer.allocate(58).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(58).putInt(0).putInt(54).putInt(40).putInt(1).putInt(1)
                .putShort((short) 1).putShort((short) 24).putInt(0).putInt(4).putInt(0).putInt(0).putInt(0).putInt(0)
                .put(new byte[]{0x70, 0x30, 0x10, 0});
        return new String(b.array(), StandardCharsets.US_ASCII);
    }

    /** A launch from the launcher; the pages it hands to the running (singleTask) activity reach it. */
    private ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle(main, 3);
        return main;
    }

    private static void idle(ActivityController<MainActivity> main, int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main.newIntent(next);
                }
            }
        }
    }

    private static Fragment topPage(ActivityController<MainActivity> main) {
        List<Fragment> pages = main.get().getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    @Test
    public void startupConfigsGiveTheNextColdStartItsSplashWhichSkipsHomeOrOpensItsTarget() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            if (path.equals("/splash/cover.bmp")) {
                return image();
            }
            if (!path.contains("mtop.selberix.ng.game.box.bootstrap.startup")) {
                return "{\"ret\":[\"FAIL_SYS::none\"]}";
            }
            return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"globalConfigs\":{"
                    + "\"updateType\":\"sync\",\"splash\":{\"component\":\"ngBootstrapSplashPic\",\"content\":{"
                    + "\"materialUrl\":\"" + System.getProperty("brivovia.server") + "/splash/cover.bmp\",\"content\":\"去看看\",\"duration\":30,"
                    + "\"action\":\"brivovia://web.app.example/share?pageType=game_detail&gameId=100\"}}}}}}";
        });
        PhoneHost.start();

        // the first start ever: configs fetched and applied, no splash yet
        ActivityController<MainActivity> main = launch();
        assertTrue(paths.toString(), paths.contains("/mtop.selberix.ng.game.box.bootstrap.startup/1.0/"));
        assertEquals("ngBootstrapSplashPic", NGAppConfigs.getGlobalConfigs().getJSONObject("splash").getString("component"));
        assertTrue(topPage(main) instanceof SandBoxHomeFragment);
        main.pause().stop().destroy();

        // a later cold start shows the splash with its image; 跳过 leads home
        main = launch();
        List<String> texts = AppScreen.waitForText(main.get(), "去看看");
        assertTrue(texts.toString(), texts.contains("跳过"));
        SplashResFragment splash = (SplashResFragment) topPage(main);
        ImageView cover = splash.getView().findViewById(R.id.iv_splash_cover);
        for (int i = 0; i < 50 && !(cover.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, cover.getDrawable().getIntrinsicWidth());
        assertTrue(paths.contains("/splash/cover.bmp"));
        splash.getView().findViewById(R.id.view_skip_click).performClick();
        idle(main, 2);
        assertTrue(topPage(main) instanceof SandBoxHomeFragment);
        main.pause().stop().destroy();

        // tapping the splash opens its target
        main = launch();
        AppScreen.waitForText(main.get(), "去看看");
        topPage(main).getView().findViewById(R.id.view_guide_click).performClick();
        idle(main, 2);
        assertTrue(topPage(main) instanceof GameDetailFragment);
        assertEquals("100", topPage(main).getArguments().get("gameId").toString());
    }
}
