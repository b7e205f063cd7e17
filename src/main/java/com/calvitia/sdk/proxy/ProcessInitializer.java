/*
 * Runs process-specific setup at most once per successful call. The server process initialises
 * ServerEnvironment with the host context, an app process initialises AppEnvironment, and the main
 * process needs nothing.
 */
package com.calvitia.sdk.proxy;

import com.calvitia.sdk.context.AppEnvironment;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.ServerEnvironment;
import com.calvitia.sdk.logger.AppLogger;

/**
 * 按当前进程类型执行一次性初始化。
 */
public final class ProcessInitializer {
    /**
     * Set only after the branch finishes without an exception, so a failed initialisation is
     * attempted again on the next register call.
     */
    private static boolean registered;

    public static void register() {
        try {
            if (registered) return;
            if (HostContext.isMainProcess()) {
                // 主进程无需额外初始化
            } else if (HostContext.isServerProcess()) {
                bindDataInput();
            } else if (HostContext.isAppProcess()) {
                initApplicationInfo();
            }
            registered = true;
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * 服务进程初始化
     */
    private static void bindDataInput() {
        ServerEnvironment.init(HostContext.getContext());
    }

    /**
     * 应用进程初始化
     */
    private static void initApplicationInfo() {
        AppEnvironment.init();
    }
}
