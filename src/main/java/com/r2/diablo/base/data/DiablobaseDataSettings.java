package com.r2.diablo.base.data;

/**
 * Settings of the data component; the defaults are all it has.
 */
public final class DiablobaseDataSettings {

    private DiablobaseDataSettings() {
    }

    public static final class Builder {

        public DiablobaseDataSettings build() {
            return new DiablobaseDataSettings();
        }
    }
}
