package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Forwards to the real service with the guest's package names and uid turned into the host's.
 */
public class ForwardingHook extends MethodHook {

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        normalizeArgs(args);
        return super.invoke(who, method, args);
    }
}
