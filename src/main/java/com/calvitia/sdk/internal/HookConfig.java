package com.calvitia.sdk.internal;

/**
 * The process-wide switch of the method hooks: while it is off, MethodProxy passes every call
 * straight to the original service. Hooks are on from the start.
 */
public final class HookConfig {
    private static final HookConfig INSTANCE = new HookConfig();
    private volatile boolean hookEnabled = true;

    private HookConfig() {
    }

    public static HookConfig getInstance() {
        return INSTANCE;
    }

    public boolean isHookEnabled() {
        return hookEnabled;
    }
}
