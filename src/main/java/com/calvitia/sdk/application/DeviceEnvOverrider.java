package com.calvitia.sdk.application;

/**
 * Host-supplied overrides of the device environment a virtual app sees, loaded by class name.
 */
public interface DeviceEnvOverrider {
}
