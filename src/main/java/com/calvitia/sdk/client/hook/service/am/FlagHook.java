package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * The flag (by default the version flag: 1 where the system adds a leading argument, else 0) is
 * the index of the package argument, which is set to the host's package before the real call.
 */
public class FlagHook extends MethodHook {

    public int getFlag() {
        return getVersionFlag();
    }

    public int getVersionFlag() {
        return 0;
    }

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        fixArgAt(args, getFlag());
        return super.invoke(who, method, args);
    }
}
