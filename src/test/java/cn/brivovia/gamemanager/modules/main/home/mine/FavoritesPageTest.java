package cn.brivovia.gamemanager.modules.main.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        Intent host = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BaseActivity.INTENT_EXTRA_FRAGMENT_TAG, "page");
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, host).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PageRouterMapping.MY_FAVORITE.jumpTo(new Bundle()));

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !texts.contains("Video Two")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Video One"));
        assertTrue(texts.toString(), texts.contains("Video Two"));
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
