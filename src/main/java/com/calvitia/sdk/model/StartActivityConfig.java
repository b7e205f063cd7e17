package com.calvitia.sdk.model;

import android.os.Bundle;

/**
 * Launch options are supplied through Builder. They stay null unless setOptions was called.
 */
public class StartActivityConfig {
    private Bundle options;

    private StartActivityConfig(Builder builder) {
        options = builder.options;
    }

    public Bundle getOptions() {
        return options;
    }

    public static final class Builder {
        private Bundle options;

        public Builder() {
        }

        public Builder setOptions(Bundle options) {
            this.options = options;
            return this;
        }

        public StartActivityConfig build() {
            return new StartActivityConfig(this);
        }
    }
}
