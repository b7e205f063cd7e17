package com.r2.diablo.sdk.passport.account.member.bridge;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The member bridge answers each web call once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberBridgeHandlerTest {

    @Test
    public void statusBarHeightIsAnsweredOnceWithSuccess() {
        IWVBridgeSource source = (IWVBridgeSource) Proxy.newProxyInstance(IWVBridgeSource.class.getClassLoader(),
                new Class<?>[]{IWVBridgeSource.class},
                (proxy, method, args) -> method.getName().equals("getStatusBarHeight") ? (Object) 24 : null);
        List<Boolean> answers = new ArrayList<>();

        new MemberBridgeHandler().handleAsync(null, (IWebViewExtra) null, source, "getStatusBarHeight",
                new JSONObject(), (isSuccess, msg, data) -> answers.add(isSuccess));

        assertEquals("[true]", answers.toString());
    }
}
