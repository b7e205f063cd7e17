package com.r2.diablo.base.perf;

/**
 * Settings of the perf component; the defaults are all it has.
 */
public final class PerformanceSettings {

    private PerformanceSettings() {
    }

    public static final class Builder {

        public PerformanceSettings build() {
            return new PerformanceSettings();
        }
    }
}
