package com.r2.diablo.base.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.base.DiablobaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The analytics component: the app's log channels by name. Once initialized, each channel's
 * timers run.
 */
public class DiablobaseAnalytics {

    private final Map<String, DiabloLog> logs = new HashMap<>();
    private boolean initialized;

    @NonNull
    public static DiablobaseAnalytics getInstance() {
        DiablobaseAnalytics analytics = DiablobaseApp.getInstance().get(DiablobaseAnalytics.class);
        Objects.requireNonNull(analytics, "DiablobaseAnalytics component is not present.");
        return analytics;
    }

    public synchronized void initialize() {
        initialized = true;
        for (DiabloLog log : logs.values()) {
            log.getStatService().startStat();
        }
    }

    /**
     * A later channel of the same name replaces the earlier one.
     */
    public synchronized void register(Context context, DiabloLog log) {
        logs.put(log.getName(), log);
        if (initialized) {
            log.getStatService().startStat();
        }
    }

    /**
     * The channel of the name, or null when none is registered.
     */
    public synchronized DiabloLog getLogInstance(String name) {
        return logs.get(name);
    }
}
