package com.calvitia.sdk.internal;

/**
 * ServiceStub under the names its clipboard hooker calls: install hooks the methods, hookMethod
 * binds one.
 */
public class BaseHooker extends ServiceStub {

    public BaseHooker(Object base) {
        super(base);
    }

    @Override
    public void init() {
        install();
    }

    /**
     * Hooks the methods; the base hooks none.
     */
    public void install() {
    }

    public void hookMethod(String name, MethodHook hook) {
        register(name, hook);
    }
}
