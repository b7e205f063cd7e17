package cn.brivovia.reserve.core;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.account.PhoneSignInPage;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A game's reserve button on its detail page: the tap asks for sign-in, then reserves the game at
 * the server and shows the success tip from the reserve answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameReserveTest {

    private static final String OK = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":";
    private final List<String> reserves = new CopyOnWriteArrayList<>();
    private AppServer server;

    @After
    public void tearDown() {
        PhoneSignInPage.signOut();
        server.close();
    }

    @Test
    public void reserveButtonSignsInAndReservesTheGame() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (PhoneSignInPage.signsIn(path)) {
                return PhoneSignInPage.passportAnswer(path);
            } else if (path.contains("mtop.selberix.ng.game.box.zone.home")) {
                return OK + "{\"game\":{\"gameId\":4701,\"gameName\":\"Star Game\",\"packageName\":\"com.star.game\"},"
                        + "\"gameButtons\":[{\"base\":{\"gameId\":4701,\"name\":\"Star Game\"},"
                        + "\"downloadInfo\":{\"btnActionType\":\"RESERVE\",\"btnText\":\"预约\"}}]}}}";
            } else if (path.contains("mtop.selberix.ng.game.discover.reserve.reserveGame")) {
                reserves.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                return OK + "{\"gameName\":\"Star Game\",\"supportAutoDownload\":true}}}";
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(5));
        Bundle args = new Bundle();
        args.putInt("gameId", 4701);
        assertTrue(PageRouterMapping.GAME_DETAIL.jumpTo(args));
        assertTrue(AppScreen.waitForText(activity, "预约").contains("预约"));
        activity.getWindow().getDecorView().findViewById(R.id.btn_download).performClick();
        idle(2);

        PhoneSignInPage page = PhoneSignInPage.opened("13800000000");
        page.sendCode();
        page.signIn("123456");
        page.activity.finish();
        idle(2);

        assertEquals(1, reserves.size());
        assertTrue(reserves.get(0), reserves.get(0).contains("4701"));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // the answer's supportAutoDownload reached the tip
        assertTrue(SdkEnvironment.getInstance().getKeyValueStorage().get("has_show_wifi_auto_download", false));
    }
}
