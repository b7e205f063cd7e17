package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.hook.MethodProxy;
import com.calvitia.sdk.servicehook.MethodHandler;
import com.calvitia.sdk.servicehook.ServiceHook;

import java.lang.reflect.Method;

/**
 * Hook over a binder interface that a hooked call hands back: its calls name the guest's package
 * too, so every call reaches the real object with the host's package instead.
 */
public class InterfaceHook extends ServiceHook {

    /**
     * Default handler of the hooks whose calls reach the system in the host's name (also
     * ActivityManagerStub): the guest's package names, uid and user id become the host's.
     */
    public static final MethodHandler HOST_ARGS_HANDLER = new MethodHandler() {
        @Override
        public Object invokeOriginal(Object receiver, Method method, Object[] args) throws Throwable {
            MethodProxy.normalizeArgs(args);
            return method.invoke(receiver, args);
        }
    };

    public InterfaceHook(Object base) {
        super(base);
    }

    @Override
    public void init() {
        setDefaultHandler(HOST_ARGS_HANDLER);
    }
}
