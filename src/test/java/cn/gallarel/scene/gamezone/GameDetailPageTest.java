package cn.gallarel.scene.gamezone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment;
import cn.gallarel.scene.gamezone.viewmodel.GameZoneViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game detail page, opened as the app opens it (its page type with a game id), asks the game
 * zone API of the server at brivovia.server, here a server on this machine, and shows the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailPageTest {

    private AppServer server;
    private volatile String answer;
    private volatile String path = "";
    /** The game that the server finds for a package: none unless a case sets one. */
    private volatile String gameOfPackage = "{}";

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            String out = "{\"ret\":[\"FAIL_SYS::none\"]}";
            if (p.contains("mtop.selberix.ng.game.box.zone.home")) {
                path = p;
                out = answer;
            } else if (p.contains("mtop.brivovia.cscore.game.basic.getDetail")) {
                out = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":"
                        + gameOfPackage + "}}";
            }
            return out;
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private GameZoneViewModel openGame(int gameId) {
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        return open(args);
    }

    private GameZoneViewModel open(Bundle args) {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, pageHost()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PageRouterMapping.GAME_DETAIL.jumpTo(args));
        GameZoneViewModel model = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof GameDetailFragment && f.getView() != null) {
                    model = ((GameDetailFragment) f).getMGameZoneViewModel();
                }
            }
            if (model != null && model.getStateLiveData().getValue() != null
                    && model.getStateLiveData().getValue().getFirst() != NGStateView.ContentState.LOADING) {
                break;
            }
        }
        return model;
    }

    /**
     * The main activity as the framework opens it to host a page (a page hand-off), so the
     * launcher's start-up flow, which AppStartTest covers, is left to that test.
     */
    private static Intent pageHost() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BaseActivity.INTENT_EXTRA_FRAGMENT_TAG, "page");
    }

    @Test
    public void detailPageShowsTheGameFromTheServer() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},"
                + "\"data\":{\"game\":{\"gameId\":4242,\"gameName\":\"Star Game\",\"packageName\":\"com.star.game\"}}}}";
        GameZoneViewModel model = openGame(4242);
        assertEquals(NGStateView.ContentState.CONTENT, model.getStateLiveData().getValue().getFirst());
        assertEquals(4242, model.getGameId());
        assertEquals("Star Game", model.getGameName());
        assertEquals("com.star.game", model.getGameDTO().getPackageName());
        assertTrue(path.contains("mtop.selberix.ng.game.box.zone.home"));
    }

    @Test
    public void businessErrorShowsTheErrorStateWithItsCode() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":5000001,\"msg\":\"busy\"}}}";
        GameZoneViewModel model = openGame(4243);
        assertEquals(NGStateView.ContentState.ERROR, model.getStateLiveData().getValue().getFirst());
        assertEquals("5000001", model.getStateLiveData().getValue().getSecond().getCode());
    }

    @Test
    public void pageOpenedByPackageKeepsTheIdOfTheGameFound() {
        gameOfPackage = "{\"gameId\":4244}";
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},"
                + "\"data\":{\"game\":{\"gameId\":4244,\"gameName\":\"Moon Game\",\"packageName\":\"com.moon.game\"}}}}";
        Bundle args = new Bundle();
        args.putString("pkgName", "com.moon.game");
        GameZoneViewModel model = open(args);
        assertEquals(NGStateView.ContentState.CONTENT, model.getStateLiveData().getValue().getFirst());
        assertEquals(4244, model.getGameId());
    }

    @Test
    public void pageOpenedByAnUnknownPackageShowsThatTheGameIsNotFound() {
        Bundle args = new Bundle();
        args.putString("pkgName", "com.unknown");
        GameZoneViewModel model = open(args);
        assertEquals(NGStateView.ContentState.ERROR, model.getStateLiveData().getValue().getFirst());
        assertEquals("init_error", model.getStateLiveData().getValue().getSecond().getCode());
        assertEquals("", path);
    }
}
