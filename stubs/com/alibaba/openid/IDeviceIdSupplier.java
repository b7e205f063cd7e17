// Stand-in for the open device-id (OAID) SDK's supplier.
package com.alibaba.openid;

public interface IDeviceIdSupplier {
}
