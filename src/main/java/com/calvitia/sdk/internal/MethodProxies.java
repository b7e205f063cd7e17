package com.calvitia.sdk.internal;

import java.lang.reflect.Method;

/**
 * Method hooks shared by the service hookers of this package.
 */
public final class MethodProxies {

    private MethodProxies() {
    }

    /**
     * Clipboard calls name the calling package and user: the guest's become the host's, whose
     * clipboard the system keeps.
     */
    public static class ClipboardMethodProxy extends MethodHook {
        @Override
        public boolean handle(Object who, Method method, Object[] args) {
            fixArgs(args);
            sanitizeArgs(args);
            return true;
        }
    }
}
