package cn.brivovia.gamemanager.modules.main.home.findgamenew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.function.BiFunction;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MAIN's 找游戏, with the new find-game page that the server's start-up configs choose. 分类: each
 * game row shows only its game, and a touch on its 下载 opens under it the games that people who
 * download it also download, where a game's label opens the page that it names. 榜单: the date
 * row's popup chooses 周排行, and the ranked list asks for the week and shows the week's games in
 * place of the day's. The app runs in a sandbox of its own (a Config of its own), as a phone's
 * new process, so that its start-up configs are its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp",
        instrumentedPackages = "cn.brivovia.gamemanager.modules.main.home.findgamenew.FindGamePageTest")
public class FindGamePageTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":";

    private AppServer server;

    @After
    public void tearDown() {
        server.close();
    }

    private static String game(int id, String name) {
        String base = "{\"gameId\":" + id + ",\"name\":\"" + name + "\"}";
        return "{\"gameId\":" + id + ",\"gameName\":\"" + name + "\",\"gameScore\":\"8.6\",\"gameIntroduction\":{},\"gameTags\":[\"角色\",\"卡牌\"],"
                + "\"gameButton\":{\"base\":" + base + ",\"pkgBase\":{\"pkgId\":" + id + ",\"pkgName\":\"com.cate.g" + id
                + "\",\"versionCode\":1,\"downloadUrl\":\"" + System.getProperty("brivovia.server") + "/g" + id
                + ".apk\",\"fileSize\":1000,\"bigFileSize\":1000},"
                + "\"downloadInfo\":{\"btnActionType\":\"DOWNLOAD\",\"btnText\":\"下载\",\"btnEnable\":true}}}";
    }

    private static String list(String first, String second) {
        return OK + "{\"list\":[" + first + "," + second + "],\"page\":{\"nextPage\":-1}}}}";
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static final String CLASSIFY_TAB = "{\"tabId\":\"fl\",\"tabName\":\"分类\",\"className\":\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.fragment.CategoryFragment\"}";
    private static final String RANK_TAB = "{\"tabId\":\"rank\",\"tabName\":\"榜单\",\"className\":\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\"}";

    /** The app from the launcher start, on MAIN's 找游戏 with these tabs; the requests of their lists go to lists. */
    private Activity openFindGame(String tabs, BiFunction<String, String, String> lists) throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (p.contains("bootstrap.startup")) {
                return OK + "{\"globalConfigs\":{\"updateType\":\"sync|refresh\",\"tabFeatureList\":["
                        + "{\"featureId\":\"homeV3\"},{\"featureId\":\"findGameNew\"},{\"featureId\":\"mine\"}]}}}}";
            } else if (p.contains("discover.resource.get") && body.contains("NG_DISCOVERY_NAVIGATO_V2")) {
                return OK + "{\"positionCode\":\"NG_DISCOVERY_NAVIGATO_V2\",\"configItems\":[{\"component\":\"ngDiscoveryNavigator\",\"content\":{\"tabs\":["
                        + tabs + "]}}]}}}";
            }
            String answer = lists.apply(p, body);
            return answer != null ? answer : "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        PhoneHost.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PageRouterMapping.MAIN.jumpTo(new Bundle()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppScreen.tap(activity, AppScreen.shownText(activity.getWindow().getDecorView(), "找游戏"));
        return activity;
    }

    @Test
    public void downloadOpensTheRecommendedGamesUnderItsRow() throws Exception {
        Bundle game902 = new Bundle();
        game902.putInt("gameId", 902);
        String selected = "\"gameIntroduction\":{\"introductionName\":\"精选推荐\",\"introductionType\":\"SELECT\",\"action\":\""
                + PageRouterMapping.GAME_DETAIL.toUri(game902) + "\"}";
        Activity activity = openFindGame(CLASSIFY_TAB + "," + RANK_TAB, (p, body) -> {
            if (p.contains("discover.category.getCategoryList")) {
                return OK + "{\"categoryNavigationDTOList\":[{\"cateId\":\"11\",\"cateName\":\"角色扮演\"},{\"cateId\":\"12\",\"cateName\":\"策略\"}]}}}";
            } else if (p.contains("discover.category.listByGameId")) {
                return list(game(5101, "Rec Alpha"), game(5102, "Rec Beta").replace("\"gameIntroduction\":{}", selected));
            } else if (p.contains("discover.category.list")) {
                return body.contains("\"12\"") ? list(game(5003, "Cate Three"), game(5004, "Cate Four"))
                        : list(game(5001, "Cate One"), game(5002, "Cate Two"));
            }
            return null;
        });
        View decor = activity.getWindow().getDecorView();

        List<String> texts = AppScreen.waitForText(activity, "Cate Two");
        assertTrue(texts.toString(), texts.contains("分类") && texts.contains("Cate One"));
        View row = AppScreen.shownText(decor, "Cate One");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // the row is only its game, with no recommendation block under it
        View block = row.findViewById(R.id.rec_game_view);
        assertTrue(block == null || !block.isShown() || block.getHeight() == 0);

        AppScreen.tap(activity, AppScreen.shownText(row, "下载"));
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing() && notice.findViewById(R.id.btn_download) != null) {
            // on the mobile network the app asks first
            notice.findViewById(R.id.btn_download).performClick();
        }
        texts = AppScreen.waitForText(activity, "Rec Beta");
        assertTrue(texts.toString(), texts.contains("Rec Alpha") && texts.contains("Rec Beta"));
        View alpha = AppScreen.shownText(row, "Rec Alpha");
        View beta = AppScreen.shownText(row, "Rec Beta");
        assertTrue(top(alpha) > top(AppScreen.shownText(row, "Cate One")) && top(beta) > top(alpha));
        View two = AppScreen.shownText(decor, "Cate Two");
        assertTrue(two == null || top(two) > top(beta));

        // the label under Rec Beta, once the list is scrolled up to it, opens the page that its action names
        View label = AppScreen.shownText(row, "精选推荐");
        ((View) row.getParent()).scrollBy(0, top(label) - top(row));
        shadowOf(Looper.getMainLooper()).idle();
        AppScreen.tap(activity, label);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Fragment page = AppScreen.topPage((FragmentActivity) activity);
        assertTrue(String.valueOf(page), page instanceof GameDetailFragment);
        assertEquals("902", String.valueOf(((BaseFragment) page).getBundleArguments().get("gameId")));
    }

    @Test
    public void theClassifyTabsFirstPageIsFetchedAheadOnceTheTabsArrive() throws Exception {
        List<String> bodies = new Vector<>();
        Activity activity = openFindGame(RANK_TAB + "," + CLASSIFY_TAB, (p, body) -> {
            if (p.contains("discover.rank.list")) {
                return list(game(6001, "Day One"), game(6002, "Day Two"));
            } else if (p.contains("discover.category.list")) {
                bodies.add(body);
                return list(game(5001, "Cate One"), game(5002, "Cate Two"));
            }
            return null;
        });
        AppScreen.waitForText(activity, "Day Two");
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && bodies.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the 分类 tab is not open yet, but its first page is fetched ahead
        assertTrue(bodies.toString(), bodies.stream().anyMatch(b -> b.contains("\"10001\"")));
    }

    @Test
    public void weekInTheRankDatePopupShowsTheWeeksGames() throws Exception {
        List<String> rankBodies = new Vector<>();
        Activity activity = openFindGame(RANK_TAB, (p, body) -> {
            if (!p.contains("discover.rank.list")) {
                return null;
            }
            rankBodies.add(body);
            String week = body.contains("\"WEEK\"") ? "Week" : "Day";
            return list(game(6001, week + " One"), game(6002, week + " Two"));
        });
        View decor = activity.getWindow().getDecorView();

        List<String> texts = AppScreen.waitForText(activity, "Day Two");
        assertTrue(texts.toString(), texts.contains("日排行") && texts.contains("Day One"));
        assertTrue(rankBodies.toString(), rankBodies.get(0).contains("\"rankListTimeRange\":\"DAY\""));
        // a rank's number is drawn in the score font, made bold, not in the bold font
        TextView rank = decor.findViewById(R.id.rankTv);
        assertEquals("MFQiHei_score.ttf", ((ShadowLegacyTypeface) Shadow.extract(rank.getTypeface())).getFontDescription().getFamilyName());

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
