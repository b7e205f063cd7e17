package com.calvitia.sdk.proxy;

import android.os.UserHandle;

/**
 * Uid arithmetic of the virtual space, which splits uids into user and app id as the system does.
 */
public class VirtualUserHandle {

    public static int myUserId() {
        return UserIdProvider.getUserId();
    }

    public static int getCallingUserId() {
        return UserIdProvider.getCallingUserId();
    }

    /**
     * True when both uids belong to the same app, whatever their users.
     */
    public static boolean isSameApp(int uid1, int uid2) {
        return UserHandle.getAppId(uid1) == UserHandle.getAppId(uid2);
    }
}
