package cn.brivovia.gamemanager.modules.community.topic;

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
 * The topic list asks its sections in one combined call and shows the hot topics the server gave,
 * the answers reaching the page on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TopicListPageTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> exchange.getRequestURI().getPath().contains("topic.listHomeHotInfo")
                ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":["
                + "{\"topicDetail\":{\"topicId\":1,\"topicName\":\"Topic One\"},\"content\":{\"type\":1,\"title\":\"c1\"}},"
                + "{\"topicDetail\":{\"topicId\":2,\"topicName\":\"Topic Two\"},\"content\":{\"type\":1,\"title\":\"c2\"}}]}}}"
                : "{\"ret\":[\"FAIL_SYS::none\"]}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheHotTopics() {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        assertTrue(PageRouterMapping.TOPIC_LIST.jumpTo(new Bundle()));

        List<String> texts = AppScreen.waitForText(activity, "Topic Two");
        assertTrue(texts.toString(), texts.contains("Topic One"));
        assertTrue(texts.toString(), texts.contains("Topic Two"));
    }
}
