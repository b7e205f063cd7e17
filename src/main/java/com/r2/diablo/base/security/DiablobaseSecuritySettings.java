package com.r2.diablo.base.security;

/**
 * The key that staticSafeEncrypt uses.
 */
public final class DiablobaseSecuritySettings {

    private final String staticKey;

    private DiablobaseSecuritySettings(Builder builder) {
        staticKey = builder.staticKey;
    }

    public String getStaticKey() {
        return staticKey;
    }

    public static final class Builder {
        private String staticKey;

        public Builder setStaticKey(String staticKey) {
            this.staticKey = staticKey;
            return this;
        }

        public DiablobaseSecuritySettings build() {
            return new DiablobaseSecuritySettings(this);
        }
    }
}
