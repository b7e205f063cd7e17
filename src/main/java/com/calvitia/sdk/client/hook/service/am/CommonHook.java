package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * The common case: every guest package argument becomes the host's, then the real call runs.
 */
public class CommonHook extends MethodHook {

    @Override
    public Object call(Object who, Method method, Object... args) throws Throwable {
        fixArgs(args);
        return super.call(who, method, args);
    }
}
