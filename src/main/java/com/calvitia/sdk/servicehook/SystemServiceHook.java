package com.calvitia.sdk.servicehook;

import android.os.IInterface;

import com.calvitia.sdk.reflect.StaticMethodDef;

import java.lang.reflect.Method;

/**
 * Hook over a system service: subclasses register their handlers in onRegisterHooks; the static
 * helpers put a hook class in place of a service of ServiceManager (see ServiceHookManager).
 */
public class SystemServiceHook extends ServiceHook {

    public SystemServiceHook(Object base) {
        super(base);
    }

    protected SystemServiceHook() {
    }

    /**
     * Runs before the target is set, from the constructor.
     */
    @Override
    public void init() {
        onRegisterHooks();
    }

    /**
     * Registers the handlers; the base registers none.
     */
    public void onRegisterHooks() {
    }

    /**
     * Routes the method through a plain handler, which gets the real service as receiver.
     */
    public void addMethodHandler(String methodName, com.calvitia.sdk.hook.MethodHandler handler) {
        addHandler(methodName, new MethodHandler() {
            @Override
            public Object invokeOriginal(Object receiver, Method method, Object[] args) throws Throwable {
                return handler.invoke(receiver, method, args);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void hookService(String name, Class<? extends HookStub> stubClass, StaticMethodDef<?> asInterface) {
        ServiceHookManager.hookService(name, stubClass, (StaticMethodDef<IInterface>) asInterface);
    }

    /**
     * The proxy handed out for the hooked service, or null when it is not hooked.
     */
    public static IInterface getHookedService(String name) {
        return ServiceHookManager.getInterface(name);
    }
}
