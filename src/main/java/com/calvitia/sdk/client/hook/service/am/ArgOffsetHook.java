package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Replaces the first guest package name found from getArgOffset() on with the host's before the
 * real call; arguments before the offset are left alone.
 */
public class ArgOffsetHook extends MethodHook {

    public int getArgOffset() {
        return 0;
    }

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        for (int i = getArgOffset(); i < args.length; i++) {
            Object before = args[i];
            fixArgAt(args, i);
            if (before != args[i]) {
                break;
            }
        }
        return super.invoke(who, method, args);
    }
}
