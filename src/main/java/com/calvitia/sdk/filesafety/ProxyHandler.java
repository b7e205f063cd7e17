package com.calvitia.sdk.filesafety;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Hook of one proxied service method: invokeBoolean may rewrite the arguments in place and
 * answers whether the call goes on; invoke runs the real method by default.
 */
public class ProxyHandler extends MethodHook {

    public boolean invokeBoolean(Object proxy, Method method, Object... args) {
        return true;
    }

    /**
     * Whether the hook takes the call; when not, the real method runs unchanged.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * When invokeBoolean stops the call, the answer is null and the service is not called.
     */
    @Override
    public Object call(Object who, Method method, Object... args) throws Throwable {
        if (!isEnabled()) {
            return method.invoke(who, args);
        }
        if (!invokeBoolean(who, method, args)) {
            return null;
        }
        return super.call(who, method, args);
    }

    /** Base of the request hooks. */
    public static class Base extends ProxyHandler {
    }

    /** Base of the hooks of the older call forms. */
    public static class Legacy extends ProxyHandler {
    }

    /** Base of the hooks whose arguments depend on the system version. */
    public static class Versioned extends ProxyHandler {
    }
}
