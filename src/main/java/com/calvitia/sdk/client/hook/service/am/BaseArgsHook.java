package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Replaces the leading guest package argument with the host's before the real call.
 */
public class BaseArgsHook extends MethodHook {

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        prepareArgs(args);
        return super.invoke(who, method, args);
    }
}
