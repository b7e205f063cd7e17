// Stand-in for the open device-id (OAID) SDK. No vendor id service is reachable here: there is no
// supplier, which the callers treat as "OAID not supported".
package com.alibaba.openid.device;

import android.content.Context;

import com.alibaba.openid.IDeviceIdSupplier;

public class DeviceIdSupplier {
    public static IDeviceIdSupplier getDeviceIdSupplier(Context context) {
        return null;
    }
}
