package com.r2.diablo.base.cloudmessage;

/**
 * Settings of the cloudmessage component; the defaults are all it has.
 */
public final class DiablobaseMessagingSettings {

    private DiablobaseMessagingSettings() {
    }

    public static final class Builder {

        public DiablobaseMessagingSettings build() {
            return new DiablobaseMessagingSettings();
        }
    }
}
