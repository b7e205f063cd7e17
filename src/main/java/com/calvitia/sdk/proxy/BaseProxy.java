package com.calvitia.sdk.proxy;

/**
 * ServiceProxy whose subclasses add their hooks with addMethodProxy.
 */
public class BaseProxy extends ServiceProxy {

    public BaseProxy(Object base) {
        super(base);
    }

    public void addMethodProxy(String name, MethodHook hook) {
        addHook(name, hook);
    }
}
