package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel's content list shows the server's posts under the channel's topic row and category
 * tabs, the headers being put in place as the list is filled; a touch on a category keeps the tabs on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContentListPageTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean guides = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").contains("\"categoryId\":5");
            String list = path.contains("listChannelTopic")
                    ? "{\"topicId\":1,\"topicName\":\"Topic One\"},{\"topicId\":2,\"topicName\":\"Topic Two\"}"
                    : path.contains("listCategoryTab")
                    ? "{\"categoryId\":0,\"categoryName\":\"All\"},{\"categoryId\":5,\"categoryName\":\"Guides\"}"
                    : !path.contains("listCategoryContent") ? null
                    : guides ? "{\"contentId\":\"c3\",\"type\":2,\"title\":\"Guide One\",\"post\":{\"summary\":\"Guide One\"}}"
                    : "{\"contentId\":\"c1\",\"type\":2,\"title\":\"Post One\",\"post\":{\"summary\":\"Post One\"}},"
                    + "{\"contentId\":\"c2\",\"type\":2,\"title\":\"Post Two\",\"post\":{\"summary\":\"Post Two\"}}";
            return list == null ? "{\"ret\":[\"FAIL_SYS::none\"]}" : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":["
                    + list + "],\"page\":{\"nextPage\":-1}}}}";
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsPostsTopicsAndCategories() {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        Bundle bundle = new Bundle();
        bundle.putInt("content_lite_type", 2);
        bundle.putInt("channel_id", 11);
        assertTrue(PageRouterMapping.CONTENT_LIST.jumpTo(bundle));

        List<String> texts = AppScreen.waitForText(activity, "Post Two");
        for (String text : new String[]{"Post One", "Topic One", "Topic Two", "All", "Guides"}) {
            assertTrue(texts.toString(), texts.contains(text));
        }

        // a touch on the second category shows its posts, with the strip still on screen
        AppScreen.tap(activity, AppScreen.shownText(activity.getWindow().getDecorView(), "Guides"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(AppScreen.waitForText(activity, "Guide One").contains("Guide One"));
        for (String label : new String[]{"All", "Guides"}) {
            View tab = AppScreen.shownText(activity.getWindow().getDecorView(), label);
            assertTrue(label, tab != null && tab.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }
}
