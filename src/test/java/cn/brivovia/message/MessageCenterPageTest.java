package cn.brivovia.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.message.fragment.MessageCenterFragment2;
import cn.brivovia.message.fragment.MessageListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre, opened as the tool bar opens it, shows the folders of the server at
 * brivovia.server (here a server on this machine); a folder lists its messages and marks them read.
 * A tall screen, as the tool bar's placeholder layout stacks all its parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MessageCenterPageTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":";

    private AppServer server;
    private volatile String folders;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            synchronized (requests) {
                requests.add(p + " " + body);
            }
            if (p.contains("mtop.brivovia.cscore.message.listFolder")) {
                return folders;
            } else if (p.contains("mtop.brivovia.cscore.message.listMessage")) {
                return OK + "{\"list\":["
                        + "{\"msgId\":\"m1\",\"isRead\":false,\"subjectName\":\"Bo\",\"objectContent\":\"Your gift has arrived\",\"updateTime\":1700000000000},"
                        + "{\"msgId\":\"m2\",\"isRead\":false,\"subjectName\":\"Al\",\"objectContent\":\"Server maintenance tonight\",\"updateTime\":1600000000000}"
                        + "]}}}";
            } else if (p.contains("mtop.brivovia.cscore.message.markRead")) {
                return OK + "true}}";
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private FragmentActivity start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(5000);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles until a page of the class shows a state other than loading. */
    private static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> clazz) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle(100);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (clazz.isInstance(f) && f.getView() != null
                        && stateOf(f) != NGStateView.ContentState.LOADING) {
                    return clazz.cast(f);
                }
            }
        }
        throw new AssertionError(clazz.getSimpleName() + " not shown");
    }

    private static NGStateView.ContentState stateOf(Fragment page) {
        return ((NGStateView) page.getView().findViewById(R.id.state_view)).getState();
    }

    private static List<String> shown(Activity activity) {
        List<String> out = new ArrayList<>();
        AppScreen.texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private FragmentActivity openCentre() {
        FragmentActivity activity = start();
        PageRouterMapping.MESSAGE_CENTER.jumpTo(new Bundle());
        return activity;
    }

    @Test
    public void foldersFromTheServerOpenTheirMessagesAndMarkThemRead() {
        folders = OK + "{\"list\":[{\"groupType\":1,\"groupName\":\"System notices\",\"unReadCount\":2},"
                + "{\"groupType\":2,\"groupName\":\"Replies\",\"unReadCount\":0}]}}}";
        FragmentActivity activity = openCentre();
        MessageCenterFragment2 centre = waitFor(activity, MessageCenterFragment2.class);
        assertEquals(NGStateView.ContentState.CONTENT, stateOf(centre));
        List<String> texts = shown(activity);
        assertTrue(texts.toString(), texts.contains("System notices") && texts.contains("Replies") && texts.contains("2"));

        TextView folder = AppScreen.shownText(centre.getView(), "System notices");
        ((View) folder.getParent()).performClick();
        MessageListFragment list = waitFor(activity, MessageListFragment.class);
        idle(2000);
        texts = shown(activity);
        assertTrue(texts.toString(), texts.contains("Your gift has arrived") && texts.contains("Server maintenance tonight"));
        String all;
        synchronized (requests) {
            all = requests.toString();
        }
        assertTrue(all, all.matches("(?s).*listMessage.*groupType.*1.*"));
        assertTrue(all, all.matches("(?s).*markRead[^,]*m1.*") && all.matches("(?s).*markRead[^,]*m2.*"));
        assertEquals(NGStateView.ContentState.CONTENT, stateOf(list));
    }

    @Test
    public void emptyAndFailedAnswersShowTheEmptyAndErrorStates() {
        folders = OK + "{\"list\":[]}}}";
        FragmentActivity activity = openCentre();
        assertEquals(NGStateView.ContentState.EMPTY, stateOf(waitFor(activity, MessageCenterFragment2.class)));

        folders = "{\"ret\":[\"FAIL_BIZ::busy\"],\"data\":{\"state\":{\"code\":5000001,\"msg\":\"busy\"}}}";
        PageRouterMapping.MESSAGE_CENTER.jumpTo(new Bundle());
        idle(500);
        MessageCenterFragment2 again = null;
        long end = System.currentTimeMillis() + 15000;
        while (again == null && System.currentTimeMillis() < end) {
            idle(100);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageCenterFragment2 && f.getView() != null
                        && stateOf(f) == NGStateView.ContentState.ERROR) {
                    again = (MessageCenterFragment2) f;
                }
            }
        }
        assertTrue("error state not shown", again != null);
    }
}
