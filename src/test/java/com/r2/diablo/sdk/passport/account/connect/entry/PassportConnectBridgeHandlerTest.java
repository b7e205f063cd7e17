package com.r2.diablo.sdk.passport.account.connect.entry;

import android.app.Application;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter;
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo;
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import passport.PassportAccount;

import static org.junit.Assert.assertEquals;

/**
 * A web page's connect login reaches the connect component with the arguments it passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectBridgeHandlerTest")
public class PassportConnectBridgeHandlerTest {

    @After
    public void tearDown() {
        PassportAccount.getInstance().setDowngradeAdapter(null);
    }

    @Test
    public void connectLoginPassesTheTargetBizId() {
        AtomicReference<ConnectInfo> sent = new AtomicReference<>();
        PassportConnectInterface connect = stub(PassportConnectInterface.class, (proxy, method, args) -> {
            if (method.getName().equals("connectLogin")) {
                sent.set((ConnectInfo) args[0]);
            }
            return null;
        });
        PassportAccount.getInstance().setDowngradeAdapter(new IDowngradeAdapter() {
            @Override
            public PassportMemberInterface getMemberDowngrade() {
                return null;
            }

            @Override
            public PassportSecurityInterface getSecurityDowngrade() {
                return null;
            }

            @Override
            public PassportConnectInterface getConnectDowngrade() {
                return connect;
            }

            @Override
            public PassportOauthInterface getOauthDowngrade() {
                return null;
            }
        });
        JSONObject args = new JSONObject();
        args.put("targetAppCode", "jym");
        args.put("targetBizId", "trade");
        args.put("connectScene", "buy");

        new PassportConnectBridgeHandler().handleAsync(stub(IWVWebView.class, null), stub(IWebViewExtra.class, null),
                stub(IWVBridgeSource.class, null), "connectLogin", args, null);

        assertEquals("trade", sent.get().targetBizId);
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                handler != null ? handler : (proxy, method, args) -> null);
    }
}
