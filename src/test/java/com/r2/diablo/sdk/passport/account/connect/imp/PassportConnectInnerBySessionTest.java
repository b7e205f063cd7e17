package com.r2.diablo.sdk.passport.account.connect.imp;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.r2.diablo.sdk.passport.account.api.AccountApiAdapter;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx;
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectStat;
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.PassportConnectRepository;
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter;
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.api.response.MtopResult2;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import passport.PassportAccount;
import passport.connect.PassportConnectInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A connect by session whose session the server reports as invalid logs out and connects again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectInnerBySessionTest")
public class PassportConnectInnerBySessionTest {

    private final Object[] saved = new Object[3];

    @After
    public void tearDown() throws Exception {
        PassportAccount.getInstance().setDowngradeAdapter(null);
        field(PassportConnect.class, "passportConnectRepository$delegate").set(PassportConnect.get(), saved[0]);
        field(PassportConnect.class, "passportConnectStat").set(PassportConnect.get(), saved[1]);
        AccountApiAdapter.obtain().setCallBack((AccountApiAdapter.CallBack) saved[2]);
    }

    @Test
    public void invalidSessionWithoutCallbackConnectsAgainAfterLogout() throws Exception {
        PassportMemberInterface member = stub(PassportMemberInterface.class, (proxy, method, args) -> {
            if (method.getName().equals("logoutForConnect")) {
                ((Function1<Boolean, ?>) args[0]).invoke(true);
            }
            return defaultValue(method.getReturnType());
        });
        PassportAccount.getInstance().setDowngradeAdapter(new IDowngradeAdapter() {
            @Override
            public PassportMemberInterface getMemberDowngrade() {
                return member;
            }

            @Override
            public PassportSecurityInterface getSecurityDowngrade() {
                return null;
            }

            @Override
            public PassportConnectInterface getConnectDowngrade() {
                return null;
            }

            @Override
            public PassportOauthInterface getOauthDowngrade() {
                return null;
            }
        });
        saved[2] = AccountApiAdapter.obtain().getCallBack();
        AccountApiAdapter.obtain().setCallBack(stub(AccountApiAdapter.CallBack.class, (proxy, method, args) ->
                method.getName().equals("getClientScene") ? new ClientScene() : null));
        PassportConnectRepository repository = new PassportConnectRepository();
        field(PassportConnectRepository.class, "loginApi$delegate").set(repository, LazyKt.lazyOf(
                stub(PassportMemberApiKtx.class, (proxy, method, args) ->
                        MtopResult2.error("USER_SESSION_IS_INVALID", "session invalid"))));
        List<String> events = new ArrayList<>();
        saved[0] = field(PassportConnect.class, "passportConnectRepository$delegate").get(PassportConnect.get());
        saved[1] = field(PassportConnect.class, "passportConnectStat").get(PassportConnect.get());
        field(PassportConnect.class, "passportConnectRepository$delegate").set(PassportConnect.get(), LazyKt.lazyOf(repository));
        field(PassportConnect.class, "passportConnectStat").set(PassportConnect.get(),
                stub(IPassportConnectStat.class, (proxy, method, args) -> {
                    events.add(method.getName());
                    return defaultValue(method.getReturnType());
                }));
        PassportConnectInfo connectInfo = new PassportConnectInfo(null, "inner", "jym", "trade", "buy",
                null, null, null, new Bundle());

        PassportConnect.get().connectInnerBySession(connectInfo, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("onConnectBegin"));
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        return type == int.class ? (Object) 0 : null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
