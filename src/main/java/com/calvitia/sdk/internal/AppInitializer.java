package com.calvitia.sdk.internal;

import android.content.Context;
import android.os.SystemClock;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the initializers of the given start-up stages, in stage order. Each class runs once per
 * process; one that is missing or fails is logged and skipped.
 */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private final Set<String> done = new HashSet<>();

    private AppInitializer() {
    }

    public static AppInitializer get() {
        return INSTANCE;
    }

    public synchronized void init(Context context, InitArgs... stages) {
        if (stages == null) {
            return;
        }
        for (InitArgs stage : stages) {
            for (String className : stage.getClassNames()) {
                if (!done.add(className)) {
                    continue;
                }
                long start = SystemClock.uptimeMillis();
                try {
                    Object initializer = Class.forName(className).getConstructor().newInstance();
                    Method onCreate = initializer.getClass().getMethod("onCreate");
                    onCreate.invoke(initializer);
                    AppLogger.d("[" + HostContext.getProcessName() + "] " + stage + " init " + className + " "
                            + (SystemClock.uptimeMillis() - start) + "ms");
                } catch (Throwable e) {
                    AppLogger.w("init " + className + " error -> " + e);
                }
            }
        }
    }
}
