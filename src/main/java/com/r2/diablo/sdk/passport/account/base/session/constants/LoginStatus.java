package com.r2.diablo.sdk.passport.account.base.session.constants;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录进行中的标记：登录任务开始时置位，任务结束或失败时用 reset() 复位，避免登录状态卡在进行中。
 */
public final class LoginStatus {

    private static final AtomicBoolean LOGGING_IN = new AtomicBoolean(false);

    private LoginStatus() {
    }

    /**
     * Marks a login as started; false when one is already running.
     */
    public static boolean start() {
        return LOGGING_IN.compareAndSet(false, true);
    }

    public static boolean isLoggingIn() {
        return LOGGING_IN.get();
    }

    /**
     * 重置登录状态
     */
    public static void reset() {
        LOGGING_IN.set(false);
    }
}
