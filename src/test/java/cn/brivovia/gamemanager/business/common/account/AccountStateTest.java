package cn.brivovia.gamemanager.business.common.account;

import android.content.Intent;
import android.os.Looper;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import account.login2.AccountService;
import app.route.RouteRequest;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account as the started app holds it with no account server: nobody is signed in, and an
 * action that needs an account does not run; it starts the sign-in instead, and nothing signs the
 * user in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    /**
     * The main activity as the framework opens it to host a page (a page hand-off), so the
     * launcher's start-up flow, which AppStartTest covers, is left to that test.
     */
    private static Intent pageHost() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BaseActivity.INTENT_EXTRA_FRAGMENT_TAG, "page");
    }

    @Test
    public void notSignedInSoAnAccountActionDoesNotRun() {
        Robolectric.buildActivity(MainActivity.class, pageHost()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        AccountService account = AccountHelper.getAccountManager();
        assertFalse(account.isLogin());
        assertEquals(0, account.getUcid());
        assertEquals("", account.getST());

        AtomicBoolean ran = new AtomicBoolean();
        account.loginThenRun(RouteRequest.of("mine"), () -> ran.set(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(ran.get());
        assertFalse(account.isLogin());
        assertEquals(0, account.getUcid());
    }
}
