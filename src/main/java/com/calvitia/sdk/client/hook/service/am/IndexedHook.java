package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Replaces the guest's package name at the argument index (index, or getIndex of a subclass) with
 * the host's before the real call.
 */
public class IndexedHook extends MethodHook {
    public int index = 0;

    public int getIndex() {
        return index;
    }

    @Override
    public Object call(Object who, Method method, Object... args) throws Throwable {
        fixArgAt(args, getIndex());
        return super.call(who, method, args);
    }
}
