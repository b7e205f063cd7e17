package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Like VariantHook, with the variant worked out per system version by getVariant.
 */
public class VersionedHook extends MethodHook {

    public int getVariant() {
        return 0;
    }

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        fixArgAt(args, getVariant());
        return super.invoke(who, method, args);
    }
}
