/*
 * Base interception step for a single method. invoke lets beforeInvoke answer early through a
 * MethodConsumer; otherwise it calls the original method reflectively and passes the result
 * through afterInvoke. Subclasses override these steps. The static helpers swap one integer
 * argument for the current user id.
 */
package com.calvitia.sdk.servicehook;

import com.calvitia.sdk.proxy.UserIdProvider;

import java.lang.reflect.Method;

public class MethodHandler {
    /**
     * 替换最后一个值为0的Integer参数
     */
    public static void fillLastZero(Object[] args) {
        // Nothing changes when the user id is 0. Otherwise only the last Integer argument
        // identical to Integer.valueOf(0) is replaced: args (0, "x", 0) with user id 10 become (0,
        // "x", 10).
        if (UserIdProvider.getUserId() == 0) {
            return;
        }
        for(int i = args.length - 1; i >= 0; i--){
            Object arg = args[i];
            if (arg instanceof Integer) {
                if (arg == Integer.valueOf(0)) {
                    args[i] = UserIdProvider.getUserId();
                    break;
                }
            }
        }
    }

    /**
     * 替换首个值为0的Integer参数
     */
    public static void fillFirstZero(Object[] args) {
        // Scans from the front instead, so args (0, "x", 0) with user id 10 become (10, "x", 0).
        if (UserIdProvider.getUserId() == 0) {
            return;
        }
        for(int i = 0; i < args.length; i++){
            Object arg = args[i];
            if (arg instanceof Integer) {
                if (arg == Integer.valueOf(0)) {
                    args[i] = UserIdProvider.getUserId();
                    break;
                }
            }
        }
    }

    /**
     * beforeInvoke 要求提前返回时直接返回结果，否则调用原方法
     */
    public final Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
        MethodConsumer consumer = new MethodConsumer();
        // Exits early only if beforeInvoke returns true and a result or throwable was set. A set
        // throwable is thrown, otherwise getResult is returned.
        if (beforeInvoke(receiver, method, args, consumer)) {
            if (consumer.returnEarly) {
                return consumer.getResultOrThrowable();
            }
        }
        // Also reached when beforeInvoke returns true without setting anything on the consumer,
        // because returnEarly is then still false.
        return afterInvoke(receiver, method, args, invokeOriginal(receiver, method, args));
    }

    public Object invokeOriginal(Object receiver, Method method, Object[] args) throws Throwable {
        // Exceptions thrown by the called method arrive wrapped in InvocationTargetException, as
        // Method.invoke does.
        return method.invoke(receiver, args);
    }

    public boolean beforeInvoke(Object receiver, Method method, Object[] args, MethodConsumer consumer) {
        // By default this delegates to skipInvoke, which returns false, so the original method
        // runs.
        return skipInvoke(receiver, method, args);
    }

    /**
     * 跳过该方法
     */
    @Deprecated
    public boolean skipInvoke(Object receiver, Method method, Object[] args) {
        return false;
    }

    public Object afterInvoke(Object receiver, Method method, Object[] args, Object result) throws Throwable {
        return result;
    }

    public boolean isEnabled() {
        // Returns false unless a subclass overrides it.
        return false;
    }
}
