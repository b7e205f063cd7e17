package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.hook.BaseServiceProxy;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over an object: the handlers bound in registerHandlers take the calls of their
 * method, all other calls go straight to the object.
 */
public class ObjectProxy extends BaseServiceProxy<MethodHandler> {
    private String serviceName;

    public ObjectProxy(Object base) {
        super(base);
        registerHandlers();
    }

    /**
     * Binds the handlers; the base binds none.
     */
    public void registerHandlers() {
    }

    public void addHandler(String name, MethodHandler handler) {
        bind(name, handler);
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    protected Object call(MethodHandler handler, Object who, Method method, Object[] args) throws Throwable {
        return handler.onInvoke(who, method, args);
    }
}
