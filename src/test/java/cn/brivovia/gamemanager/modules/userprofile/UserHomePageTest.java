package cn.brivovia.gamemanager.modules.userprofile;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.Vector;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.userprofile.model.UserProfileRepositoryImpl;
import com.r2.diablo.framework.base.result.RemoteDataResult;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's home page, opened the app's way, reads the server's answers into Kotlin data classes
 * (no no-argument constructor) and shows the user's name, counts and posts, on a phone's screen
 * as the list scrolls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserHomePageTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":%s}}";
    private static final String USER = "{\"followed\":false,\"basicInfo\":{\"userName\":\"Alice Player\",\"newUserName\":\"\","
            + "\"userNameAuditStatus\":0,\"customAvatar\":\"\",\"originalAvatar\":\"\",\"sign\":\"hello\",\"isSignClosed\":false,"
            + "\"newSign\":\"\",\"gender\":1,\"birthday\":\"\",\"avatarModifyTime\":\"\",\"ucidRegTime\":\"\",\"biggieQualifier\":\"\","
            + "\"biggieGotoUrl\":\"\",\"isUpdatedAvatar\":false},\"ugcInfo\":{\"playedGameCount\":3,\"topicCount\":2,"
            + "\"topicCommentCount\":0,\"commenCount\":1,\"likePlaylistCount\":0,\"postPlaylistCount\":0},"
            + "\"userRelation\":{\"fansCount\":12,\"followCount\":34,\"supportedCount\":56}}";
    private static final String POSTS = "{\"list\":[{\"contentId\":\"c1\",\"type\":1,\"title\":\"First Post\",\"post\":{\"imageList\":[]}},"
            + "{\"contentId\":\"c2\",\"type\":1,\"title\":\"Second Post\",\"post\":{\"imageList\":[]}}],"
            + "\"page\":{\"page\":1,\"size\":10,\"total\":2,\"nextPage\":-1}}";

    private AppServer server;
    private final List<String> paths = new Vector<>();

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            paths.add(p);
            if (p.contains("userHome.getUserInfo")) {
                return String.format(OK, USER);
            } else if (p.contains("userHome.getHomePageList")) {
                return String.format(OK, POSTS);
            } else if (p.contains("user.relation.")) {
                return String.format(OK, "{\"success\":true}");
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheUsersNameCountsAndPosts() {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        Bundle args = new Bundle();
        args.putLong("ucid", 777);
        assertTrue(PageRouterMapping.USER_HOME.jumpTo(args));

        // texts seen on the screen while the posts scroll up, until the posts and the profile (two answers, in either order) have come
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(texts.contains("Second Post") && texts.contains("Alice Player"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            onScreen(activity.getWindow().getDecorView(), texts);
            View list = activity.findViewById(cn.brivovia.gamemanager.R.id.recycler_view);
            if (list instanceof RecyclerView) {
                list.scrollBy(0, 100);
            }
        }
        assertTrue(texts.toString(), texts.contains("Alice Player"));
        assertTrue(texts.toString(), texts.contains("34"));
        assertTrue(texts.toString(), texts.contains("12"));
        assertTrue(texts.toString(), texts.contains("56"));
        assertTrue(texts.toString(), texts.contains("First Post"));
        assertTrue(texts.toString(), texts.contains("Second Post"));
    }

    @Test
    public void unfollowingUsersCancelsTheRelations() throws Exception {
        AppScreen.openPageHost(Duration.ofSeconds(5));
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, next) -> FlowKt.first(new UserProfileRepositoryImpl().unfollowUsers(Arrays.asList(5L, 6L)), next));
        assertTrue(String.valueOf(result), result instanceof RemoteDataResult.Success);
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("user.relation.cancel")));
        assertFalse(paths.toString(), paths.stream().anyMatch(p -> p.contains("user.relation.add")));
    }

    private static void onScreen(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect()) && !out.contains(((TextView) v).getText().toString())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                onScreen(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
