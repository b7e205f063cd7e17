package com.calvitia.sdk.internal;

/**
 * The start-up stages AppInitializer runs, each with the engine's initializer classes of that
 * stage. An initializer has a public no-argument constructor and an onCreate() method.
 */
public enum InitArgs {
    /** Registers the proxy classes configured in LiteConfig. */
    PRIMARY("com.calvitia.sdk.client.virtualservice.ProxyConfigInstaller"),
    SECONDARY();

    private final String[] classNames;

    InitArgs(String... classNames) {
        this.classNames = classNames;
    }

    public String[] getClassNames() {
        return classNames;
    }
}
