package com.calvitia.sdk.hook;

import android.os.UserHandle;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Handler of a content service method, with the argument fixes its register and notify calls
 * need before they reach the real service.
 */
public class ServiceMethodHook extends MethodHandler {

    public static int indexOfArgument(Object[] args, Class<?> type) {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (type.isInstance(args[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * registerContentObserver: the user handle, the first Integer after the observer, becomes
     * the host's user.
     */
    public static void prepareRegisterArgs(Object[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                args[i] = UserHandle.myUserId();
                return;
            }
        }
    }

    /**
     * notifyChange: the calling package becomes the host's and the user handle, the Integer
     * before the target sdk, the host's user.
     */
    public static void prepareNotifyArgs(Object[] args) {
        MethodHook.fixArgs(args);
        int userIndex = -1;
        int ints = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                ints++;
                if (ints == 2) {
                    userIndex = i;
                }
            }
        }
        if (userIndex >= 0) {
            args[userIndex] = UserHandle.myUserId();
        }
    }

    /**
     * Forwards with the guest's package names and uid turned into the host's.
     */
    public static class Extended extends ServiceMethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            MethodHook.normalizeArgs(args);
            return super.invoke(who, method, args);
        }
    }
}
