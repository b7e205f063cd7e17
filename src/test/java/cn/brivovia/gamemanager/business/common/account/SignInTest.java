package cn.brivovia.gamemanager.business.common.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity;
import com.r2.diablo.sdk.passport.container_abstract.IContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import account.login2.AccountService;
import app.route.RouteRequest;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.answer;
import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in with phone and SMS code, started as an account-gated action starts it: the sign-in page
 * sends the code and the login to the account server at brivovia.server (here on this machine);
 * its answer signs the user in or shows the server's message. Signed in, the settings page shows
 * the account rows, sign-out ends the session, and the switch-account page signs in the account a
 * game hands over. It runs in a sandbox of its own, as a new process, so that the passport loads
 * its area codes at start from this test's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.business.common.account.SignInTest")
public class SignInTest {

    private static final String LOGIN_OK = "{\"code\":\"SUCCESS\",\"msg\":\"ok\",\"data\":{\"userBasicInfo\":"
            + "{\"passportId\":\"p77\",\"localId\":\"l77\",\"ucid\":77,\"nickName\":\"Tester\"},\"sessionInfo\":{\"sessionId\":\"sid77\"}}}";

    private AppServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String loginAnswer = LOGIN_OK;
    private FragmentActivity main;
    private AccountService account;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.contains("passport.login.sendSmsCode")) {
                return answer("{\"code\":\"SUCCESS\",\"msg\":\"ok\",\"data\":{}}");
            } else if (path.contains("passport.login.loginWithSmsCode")) {
                return answer(loginAnswer);
            } else if (path.contains("passport.login.autoLoginByCode")) {
                return answer(LOGIN_OK.replace("77", "88"));
            } else if (path.contains("passport.config.queryAppAreaCodeConfig")) {
                return answer("{\"code\":\"SUCCESS\",\"msg\":\"ok\",\"data\":{\"countryCodes\":["
                        + "{\"code\":\"86\",\"country\":\"CN\",\"countryName\":\"中国\"},{\"code\":\"852\",\"country\":\"HK\",\"countryName\":\"中国香港\"}]}}");
            }
            return "{\"ret\":[\"FAIL_SYS::none\"]}";
        });
        main = Robolectric.buildActivity(MainActivity.class, AppScreen.pageHost()).setup().get();
        idle(10);
        account = AccountHelper.getAccountManager();
    }

    @After
    public void tearDown() {
        PhoneSignInPage.signOut();
        server.close();
    }

    private boolean sent(String api, String text) {
        for (String request : requests) {
            if (request.contains(api) && request.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void phoneAndCodeSignInThenSignOut() {
        assertFalse(account.isLogin());
        account.startLogin(RouteRequest.of("mine"), null);
        idle(2);
        PhoneSignInPage left = PhoneSignInPage.opened("13800000000");
        left.activity.onBackPressed();
        assertTrue(left.activity.isFinishing());

        AtomicBoolean ran = new AtomicBoolean();
        account.loginThenRun(RouteRequest.of("mine"), () -> ran.set(true));
        idle(2);

        PhoneSignInPage page = PhoneSignInPage.opened("13800000000");
        assertEquals("+86", page.areaCode());
        page.chooseArea("中国香港");
        assertEquals("+852", page.areaCode());
        page.sendCode();
        assertTrue(sent("mtop.ieu.member.passport.login.sendSmsCode", "\"mobile\":\"13800000000\""));
        assertTrue(sent("mtop.ieu.member.passport.login.sendSmsCode", "\"areaCode\":\"852\""));

        loginAnswer = "{\"code\":\"SMS_CODE_WRONG\",\"msg\":\"验证码错误\"}";
        page.signIn("111111");
        assertTrue(sent("mtop.ieu.member.passport.login.loginWithSmsCode", "\"smsCode\":\"111111\""));
        assertEquals("登录失败: 验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isLogin());
        assertFalse(ran.get());

        loginAnswer = LOGIN_OK;
        page.signIn("123456");
        assertTrue(account.isLogin());
        assertEquals(77, account.getUcid());
        assertEquals("sid77", account.getST());
        assertTrue(ran.get());
        assertTrue(page.activity.isFinishing());

        assertTrue(PageRouterMapping.SETTING.jumpTo(new Bundle()));
        idle(2);
        View exit = main.getWindow().getDecorView().findViewById(R.id.btn_exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals(View.VISIBLE, main.getWindow().getDecorView().findViewById(R.id.tv_change_account).getVisibility());

        exit.performClick();
        idle(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvAgree).performClick();
        idle(2);
        assertFalse(account.isLogin());
        assertEquals(0, account.getUcid());
        assertEquals(View.GONE, exit.getVisibility());
    }

    @Test
    public void switchAccountSignsInTheAccountTheGameHandsOver() {
        account.startLogin(RouteRequest.of("mine"), null);
        idle(2);
        PhoneSignInPage page = PhoneSignInPage.opened("13800000000");
        page.sendCode();
        page.signIn("123456");
        assertTrue(page.activity.isFinishing());
        assertEquals(77, account.getUcid());

        Bundle args = new Bundle();
        args.putString("serviceTicket", "game-ticket-88");
        args.putLong("st_ucid", 88);
        assertTrue(PageRouterMapping.SWITCH_ACCOUNT.jumpTo(args));
        idle(2);
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.btn_confirm).performClick();
        idle(4);

        assertTrue(sent("mtop.ieu.member.passport.login.autoLoginByCode", "\"connectCode\":\"game-ticket-88\""));
        assertTrue(account.isLogin());
        assertEquals(88, account.getUcid());
        assertEquals("sid88", account.getST());
    }

    /** A touch on a link of the agreement text opens its page over sign-in; back closes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void agreementLinkOpensItsPage() {
        account.startLogin(RouteRequest.of("mine"), null);
        idle(2);
        PhoneSignInPage page = PhoneSignInPage.opened("13800000000");
        String url = page.touchAgreementLink(1);
        FragmentActivity linkPage = Robolectric.buildActivity(PassportAccountActivity.class, PhoneSignInPage.startedByTheApp()).setup().get();
        idle(1);
        DialogFragment web = (DialogFragment) linkPage.getSupportFragmentManager().getFragments().get(0);
        assertEquals(url, ((IContainer) web).getActualUri().toString());
        assertTrue(web.getView().isShown());

        web.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1);
        assertTrue(linkPage.isFinishing());
        assertFalse(page.activity.isFinishing());
    }
}
