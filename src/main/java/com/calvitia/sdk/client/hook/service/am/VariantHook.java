package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * variant is the index of the package argument (the call's signature variant); the guest's package
 * there becomes the host's before the real call.
 */
public class VariantHook extends MethodHook {
    public int variant = 0;

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        fixArgAt(args, variant);
        return super.invoke(who, method, args);
    }
}
