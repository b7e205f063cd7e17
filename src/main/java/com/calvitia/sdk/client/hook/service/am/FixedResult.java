package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Answers getResult() without calling the real service.
 */
public abstract class FixedResult extends MethodHook {

    public abstract int getResult();

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return getResult();
    }
}
