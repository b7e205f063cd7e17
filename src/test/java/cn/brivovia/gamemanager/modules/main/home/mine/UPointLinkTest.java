package cn.brivovia.gamemanager.modules.main.home.mine;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.account.PhoneSignInPage;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.library.nav.NGNavigation;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertTrue;

/**
 * Web links inside the app open in the in-app browser: U点 in my assets is a share link of the
 * browser page with its target, and a plain web page of a white-listed host is wrapped for the
 * browser, which loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class UPointLinkTest {

    private AppServer server;

    @After
    public void tearDown() {
        PhoneSignInPage.signOut();
        server.close();
    }

    /** The in-app browser page on top. */
    private static WebViewFragment browser(FragmentActivity activity) {
        return (WebViewFragment) AppScreen.topPage(activity);
    }

    @Test
    public void uPointOpensItsTargetAndAWebPageOpensInTheBrowser() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (PhoneSignInPage.signsIn(path)) {
                return PhoneSignInPage.passportAnswer(path);
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        FragmentActivity main = AppScreen.openPageHost(Duration.ofSeconds(5));
        assertTrue(PageRouterMapping.MY_ASSETS.jumpTo(new Bundle()));
        idle(3);
        main.getWindow().getDecorView().findViewById(R.id.user_u_point_container).performClick();
        PhoneSignInPage page = PhoneSignInPage.opened("13900000000");
        page.sendCode();
        page.signIn("123456");
        assertTrue(browser(main).mUrl, browser(main).mUrl.startsWith("https://pay.portal.example/money/upay-select?"));

        assertTrue(NGNavigation.jumpTo("https://vipclub.app-portal.example/home", null));
        idle(3);
        assertTrue(browser(main).mUrl, browser(main).mUrl.startsWith("https://vipclub.app-portal.example/home?"));
        assertTrue(browser(main).mUrlLoading);
    }
}
