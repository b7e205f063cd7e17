package com.calvitia.sdk.internal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MethodProxyTest {

    @Test
    public void hooksDisabledGloballyCallTheOriginal() throws Exception {
        Callable<String> base = () -> "original";
        MethodProxy handler = new MethodProxy(base) {{
            methodHooks.put("call", (target, method, args) -> "hooked");
        }};
        @SuppressWarnings("unchecked")
        Callable<String> proxy = (Callable<String>) Proxy.newProxyInstance(Callable.class.getClassLoader(),
                new Class<?>[]{Callable.class}, handler);
        Field enabled = HookConfig.class.getDeclaredField("hookEnabled");
        enabled.setAccessible(true);
        assertEquals("hooked", proxy.call());
        enabled.setBoolean(HookConfig.getInstance(), false);
        try {
            assertEquals("original", proxy.call());
        } finally {
            enabled.setBoolean(HookConfig.getInstance(), true);
        }
    }
}
