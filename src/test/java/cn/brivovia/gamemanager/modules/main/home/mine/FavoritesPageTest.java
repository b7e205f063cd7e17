package cn.brivovia.gamemanager.modules.main.home.mine;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static org.junit.Assert.assertTrue;

/**
 * My favorites shows the favorite videos the server gave in its staggered grid, whose rows are
 * laid out anew when the list's data arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FavoritesPageTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> exchange.getRequestURI().getPath().contains("favorites.listVideo")
                ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":["
                + "{\"contentDetail\":{\"contentId\":\"v1\",\"type\":2,\"title\":\"Video One\"},\"favoriteItem\":{\"favoriteId\":\"f1\"}},"
                + "{\"contentDetail\":{\"contentId\":\"v2\",\"type\":2,\"title\":\"Video Two\"},\"favoriteItem\":{\"favoriteId\":\"f2\"}}],\"page\":{\"page\":1,\"size\":10,\"nextPage\":-1}}}}"
                : "{\"ret\":[\"FAIL_SYS::none\"]}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheFavoriteVideos() {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        assertTrue(PageRouterMapping.MY_FAVORITE.jumpTo(new Bundle()));

        List<String> texts = AppScreen.waitForText(activity, "Video Two");
        assertTrue(texts.toString(), texts.contains("Video One"));
        assertTrue(texts.toString(), texts.contains("Video Two"));
    }
}
