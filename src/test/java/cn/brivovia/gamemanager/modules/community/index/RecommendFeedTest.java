package cn.brivovia.gamemanager.modules.community.index;

import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel;
import cn.brivovia.gamemanager.business.common.viewmodel.LoadMoreState;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import item.ListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community's recommended feed, under the app as it starts: pages come from the server at
 * brivovia.server (here a server on this machine), topic groups are placed at their position, and
 * a later page goes on after the first.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedTest {

    private static final String API = "mtop.brivovia.cscore.community.home.listRecommendContentV2";
    private AppServer server;
    private final Queue<String> answers = new ArrayDeque<>();

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String out = "{\"ret\":[\"FAIL_SYS::none\"]}";
            if (exchange.getRequestURI().getPath().contains(API)) {
                synchronized (answers) {
                    out = answers.isEmpty() ? out : answers.poll();
                }
            }
            return out;
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String page(String data) {
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":" + data + "}}";
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void feedLoadsPagesWithTopicGroupsInPlace() {
        answers.add(page("{\"page\":{\"currPage\":1,\"nextPage\":2},"
                + "\"list\":[{\"contentId\":\"c1\",\"title\":\"First\"},{\"contentId\":\"c2\",\"title\":\"Second\"}],"
                + "\"recommendTopics\":[{\"type\":1,\"fixedList\":1},{\"type\":2,\"fixedList\":0},{\"type\":1,\"fixedList\":9}]}"));
        answers.add(page("{\"page\":{\"currPage\":2,\"nextPage\":-1},\"list\":[{\"contentId\":\"c3\",\"title\":\"Third\"}]}"));

        IndexRecommendContentListViewModel feed = new IndexRecommendContentListViewModel();
        assertTrue(feed.needPreload());
        feed.preload();
        assertFalse(feed.needPreload());
        await(() -> feed.getAdapterList().size() > 0);

        // c1, a topic at 1, c2, the topic asked at 9 goes to the end; the type-2 topic is dropped.
        assertEquals(4, feed.getAdapterList().size());
        int[] types = {1, 9, 1, 9};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], feed.getAdapterList().get(i).getItemType());
        }
        assertEquals("c2", entry(feed, 2).content.contentId);
        assertTrue(feed.hasNextPage());

        feed.loadNextPage();
        await(() -> feed.getAdapterList().size() > 4);
        assertEquals(5, feed.getAdapterList().size());
        ContentFlowVO third = entry(feed, 4);
        assertEquals("Third", third.content.title);
        assertEquals(2, third.contentIndex);
        assertFalse(feed.hasNextPage());
        await(() -> feed.getLoadMoreState().getValue() != null);
        assertEquals(LoadMoreState.NO_MORE_PAGE, feed.getLoadMoreState().getValue());
    }

    @Test
    public void answerWithoutPagingIsALoadError() {
        answers.add(page("{\"list\":[{\"contentId\":\"c1\"}]}"));
        IndexRecommendContentListViewModel feed = new IndexRecommendContentListViewModel();
        feed.refresh(false);
        await(() -> feed.getLoadingViewState().getValue() == NGStatViewModel.LoadState.LOAD_FAILED_ERROR);
        assertEquals(NGStatViewModel.LoadState.LOAD_FAILED_ERROR, feed.getLoadingViewState().getValue());
        assertEquals(0, feed.getAdapterList().size());
        assertFalse(feed.hasNextPage());
    }

    private static ContentFlowVO entry(IndexRecommendContentListViewModel feed, int i) {
        return (ContentFlowVO) ((ListItem<?>) feed.getAdapterList().get(i)).getEntry();
    }
}
