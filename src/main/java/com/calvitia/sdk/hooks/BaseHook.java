package com.calvitia.sdk.hooks;

import com.calvitia.sdk.hook.BaseServiceProxy;
import com.calvitia.sdk.servicehook.BinderHook;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a MethodHook bound by
 * name in install go through it, all others straight to base.
 */
public class BaseHook extends BaseServiceProxy<MethodHook> implements BinderHook {

    public BaseHook(Object base) {
        super(base);
        install();
    }

    /**
     * Binds the handlers; the base binds none.
     */
    public void install() {
    }

    public void addMethodHook(String name, MethodHook handler) {
        bind(name, handler);
    }

    @Override
    protected Object call(MethodHook handler, Object who, Method method, Object[] args) throws Throwable {
        return handler.call(who, method, args);
    }
}
