package cn.brivovia.gamemanager.modules.community.home;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.account.PhoneSignInPage;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.ContentDetail;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.answer;
import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a board is an account action: tapped while signed out it opens the sign-in page, and
 * once the user has signed in there the join request goes to the server with the new session.
 * The board's list scrolls under its head, which folds and unfolds with it.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinBoardTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private AppServer server;

    @After
    public void tearDown() {
        PhoneSignInPage.signOut();
        server.close();
    }

    @Test
    public void joinSignsInThenSendsTheJoinWithTheSession() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (PhoneSignInPage.signsIn(path)) {
                return PhoneSignInPage.passportAnswer(path);
            } else if (path.contains("board.getBoardInfo")) {
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"boardId\":5,\"boardName\":\"Star Board\",\"followed\":false}}");
            } else if (path.contains("board.follow")) {
                requests.add(body);
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"result\":true}}");
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        FragmentActivity main = openBoard();
        TextView join = main.getWindow().getDecorView().findViewById(R.id.tv_join_btn);
        assertEquals("加入", join.getText().toString());

        join.performClick();
        idle(2);
        assertTrue(requests.isEmpty());
        PhoneSignInPage page = PhoneSignInPage.opened("13900000000");
        page.sendCode();
        page.signIn("123456");

        assertEquals(1, requests.size());
        assertTrue(requests.get(0).contains("\"boardId\":5"));
        assertTrue(requests.get(0).contains("\"st\":\"sid7\""));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已加入", join.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listDraggedUpThenDownIsBackAtItsFirstPost() throws Exception {
        StringBuilder posts = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            posts.append(i > 1 ? "," : "").append("{\"contentId\":\"p").append(i).append("\",\"type\":1,\"title\":\"Post ")
                    .append(i).append("\",\"post\":{},\"user\":{\"ucid\":32,\"nickName\":\"Gus\"}}");
        }
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("board.getBoardInfo")) {
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"boardId\":5,\"boardName\":\"Star Board\"}}");
            } else if (path.contains("board.listContentChannelV2")) {
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":[{\"channelId\":\"c1\",\"channelName\":\"全部\",\"channelType\":1}]}}");
            } else if (path.contains("board.listContentByChannelV2")) {
                requests.add(path);
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":[" + posts + "],\"page\":{\"page\":1,\"nextPage\":-1}}}");
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        View decor = openBoard().getWindow().getDecorView();
        RecyclerView list = shownList(decor.findViewById(R.id.view_pager));
        assertNotNull(AppScreen.shownText(list, "Post 1"));
        View appBar = decor.findViewById(R.id.appbar);

        drag(decor, 600, 200);
        assertTrue(appBar.getTop() < 0);
        assertTrue(list.canScrollVertically(-1));
        drag(decor, 200, 600);

        assertFalse(list.canScrollVertically(-1));
        assertEquals(0, appBar.getTop());
        assertNotNull(AppScreen.shownText(list, "Post 1"));
        assertEquals(1, requests.size());
    }

    @Test
    public void unpinningTheOnlyPinnedPostTakesItOffTheTopList() throws Exception {
        server = new AppServer(exchange -> {
            if (exchange.getRequestURI().getPath().contains("board.getBoardInfo")) {
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"boardId\":5,\"boardName\":\"Star Board\","
                        + "\"topContentList\":[{\"contentId\":\"t1\",\"type\":1,\"title\":\"Board Rules\",\"board\":{\"boardId\":5}}]}}");
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        View top = openBoard().getWindow().getDecorView().findViewById(R.id.recycler_view);
        assertNotNull(AppScreen.shownText(top, "Board Rules"));

        ContentDetail pinned = new ContentDetail();
        pinned.contentId = "t1";
        pinned.board = new BoardInfo();
        pinned.board.boardId = 5;
        Bundle bundle = new Bundle();
        bundle.putParcelable("content_post", pinned);
        bundle.putBoolean("state", true);
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_top_thread", bundle));
        idle(2);

        assertNull(AppScreen.shownText(top, "Board Rules"));
    }

    /** The main activity opened as a page host, showing board 5's page. */
    private static FragmentActivity openBoard() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, AppScreen.pageHost()).setup().get();
        idle(10);
        Bundle args = new Bundle();
        args.putInt("board_id", 5);
        assertTrue(PageRouterMapping.BOARD_HOME.jumpTo(args));
        idle(4);
        return main;
    }

    /** A finger's drag at x 180 from one height on screen to another, in 20 moves, held still before it lifts. */
    private static void drag(View decor, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 180, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 180, fromY + (toY - fromY) * i / 20, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 180, toY, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 180, toY, 0));
        idle(1);
    }

    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
