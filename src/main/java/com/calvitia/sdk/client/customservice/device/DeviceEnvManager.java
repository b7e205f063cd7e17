package com.calvitia.sdk.client.customservice.device;

/**
 * The hooks' entry to the device environment; see {@link DeviceEnvController}.
 */
public final class DeviceEnvManager {

    private DeviceEnvManager() {
    }

    public static DeviceEnvController getInstance() {
        return DeviceEnvController.getInstance();
    }
}
