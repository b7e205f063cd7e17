package cn.brivovia.gamemanager.business.common.account.adapter.passport.downgrade;

import android.app.Application;
import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import account.login2.AccountService;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;

import static org.junit.Assert.assertEquals;

/**
 * The downgraded member service hands the bind-phone page's answer to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IeuDowngradeMemberServiceTest {

    @After
    public void tearDown() throws Exception {
        setLocalAccountManager(null);
    }

    private static void setLocalAccountManager(AccountService service) throws Exception {
        Field field = AccountHelper.class.getDeclaredField("sLocalAccountManager");
        field.setAccessible(true);
        field.set(null, service);
    }

    @Test
    public void boundPhoneReportsBindSuccess() throws Exception {
        // The bind-phone page answers that the phone was bound.
        setLocalAccountManager((AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                new Class<?>[]{AccountService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerListener")) {
                        Bundle result = new Bundle();
                        result.putBoolean(AccountService.KEY_BIND_PHONE_RESULT, true);
                        ((IResultListener) args[0]).onResult(result);
                    }
                    return null;
                }));
        AtomicReference<String> event = new AtomicReference<>();

        new IeuDowngradeMemberService().bindPhone(new IWebListener() {
            @Override
            public void onH5BindMobileSuccess() {
                event.set("bound");
            }

            @Override
            public void onH5ChangeMobileSuccess() {
                event.set("changed");
            }

            @Override
            public void onH5WebActivityClose() {
                event.set("closed");
            }
        });

        assertEquals("bound", event.get());
    }
}
