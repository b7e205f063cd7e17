package cn.brivovia.gamemanager.modules.notification.model;

import android.app.Application;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.library.network.DataCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification list is fetched through the app's request layer (NGRequest over MTOP) from the
 * server at brivovia.server, here a server on this machine. The plain Application keeps the app's
 * start-up out of this job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationRemoteModelTest {

    private AppServer server;
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            path.set(exchange.getRequestURI().getPath());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                in.transferTo(bos);
                body.set(bos.toString(StandardCharsets.UTF_8));
            }
            return answer;
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void fetch(AtomicReference<List<NotificationResult>> ok, AtomicReference<String> failed) {
        new NotificationRemoteModel().fetchNotificationList(1700000000000L, 0, new DataCallback<List<NotificationResult>>() {
            @Override
            public void onSuccess(List<NotificationResult> list) {
                ok.set(list);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                failed.set(errorCode);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (ok.get() == null && failed.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void fetchesListFromServer() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},"
                + "\"data\":{\"list\":[{\"msgId\":7,\"title\":\"Update ready\"}]}}}";
        AtomicReference<List<NotificationResult>> ok = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        fetch(ok, failed);
        assertNull(failed.get());
        assertEquals(1, ok.get().size());
        assertEquals(7, ok.get().get(0).msgId);
        assertEquals("Update ready", ok.get().get(0).title);
        assertTrue(path.get().contains("mtop.brivovia.nc.op.notice.getList"));
        assertTrue(body.get().contains("lastTime"));
    }

    @Test
    public void businessErrorReachesFailure() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":5000001,\"msg\":\"busy\"}}}";
        AtomicReference<List<NotificationResult>> ok = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        fetch(ok, failed);
        assertNull(ok.get());
        assertEquals("5000001", failed.get());
    }

    @Test
    public void noServerIsNetworkError() {
        server.stop();
        AtomicReference<List<NotificationResult>> ok = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        fetch(ok, failed);
        assertNull(ok.get());
        assertNotNull(failed.get());
    }
}
