package cn.brivovia.gamemanager.pullup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's local port as a web page asks it, with the page's origin: a jump link of the user type
 * is answered, and only a page of the app's own hosts may read the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    @Test
    public void userJumpLinkIsReadableOnlyByTheAppsOwnPages() throws Exception {
        SocketService service = new SocketService();
        service.handleMessage(SocketService.MSG_CORE_SOCKET_SERVICE, null, null);
        try {
            HttpResponse<String> own = ask("https://app-portal.example");
            assertTrue(own.body(), own.body().contains("versionid"));
            assertEquals("https://app-portal.example", own.headers().firstValue("Access-Control-Allow-Origin").orElse(null));

            HttpResponse<String> other = ask("https://www.example.com");
            assertTrue(other.body(), other.body().contains("versionid"));
            assertNull(other.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        } finally {
            service.onDestroy();
        }
    }

    private static HttpResponse<String> ask(String origin) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:9998/?hfp=g1b16m10cb94"))
                .header("Origin", origin).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }
}
