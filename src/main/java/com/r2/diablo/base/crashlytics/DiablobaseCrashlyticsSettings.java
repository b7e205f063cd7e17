package com.r2.diablo.base.crashlytics;

/**
 * Settings of the crashlytics component; the defaults are all it has.
 */
public final class DiablobaseCrashlyticsSettings {

    private DiablobaseCrashlyticsSettings() {
    }

    public static final class Builder {

        public DiablobaseCrashlyticsSettings build() {
            return new DiablobaseCrashlyticsSettings();
        }
    }
}
