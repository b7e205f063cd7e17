package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Replaces the guest's package name at getIndex() with the host's before the real call; subclasses
 * give the index through getIndex or argIndex (it moves where a system version adds an argument).
 */
public class ArgIndexHook extends MethodHook {

    public int getIndex() {
        return argIndex();
    }

    public int argIndex() {
        return 0;
    }

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        fixArgAt(args, getIndex());
        return super.invoke(who, method, args);
    }
}
