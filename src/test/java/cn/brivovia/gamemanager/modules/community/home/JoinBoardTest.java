package cn.brivovia.gamemanager.modules.community.home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.account.PhoneSignInPage;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.answer;
import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Joining a board is an account action: tapped while signed out it opens the sign-in page, and
 * once the user has signed in there the join request goes to the server with the new session.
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
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, AppScreen.pageHost()).setup().get();
        idle(10);

        Bundle args = new Bundle();
        args.putInt("board_id", 5);
        assertTrue(PageRouterMapping.BOARD_HOME.jumpTo(args));
        idle(4);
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
}
