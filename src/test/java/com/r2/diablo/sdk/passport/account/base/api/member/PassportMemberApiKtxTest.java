package com.r2.diablo.sdk.passport.account.base.api.member;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import mtop.request.MtopServiceMethod;

import static org.junit.Assert.assertEquals;

/**
 * The coroutine member API sends each call to its own mtop endpoint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportMemberApiKtxTest {

    @Test
    public void getConnectCodeCallsTheConnectCodeApi() throws Exception {
        Method getConnectCode = null;
        for (Method method : PassportMemberApiKtx.class.getMethods()) {
            if (method.getName().equals("getConnectCode")) {
                getConnectCode = method;
            }
        }

        MtopServiceMethod serviceMethod = MtopServiceMethod.createFromMethod(null, getConnectCode);

        assertEquals("mtop.ieu.member.passport.login.getConnectCode", serviceMethod.getApiName());
    }
}
