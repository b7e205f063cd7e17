package cn.brivovia.gamemanager.modules.main.home.findgamenew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Vector;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 找游戏's 榜单 on MAIN: the date row's popup chooses 周排行, and the ranked list asks for the week
 * and shows the week's games in place of the day's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp",
        instrumentedPackages = "cn.brivovia.gamemanager.modules.main.home.findgamenew.RankPageTest")
public class RankPageTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":";

    private AppServer server;

    @After
    public void tearDown() {
        server.close();
    }

    private static String game(int id, String name) {
        return "{\"gameId\":" + id + ",\"gameName\":\"" + name + "\",\"gameScore\":\"8.6\",\"gameIntroduction\":{}}";
    }

    @Test
    public void weekInTheDatePopupShowsTheWeeksGames() throws Exception {
        List<String> rankBodies = new Vector<>();
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (p.contains("bootstrap.startup")) {
                return OK + "{\"globalConfigs\":{\"updateType\":\"sync|refresh\",\"tabFeatureList\":["
                        + "{\"featureId\":\"homeV3\"},{\"featureId\":\"findGameNew\"},{\"featureId\":\"mine\"}]}}}}";
            } else if (p.contains("discover.resource.get") && body.contains("NG_DISCOVERY_NAVIGATO_V2")) {
                return OK + "{\"positionCode\":\"NG_DISCOVERY_NAVIGATO_V2\",\"configItems\":[{\"component\":\"ngDiscoveryNavigator\",\"content\":{\"tabs\":["
                        + "{\"tabId\":\"rank\",\"tabName\":\"榜单\",\"className\":\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\"}]}}]}}}";
            } else if (p.contains("discover.rank.list")) {
                rankBodies.add(body);
                String week = body.contains("\"WEEK\"") ? "Week" : "Day";
                return OK + "{\"list\":[" + game(6001, week + " One") + "," + game(6002, week + " Two")
                        + "],\"page\":{\"nextPage\":-1}}}}";
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        PhoneHost.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PageRouterMapping.MAIN.jumpTo(new Bundle()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View decor = activity.getWindow().getDecorView();
        AppScreen.tap(activity, AppScreen.shownText(decor, "找游戏"));

        List<String> texts = AppScreen.waitForText(activity, "Day Two");
        assertTrue(texts.toString(), texts.contains("日排行") && texts.contains("Day One"));
        assertTrue(rankBodies.toString(), rankBodies.get(0).contains("\"rankListTimeRange\":\"DAY\""));

        AppScreen.tap(activity, AppScreen.shownText(decor, "日排行"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        AppScreen.tap(popup.getContentView().getRootView(), AppScreen.shownText(popup.getContentView(), "周排行"));

        texts = AppScreen.waitForText(activity, "Week Two");
        assertTrue(rankBodies.toString(), rankBodies.get(rankBodies.size() - 1).contains("\"rankListTimeRange\":\"WEEK\""));
        assertTrue(texts.toString(), texts.contains("周排行") && texts.contains("Week One"));
        assertFalse(texts.toString(), texts.contains("Day One"));
    }
}
