package com.calvitia.sdk.client.virtualservice;

/**
 * Base of the start-up initializers that AppInitializer runs (see InitArgs): it builds them
 * through the public no-argument constructor and calls onCreate() once per process.
 */
public abstract class Installer {

    public abstract void onCreate();
}
