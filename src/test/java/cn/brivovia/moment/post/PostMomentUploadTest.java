package cn.brivovia.moment.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.account.PhoneSignInPage;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video moment page, opened with a recorded file, asks the app's server for an upload, sends
 * the file to the address it gave and lets the user publish once the upload is done: the button,
 * once signed in, publishes the video with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class PostMomentUploadTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":%s}}";

    private AppServer server;
    private volatile byte[] uploaded;
    private volatile String auth;
    private volatile int uploadStatus = 200;
    private volatile String published;
    private View page;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            if (p.contains("content.getUploadVideo")) {
                return String.format(OK, "{\"videoId\":\"vid-9\",\"uploadAuth\":\"auth-1\",\"uploadAddress\":\""
                        + System.getProperty("brivovia.server") + "/files/in/\"}");
            } else if (p.equals("/files/in/")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                auth = exchange.getRequestHeaders().getFirst("X-Upload-Auth");
                uploaded = body.toByteArray();
                server.status = uploadStatus;
                return "{}";
            } else if (p.contains("passport.login.sendSmsCode") || p.contains("passport.login.loginWithSmsCode")
                    || p.contains("passport.security.queryUserBasicInfo")) {
                return PhoneSignInPage.answer("{\"code\":\"SUCCESS\",\"msg\":\"ok\",\"data\":{\"userBasicInfo\":"
                        + "{\"passportId\":\"p77\",\"localId\":\"l77\",\"ucid\":77},\"sessionInfo\":{\"sessionId\":\"sid77\"},"
                        + "\"mobile\":\"138****0000\"}}");
            } else if (p.contains("content.publishAndGetVideo")) {
                published = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                return String.format(OK, "{\"contentId\":\"ct-5\"}");
            }
            server.status = 200;
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
    }

    @After
    public void tearDown() {
        PhoneSignInPage.signOut();
        server.close();
    }

    /** Opens the page for a file of 3 MiB and a bit (several parts) and returns its submit button. */
    private View open(byte[] video) throws Exception {
        Intent host = AppScreen.pageHost();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, host).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        File file = new File(activity.getFilesDir(), "clip.mp4");
        Files.write(file.toPath(), video);
        Bundle args = new Bundle();
        args.putString("url", file.getAbsolutePath());
        assertTrue(PageRouterMapping.POST_MOMENT.jumpTo(args));
        View submit = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (submit == null || uploaded == null || !submit.isEnabled())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PostMomentFragment && f.getView() != null) {
                    page = f.getView();
                    submit = f.getView().findViewById(cn.brivovia.gamemanager.modules.community.R.id.btn_submit);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(submit);
        return submit;
    }

    private static byte[] video() {
        byte[] video = new byte[3 * 1024 * 1024 + 17];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        return video;
    }

    @Test
    public void theFileGoesToTheGivenAddressAndPublishingOpens() throws Exception {
        byte[] video = video();
        View submit = open(video);
        assertArrayEquals(video, uploaded);
        assertEquals("auth-1", auth);
        assertTrue(submit.isEnabled());

        // titled and published through the button: the guide's skip, then sign-in
        ((EditText) page.findViewById(cn.brivovia.gamemanager.modules.community.R.id.moment_title)).setText("My Clip");
        submit.performClick();
        PhoneSignInPage.idle(1);
        page.findViewById(cn.brivovia.gamemanager.modules.community.R.id.forum_guide_tv_publish).performClick();
        PhoneSignInPage.idle(2);
        PhoneSignInPage signIn = PhoneSignInPage.opened("13800000000");
        signIn.sendCode();
        signIn.signIn("123456");
        assertTrue(published, published != null && published.contains("\"videoId\":\"vid-9\"") && published.contains("\"content\":\"My Clip\""));
    }

    @Test
    public void aRefusedUploadKeepsPublishingClosed() throws Exception {
        uploadStatus = 500;
        View submit = open(video());
        assertEquals(video().length, uploaded.length);
        assertFalse(submit.isEnabled());
    }
}
