package com.r2.diablo.base.cloudstorage;

/**
 * Settings of the cloudstorage component; the defaults are all it has.
 */
public final class CloudStorageSettings {

    private CloudStorageSettings() {
    }

    public static final class Builder {

        public CloudStorageSettings build() {
            return new CloudStorageSettings();
        }
    }
}
