package cn.brivovia.moment.videodetail.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.moment.videodetail.view.video.VideoPlayingVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video page, opened the app's way with two videos from the server, plays its first video and,
 * after it ends, 播放 on the next-video panel plays the second; the words 全屏 and 退出全屏 enter and
 * leave full screen, whose controls show at once; given a list of videos, it plays the first; the
 * player takes 100 ms to prepare; with no videos from the server it shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoPlayingPageTest {

    private static final String URL1 = "http://video.test/one.mp4";
    private static final String URL2 = "http://video.test/two.mp4";

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL1), new ShadowMediaPlayer.MediaInfo(1000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL2), new ShadowMediaPlayer.MediaInfo(60000, 100));
        server = new AppServer(exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!exchange.getRequestURI().getPath().contains("cscore.content.listVideoBySceneV3")) {
                return "{\"ret\":[\"FAIL_SYS::none\"]}";
            }
            if (body.contains("vnone")) {
                // a video the server has nothing for: a page with no list
                return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"page\":{\"page\":1,\"size\":10,\"total\":0,\"nextPage\":-1}}}}";
            }
            // the requested video comes first, the other one after it
            String list = body.contains("v2") ? video("v2", URL2) + "," + video("v1", URL1) : video("v1", URL1) + "," + video("v2", URL2);
            return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":[" + list
                    + "],\"page\":{\"page\":1,\"size\":10,\"total\":2,\"nextPage\":-1}}}}";
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String video(String id, String url) {
        return "{\"contentId\":\"" + id + "\",\"title\":\"Video " + id + "\",\"user\":{\"ucid\":9,\"nickName\":\"Author\"},"
                + "\"video\":{\"videoResourceList\":[{\"videoUrl\":\"" + url + "\",\"resolution\":\"high\",\"width\":1280,\"height\":720}]}}";
    }

    @Test
    public void playsTheFirstVideoThenTheNextAfterPlay() throws Exception {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        VideoPlayingVideoView[] player = {open(activity, "v1")};
        assertEquals(URL1, player[0].getVideoUrl());

        // the first video ends: the next-video panel shows its play button
        assertTrue("next-video panel shows", until(() -> {
            View play = player[0].findViewById(R.id.tv_play);
            return play != null && play.isShown();
        }));
        TextView next = player[0].findViewById(R.id.tv_play);
        assertEquals("播放", next.getText().toString());
        AppScreen.tap(activity, next);

        assertTrue("second video plays", until(() -> player[0].isPlaying() && URL2.equals(player[0].getVideoUrl())));
    }

    @Test
    public void fullScreenButtonEntersAndLeavesFullScreen() throws Exception {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        VideoPlayingVideoView[] player = {open(activity, "v2")};

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a touch on the video shows its controls; a touch on the word 全屏 fills the screen, where
        // the full-screen controls show with no second touch and stay a while, and a touch on 退出全屏 leaves it
        AppScreen.tap(activity, player[0]);
        AppScreen.tap(activity, AppScreen.shownText(player[0], "全屏"));
        assertTrue("full screen", player[0].isFullScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = new ArrayList<>();
        AppScreen.texts(player[0], texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("返回", "下载", "退出全屏")));

        AppScreen.tap(activity, AppScreen.shownText(player[0], "退出全屏"));
        assertFalse("back in the page", player[0].isFullScreen());

        // entered again while playing, the centre button offers 暂停, and the controls fade as after a tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppScreen.tap(activity, AppScreen.shownText(player[0], "全屏"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        texts.clear();
        AppScreen.texts(player[0], texts);
        assertTrue(texts.toString(), player[0].isPlaying() && texts.contains("暂停"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("controls fade", AppScreen.shownText(player[0], "返回") == null);
    }

    @Test
    public void playsTheFirstOfTheVideosItIsGiven() throws Exception {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        Bundle args = new Bundle();
        args.putString("content_list_str", "[" + video("v2", URL2) + "," + video("v1", URL1) + "]");
        assertEquals(URL2, open(activity, args).getVideoUrl());
    }

    @Test
    public void noVideosFromTheServerShowsTheEmptyState() throws Exception {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        Bundle args = new Bundle();
        args.putString("content_id", "vnone");
        assertTrue(PageRouterMapping.VIDEO_PLAYING.jumpTo(args));
        assertTrue("empty state shows", until(() -> {
            NGStateView state = activity.findViewById(R.id.state_view);
            return state != null && state.getState() == NGStateView.ContentState.EMPTY;
        }));
    }

    /** Opens VIDEO_PLAYING for a content id the app's way; its player once it plays. */
    private static VideoPlayingVideoView open(FragmentActivity activity, String contentId) throws Exception {
        Bundle args = new Bundle();
        args.putString("content_id", contentId);
        return open(activity, args);
    }

    private static VideoPlayingVideoView open(FragmentActivity activity, Bundle args) throws Exception {
        assertTrue(PageRouterMapping.VIDEO_PLAYING.jumpTo(args));
        VideoPlayingVideoView[] player = new VideoPlayingVideoView[1];
        assertTrue("video plays", until(() -> (player[0] = activity.findViewById(R.id.resize_video)) != null && player[0].isPlaying()));
        return player[0];
    }

    /** Runs the main looper while the server answers on other threads, until the condition holds (15 s at most). */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
