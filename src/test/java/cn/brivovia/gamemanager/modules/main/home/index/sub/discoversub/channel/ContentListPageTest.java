package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel's content list shows the server's posts under the channel's topic row and category
 * tabs, the headers being put in place as the list is filled; a touch on a category keeps the tabs on screen.
 * A post whose image has no address is shown as text. A failed list shows the error state, whose
 * 重试 asks again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContentListPageTest {

    private AppServer server;
    private final AtomicInteger listRequests = new AtomicInteger();
    private volatile boolean failList;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("listCategoryContent")) {
                listRequests.incrementAndGet();
            }
            boolean guides = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").contains("\"categoryId\":5");
            String list = path.contains("listChannelTopic")
                    ? "{\"topicId\":1,\"topicName\":\"Topic One\"},{\"topicId\":2,\"topicName\":\"Topic Two\"}"
                    : path.contains("listCategoryTab")
                    ? "{\"categoryId\":0,\"categoryName\":\"All\"},{\"categoryId\":5,\"categoryName\":\"Guides\"}"
                    : !path.contains("listCategoryContent") ? null
                    : guides ? "{\"contentId\":\"c3\",\"type\":2,\"title\":\"Guide One\",\"post\":{\"summary\":\"Guide One\"}}"
                    : "{\"contentId\":\"c1\",\"type\":2,\"title\":\"Post One\",\"post\":{\"summary\":\"Post One\"}},"
                    + "{\"contentId\":\"c2\",\"type\":2,\"title\":\"Post Two\",\"post\":{\"summary\":\"Post Two\",\"imageList\":[{}]}}";
            return list == null || failList && path.contains("listCategoryContent") ? "{\"ret\":[\"FAIL_SYS::none\"]}" : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":["
                    + list + "],\"page\":{\"nextPage\":-1}}}}";
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static FragmentActivity openList() {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        Bundle bundle = new Bundle();
        bundle.putInt("content_lite_type", 2);
        bundle.putInt("channel_id", 11);
        assertTrue(PageRouterMapping.CONTENT_LIST.jumpTo(bundle));
        return activity;
    }

    @Test
    public void showsPostsTopicsAndCategories() {
        FragmentActivity activity = openList();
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

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void failureShowsRetryThatAsksAgain() {
        failList = true;
        FragmentActivity activity = openList();
        AppScreen.waitForText(activity, "重试");
        View retry = AppScreen.shownText(activity.getWindow().getDecorView(), "重试");

        // the error state holds its picture, its words and 重试, nothing of the empty state
        ViewGroup state = (ViewGroup) retry.getParent();
        List<String> words = new ArrayList<>();
        AppScreen.texts(state, words);
        assertEquals(Arrays.asList("网络出错了，点击重试", "重试"), words);
        assertEquals(3, state.getChildCount());

        failList = false;
        int asked = listRequests.get();
        AppScreen.tap(activity, retry);
        assertTrue(AppScreen.waitForText(activity, "Post Two").contains("Post One"));
        assertEquals(asked + 1, listRequests.get());
    }
}
