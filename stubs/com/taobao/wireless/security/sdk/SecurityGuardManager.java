// Stand-in for the security guard SDK (older entry point). The security guard is not here: it offers no component.
package com.taobao.wireless.security.sdk;

import android.content.Context;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public <T> T getInterface(Class<T> type) {
        return null;
    }
}
