package cn.brivovia.gamemanager.modules.community.post.detail;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.route.RouteRequest;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.account.PhoneSignInPage;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.answer;
import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Signed in, the like button of a post's page sends the like with the session to the server, and
 * the count it shows takes the like.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLikeTest {

    private final List<String> likes = new CopyOnWriteArrayList<>();
    private AppServer server;

    @After
    public void tearDown() {
        PhoneSignInPage.signOut();
        server.close();
    }

    @Test
    public void likeSendsItsRequestWithTheSession() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (PhoneSignInPage.signsIn(path)) {
                return PhoneSignInPage.passportAnswer(path);
            } else if (path.contains("cscore.content.getContent")) {
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"contentId\":\"c1\",\"type\":1,\"title\":\"Post Title\","
                        + "\"likeCount\":3,\"user\":{\"ucid\":9,\"nickName\":\"Author\"},"
                        + "\"post\":{\"message\":[{\"type\":\"text\",\"data\":{\"text\":\"Post body\"}}]}}}");
            } else if (path.contains("cscore.content.like")) {
                likes.add(body);
                return answer("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"result\":true}}");
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, AppScreen.pageHost()).setup().get();
        idle(10);
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("mine"), null);
        idle(2);
        PhoneSignInPage page = PhoneSignInPage.opened("13800000000");
        page.sendCode();
        page.signIn("123456");
        page.activity.finish();
        assertTrue(AccountHelper.getAccountManager().isLogin());

        Bundle args = new Bundle();
        args.putString("content_id", "c1");
        assertTrue(PageRouterMapping.POST_DETAIL.jumpTo(args));
        idle(5);
        TextView like = main.getWindow().getDecorView().findViewById(R.id.comment_publish_window_snapshot).findViewById(R.id.tv_up);
        assertEquals("3", like.getText().toString());

        like.performClick();
        idle(3);
        assertEquals(1, likes.size());
        assertTrue(likes.get(0).contains("\"contentId\":\"c1\""));
        assertTrue(likes.get(0).contains("\"cancel\":false"));
        assertTrue(likes.get(0).contains("\"st\":\"sid7\""));
        assertEquals("4", like.getText().toString());
    }
}
