package com.alibaba.wireless.aliprivacy;

import java.util.Map;

/** Result of a permission request: the status of each permission asked for. */
public interface PermissionRequestListener {
    void onResult(int resultCode, Map<String, AuthStatus> results);
}
