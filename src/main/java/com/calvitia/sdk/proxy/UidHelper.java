package com.calvitia.sdk.proxy;

import android.os.UserHandle;

/**
 * App id and user of a (virtual) uid, split the platform's way.
 */
public final class UidHelper {

    private UidHelper() {
    }

    public static int getAppId(int uid) {
        return UserHandle.getAppId(uid);
    }

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }
}
