package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.core.MethodHook;

/**
 * Base of the app-ops method hooks: invoke calls the real method, afterInvoke sees its result.
 */
public class MethodHookBase extends MethodHook {

    /**
     * Index of the first argument that is an instance of type, or -1 (also for a null type, as
     * on systems without that class).
     */
    public static int indexOfType(Object[] args, Class<?> type) {
        if (args != null && type != null) {
            for (int i = 0; i < args.length; i++) {
                if (type.isInstance(args[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
