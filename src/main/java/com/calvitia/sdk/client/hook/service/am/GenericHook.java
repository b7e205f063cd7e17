package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Replaces the trailing guest package argument with the host's before the real call.
 */
public class GenericHook extends MethodHook {

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        processArgs(args);
        return super.invoke(who, method, args);
    }
}
