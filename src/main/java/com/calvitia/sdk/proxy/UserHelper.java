package com.calvitia.sdk.proxy;

import android.os.Binder;
import android.os.UserHandle;

/**
 * User and uid of the caller, for the package manager hooks.
 */
public class UserHelper {

    public static int myUserId() {
        return UserIdProvider.getUserId();
    }

    public static int hostUserId() {
        return UserHandle.myUserId();
    }

    public static int callingUid() {
        return Binder.getCallingUid();
    }
}
