package cn.brivovia.accountsdk.core.network;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.AppServer;
import util.LocalStorage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The foreign-IP check asks the account server (brivovia.server, here on this machine) which
 * country codes the user may use, and keeps its answer with the network it was asked on. It needs
 * the app's start, so it runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.accountsdk.core.network.AccountServiceTest")
public class AccountServiceTest {

    private AppServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            if (!exchange.getRequestURI().getPath().contains("supportCountryCodeV2")) {
                return "{\"ret\":[\"FAIL_SYS::none\"]}";
            }
            return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":\"SUCCESS\",\"msg\":\"ok\",\"data\":{\"countryCodes\":"
                    + "[{\"code\":\"852\",\"country\":\"HK\",\"countryName\":\"中国香港\"}]}}}";
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void checkForeignIpAsksTheServerAndKeepsItsAnswer() {
        AccountService.get().checkForeignIp("wifi-1");
        String saved = "";
        long end = System.currentTimeMillis() + 10000;
        while (!saved.contains("852") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            saved = LocalStorage.getString("k_login_view_foreign_phone_result", "");
        }
        assertTrue(paths.toString(), paths.toString().contains("supportCountryCodeV2"));
        assertTrue(saved, saved.contains("852") && saved.contains("wifi-1"));
    }
}
