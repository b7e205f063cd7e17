package cn.brivovia.gamemanager.modules.community.post.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.atlog.BizLogTransformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.account.PhoneSignInPage;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.fragment.PostDetailFragment;
import cn.brivovia.library.videoloader.view.CoverVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post detail page, opened as a link opens it (its page type with a content id), shows the
 * post with its video and, below it, the comments that the server at brivovia.server lists for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PostDetailPageTest {

    private static final String VIDEO = "http://video.test/post.mp4";

    private AppServer server;
    private volatile String commentsAskedFor = "";
    private volatile String favoriteAskedFor = "";

    private static String ok(String data) {
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":" + data + "}}";
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            if (PhoneSignInPage.signsIn(p)) {
                return PhoneSignInPage.passportAnswer(p);
            }
            if (p.contains("mtop.brivovia.cscore.content.favorite")) {
                favoriteAskedFor = new String(exchange.getRequestBody().readAllBytes());
                return ok("{\"result\":true}");
            }
            if (p.contains("mtop.brivovia.cscore.content.getContent")) {
                return ok("{\"contentId\":\"c1\",\"recId\":\"rec-7\",\"type\":2,\"title\":\"Post Title\",\"user\":{\"ucid\":11,\"nickName\":\"Author Ann\"},"
                        + "\"post\":{\"postType\":2,\"message\":[{\"type\":\"text\",\"data\":{\"text\":\"Body of the post\"}},"
                        + "{\"type\":\"video\",\"data\":{\"videoUrl\":\"" + VIDEO + "\",\"width\":1280,\"height\":720}}]},"
                        + "\"commentCount\":2,\"publishTime\":1700000000000,\"nowTime\":1700000100000}");
            }
            if (p.contains("mtop.brivovia.cscore.comment.content.listCommentByContentV2")) {
                commentsAskedFor = new String(exchange.getRequestBody().readAllBytes());
                return ok("{\"list\":[" + comment("m1", "Commenter Bob", "First comment") + ","
                        + comment("m2", "Commenter Cat", "Second comment") + ","
                        + comment("m3", null, "Third comment") + "],\"page\":{\"currPage\":1,\"nextPage\":-1,\"total\":3}}");
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
    }

    private static String comment(String id, String user, String text) {
        // a comment whose author is gone comes without a user
        String author = user == null ? "" : "\"user\":{\"ucid\":21,\"nickName\":\"" + user + "\"},";
        return "{\"commentId\":\"" + id + "\"," + author
                + "\"message\":[{\"type\":\"text\",\"data\":{\"text\":\"" + text + "\"}}],"
                + "\"publishTime\":1700000000000,\"nowTime\":1700000100000,\"likeCount\":1}";
    }

    @After
    public void tearDown() {
        PhoneSignInPage.signOut();
        server.close();
    }

    @Test
    public void postPageShowsThePostWithItsComments() {
        Intent host = AppScreen.pageHost();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, host).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Bundle args = new Bundle();
        args.putString("content_id", "c1");
        assertTrue(PageRouterMapping.POST_DETAIL.jumpTo(args));

        // texts seen while the list scrolls down
        List<String> texts = new ArrayList<>();
        PostDetailFragment page = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !texts.contains("Third comment")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PostDetailFragment && f.getView() != null) {
                    page = (PostDetailFragment) f;
                }
            }
            if (page != null) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                list.scrollBy(0, 400);
                shadowOf(Looper.getMainLooper()).idle();
                AppScreen.texts(page.getView(), texts);
            }
        }
        assertNotNull(page);
        assertTrue(texts.toString(), texts.contains("Commenter Bob"));
        assertTrue(texts.toString(), texts.contains("First comment"));
        assertTrue(texts.toString(), texts.contains("Commenter Cat"));
        assertTrue(texts.toString(), texts.contains("Second comment"));
        assertTrue(texts.toString(), texts.contains("Third comment"));
        assertTrue(commentsAskedFor.contains("\"contentId\":\"c1\""));
        // the comment bar under the list
        View bar = page.getView().findViewById(R.id.comment_publish_window_snapshot);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getHeight() > 0);
    }

    @Test
    public void playOnThePostsVideoPlaysItInItsCard() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 100));
        List<String> videoLogs = new CopyOnWriteArrayList<>();
        BizLogBuilder.setTransformer(new BizLogTransformer() {
            @Override
            public void beforeCommit(BizLogBuilder builder) {
            }

            @Override
            public void afterCommit(BizLogBuilder builder) {
                String args = String.valueOf(builder.mLogItem.getParam("args"));
                if (args.contains(VIDEO)) {
                    videoLogs.add(args);
                }
            }
        });
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));
        Bundle args = new Bundle();
        args.putString("content_id", "c1");
        assertTrue(PageRouterMapping.POST_DETAIL.jumpTo(args));
        AppScreen.waitForText(activity, "播放");
        View play = AppScreen.shownText(activity.getWindow().getDecorView(), "播放");
        ViewGroup card = (ViewGroup) play.getParent();
        assertEquals(R.id.fl_video_container, card.getId());
        AppScreen.tap(activity, play);
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (videoLogs.isEmpty() && System.currentTimeMillis() < end);
        BizLogBuilder.setTransformer(null);
        // the play report carries the post's recommendation id
        assertFalse(videoLogs.isEmpty());
        for (String log : videoLogs) {
            assertTrue(log, log.contains("\"recid\":\"rec-7\""));
        }

        // the playing video fills its card, 328x184 dp (3 px a dp) 16 dp from the left, over the cover
        ViewGroup videoView = card.findViewById(R.id.video_view);
        CoverVideoView video = (CoverVideoView) videoView.getChildAt(0);
        assertTrue(video.isShown() && video.getMediaPlayer().isPlaying());
        int[] at = new int[2];
        video.getLocationOnScreen(at);
        assertEquals(48, at[0]);
        assertTrue(at[1] > 0 && at[1] + 553 < activity.getWindow().getDecorView().getHeight());
        assertEquals(984, video.getWidth());
        assertEquals(553, video.getHeight());
        assertTrue(card.indexOfChild(videoView) > card.indexOfChild(card.findViewById(R.id.iv_video_mask)));
    }

    @Test
    public void toolBarsRightIconOpensTheSheetWhoseFavoriteAsksForThePost() {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));
        Bundle args = new Bundle();
        args.putString("content_id", "c1");
        assertTrue(PageRouterMapping.POST_DETAIL.jumpTo(args));
        AppScreen.waitForText(activity, "Body of the post");
        ToolBar bar = activity.getWindow().getDecorView().findViewById(R.id.header_bar);
        assertTrue(bar.getRightIcon1().isShown());
        AppScreen.tap(activity, bar.getRightIcon1());

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        assertNotNull(AppScreen.shownText(root, "复制链接"));
        AppScreen.tap(root, (View) AppScreen.shownText(root, "收藏").getParent());
        PhoneSignInPage.idle(2);
        // signed out, 收藏 asks for the sign-in first
        PhoneSignInPage page = PhoneSignInPage.opened("13800000000");
        page.sendCode();
        page.signIn("123456");
        page.activity.finish();
        assertTrue(favoriteAskedFor, favoriteAskedFor.contains("\"contentId\":\"c1\""));
        assertTrue(favoriteAskedFor.contains("\"cancel\":false"));
        assertEquals("收藏成功，在我的收藏里可查看", ShadowToast.getTextOfLatestToast());
    }
}
